/*
 * Exercises the Settings screen reached from the Me tab: the cache size label, clearing the cache,
 * and the push switch stored through SharedPreferencesTool. Cache files are written with
 * FileUtils.writeFileOfDelExists before Settings opens, so the label already counts them when the
 * screen is built. settings(...) clicks the row and takes a newly started SettingActivity on each
 * call. That is how the push test checks the switch state on a fresh screen.
 */
package com.jalrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.SharedPreferencesTool;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.softinfo.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings, opened from the Me tab. */
public class SettingsTest extends AppTestBase {

	/** The cache size is shown; clearing deletes the cached files and shows "0.00MB". */
	@Test
	public void clearCacheShowsTheSizeThenZero() throws Exception {
		HomeActivity home = openMeTab();
		// 缓存：下载的安装包、图片和接口缓存
		File apk = file(JalreVanConstant.APK_FILE, 1024 * 1024);
		File image = file(JalreVanConstant.IMG_CACHE + "gugong", 512 * 1024);
		File cache = file(JalreVanConstant.CULTRP_CACHE_PATH + "dataversion", 100);
		SettingActivity settings = settings(home);
		TextView size = (TextView) settings.findViewById(R.id.cache_size_tv);
		String shown = size.getText().toString();
		// The files total 1048576 + 524288 + 100 = 1572964 bytes. That is 1.50 in units of 1024²,
		// or 1.57 in units of a million, and the pattern accepts either.
		assertTrue(shown, shown.matches("1\\.5\\dMB"));
		settings.findViewById(R.id.clean_cache_layout).performClick();
		// the files go in the background, under the progress dialog
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> "0.00MB".equals(size.getText().toString()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The toast repeats the size shown before clearing, which is why that text is captured
		// before the click.
		assertEquals("成功清除缓存" + shown, latestToastText());
		assertFalse(apk.exists() || image.exists() || cache.exists());
		// 没有缓存时再点不做任何事
		int toasts = ShadowToast.shownToastCount();
		settings.findViewById(R.id.clean_cache_layout).performClick();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/** The push switch starts on and is kept in preferences across visits. */
	@Test
	public void pushSwitchIsKept() {
		HomeActivity home = openMeTab();
		CompoundButton push = (CompoundButton) settings(home).findViewById(R.id.msg_push_mysb);
		assertTrue(push.isChecked());
		push.performClick();
		// The default passed is the opposite of the expected value, so the assertion passes only
		// if the click actually wrote the preference.
		assertFalse(SharedPreferencesTool.getBoolean("msg_push", true));
		push = (CompoundButton) settings(home).findViewById(R.id.msg_push_mysb);
		assertFalse(push.isChecked());
		push.performClick();
		// Again the default is the opposite of the expected value, so switching back must store
		// true.
		assertTrue(SharedPreferencesTool.getBoolean("msg_push", false));
	}

	private static SettingActivity settings(HomeActivity home) {
		home.findViewById(R.id.setting_layout).performClick();
		return startedScreen(home, SettingActivity.class);
	}

	private static File file(String path, int length) throws Exception {
		FileUtils.writeFileOfDelExists(path, new byte[length]);
		return new File(path);
	}
}
