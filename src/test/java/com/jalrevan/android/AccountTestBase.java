package com.jalrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.me.MeFragment;
import com.jalrevan.android.ui.me.RegisterActivity;
import com.jalrevan.android.ui.me.ResetPWDActivity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Screens and server answers shared by the account job tests (jobs 26-33). */
public abstract class AccountTestBase extends AppTestBase {

	@Before
	public void resetCodeThrottles() {
		// The SMS-code throttles keep their counters in static fields.
		ReflectionHelpers.setStaticField(RegisterActivity.class, "registerTime", 0);
		ReflectionHelpers.setStaticField(RegisterActivity.class, "registerTimeStart", 0L);
		ReflectionHelpers.setStaticField(ResetPWDActivity.class, "startTime", 0L);
	}

	@After
	public void signOutOfPlatforms() {
		ShareSDK.setAccount(Wechat.NAME, null, null, null, null, null, null);
		ShareSDK.setAccount(QQ.NAME, null, null, null, null, null, null);
	}

	/** Launches the home screen and taps the Me tab. */
	protected static HomeActivity openMeTab() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.meLayout).performClick();
		waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof MeFragment
				&& home.getSupportFragmentManager().findFragmentById(R.id.contentLayout).getView() != null);
		return home;
	}

	/** Starts the screen the caller opened last, as the system would, with the caller's intent. */
	protected static <T extends Activity> T next(Activity caller, Class<T> screen) {
		Intent intent = shadowOf(caller).peekNextStartedActivity();
		assertNotNull("nothing started from " + caller.getClass().getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, shadowOf(caller).getNextStartedActivity()).setup().get();
	}

	/** Hands a finished screen's result back to the one that started it for a result. */
	protected static void returnResult(Activity caller, Activity finished) {
		assertEquals(true, finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The latest toast's text, a plain one or the app's CustomToast. */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null && toast.getView().findViewById(R.id.toast_text_tv) != null) {
			return text(toast.getView(), R.id.toast_text_tv);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Title and message of the app's CustomDialog shown last, or null. */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.alertdialog_title_tv) == null) {
			return null;
		}
		return text(dialog.getWindow().getDecorView(), R.id.alertdialog_title_tv) + "/"
				+ text(dialog.getWindow().getDecorView(), R.id.alertdialog_message_tv);
	}

	/** Taps the OK button of the CustomDialog shown last. */
	protected static void clickDialogOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_ok_bt).performClick();
	}

	/** Taps the row of the ListDialog shown last that reads label. */
	protected static void pickListItem(String label) {
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.listdialog_items_layout);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(label)) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/** The last SMS code the server logged for account, or null. */
	protected String smsCode(String account) {
		String code = null;
		List<String> log = server.log();
		for (String line : log) {
			if (line.startsWith("SMS code for " + account + ": ")) {
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	protected boolean logged(String line) {
		return server.log().contains(line);
	}
}
