/*
 * Drives the app's version check with Robolectric against the test server. publishVersion sets
 * what the server answers, and the tests then read the dialog, notifications, toast and Settings
 * labels that result. The first test follows a forced update from HomeActivity start, through the
 * download notifications, to the point where no installer screen is opened. The second walks
 * Settings through a missing network, an up-to-date reply and an optional offer. Checks and
 * downloads finish off the main thread, so assertions on their results poll with waitFor.
 */
package com.jalrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.softinfo.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The update check at start and from Settings, and the download that must be signed like the app. */
public class UpdateTest extends AppTestBase {

	/** At start a forced update leaves only "立即更新"; the download runs, but an APK not signed like the app is not installed. */
	@Test
	public void forcedUpdateAtStartDownloadsButDoesNotInstallAnUnsignedApk() {
		// The true flag makes this a forced update, which the dialog shows as not cancelable and
		// with the "no" button gone; the 2 appears as "2MB" in the message and as 2048 * 1024 =
		// 2097152 bytes in the downloaded file.
		server.publishVersion("1.1", 2, true, "修复若干问题");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The check starts when HomeActivity is set up, so the dialog is polled for; title()
		// returns "" while no dialog exists, so this equals call never meets null.
		waitFor(() -> title(ShadowDialog.getLatestDialog()).equals("版本更新"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message joins version, size in MB and release notes with newlines, in that order.
		assertEquals("最新版本：1.1\n安装包大小：2MB\n修复若干问题", text(dialog, R.id.alertdialog_message_tv));
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.findViewById(R.id.alertdialog_no_bt).getVisibility());
		dialog.findViewById(R.id.alertdialog_ok_bt).performClick();
		// 下载中的进度通知
		ShadowNotificationManager notices = shadowOf((NotificationManager) MyApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// The progress notice with id 1537 is read right after the click without waiting, so it
		// must already be posted when performClick returns.
		assertEquals("正在下载新版本", notices.getNotification(1537).tickerText.toString());
		// The end of the download swaps notice 1537 for 1538; waiting for 1538 and then finding
		// 1537 gone checks that swap.
		waitFor(() -> notices.getNotification(1538) != null);
		assertNull(notices.getNotification(1537));
		Notification failed = notices.getNotification(1538);
		assertEquals("下载失败", failed.tickerText.toString());
		assertTrue(server.log().contains("apk JalreVan-1.1.apk downloaded"));
		// The file reached its full published size, so the "下载失败" notice and the missing install
		// screen are what the test pins for an APK that is not signed like the app.
		assertEquals(2048 * 1024, new File(JalreVanConstant.APK_FILE).length());
		// 没有打开安装界面
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** From Settings: no network, then "is new" while there is none, then the update dialog and the "new version" label. */
	@Test
	public void settingsCheckSaysIsNewThenOffersTheNewVersion() {
		// No version is published before start, so the start-up check must show no dialog.
		HomeActivity home = openMeTab();
		// 启动时的检查没有新版本，不打扰
		assertNull(ShadowDialog.getLatestDialog());
		home.findViewById(R.id.setting_layout).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		// Before any check from Settings the version label is empty.
		assertEquals("", text(settings, R.id.version_tv));
		ConnectivityManager connectivity = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be put back; with null set, the check reports a
		// network error in a toast.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		settings.findViewById(R.id.check_version_layout).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The toast uses a custom view, so its text is read from toast_text_tv rather than the
		// toast's own text.
		assertEquals("网络异常，请检查网络连接", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.toast_text_tv)).getText().toString());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		settings.findViewById(R.id.check_version_layout).performClick();
		waitFor(() -> title(ShadowDialog.getLatestDialog()).equals("版本更新"));
		Dialog isNew = ShadowDialog.getLatestDialog();
		// The up-to-date reply reuses the "版本更新" title, with "知道了" as its only answer.
		assertEquals("当前已是最新版本", text(isNew, R.id.alertdialog_message_tv));
		assertEquals("知道了", text(isNew, R.id.alertdialog_ok_bt));
		isNew.findViewById(R.id.alertdialog_ok_bt).performClick();

		// Published only now, after Settings is open, and not forced, so the next check offers it
		// with a "later" button.
		server.publishVersion("1.1", 2, false, "修复若干问题");
		settings.findViewById(R.id.check_version_layout).performClick();
		// The up-to-date dialog has the same title, so the wait also requires a dialog other than
		// it.
		waitFor(() -> ShadowDialog.getLatestDialog() != isNew && title(ShadowDialog.getLatestDialog()).equals("版本更新"));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(text(offer, R.id.alertdialog_message_tv).startsWith("最新版本：1.1"));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.newversion_iv).getVisibility());
		assertEquals("以后再说", text(offer, R.id.alertdialog_no_bt));
		// Declining must not start a download; the server log is checked for that at the end.
		offer.findViewById(R.id.alertdialog_no_bt).performClick();
		// 再进设置：记下的新版本
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		assertEquals("发现新版本1.1", text(again, R.id.version_tv));
		assertFalse(server.log().contains("apk JalreVan-1.1.apk downloaded"));
	}

	/**
	 * Returns the dialog's title text, or "" when there is no dialog or no TextView under that id,
	 * so waitFor conditions can call equals on it directly.
	 */
	private static String title(Dialog dialog) {
		View title = dialog == null ? null : dialog.findViewById(R.id.alertdialog_title_tv);
		return title instanceof TextView ? ((TextView) title).getText().toString() : "";
	}
}
