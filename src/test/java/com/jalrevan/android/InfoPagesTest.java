/*
 * Checks that each information page opens as a WebPageActivity from the screen that links it, with
 * the expected title bar text and loaded URL. It also covers the feedback page's JavaScript
 * picture bridge and the About screen. The page(...) helper uses startedScreen to get the
 * WebPageActivity the caller started, then reads its title and the last URL loaded into the
 * suggest_wv WebView. Login state shapes the flow. Logged out, feedback only leads to
 * LoginActivity. The guide rules and reservation pages are reached after logging in as a guide
 * account.
 */
package com.jalrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.WebPageActivity;
import com.jalrevan.android.ui.guide.TourInfoActivity;
import com.jalrevan.android.ui.me.LoginActivity;
import com.jalrevan.android.ui.me.RegisterActivity;
import com.jalrevan.android.ui.order.ReserationActivity;
import com.jalrevan.android.ui.softinfo.AboutActivity;
import com.jalrevan.android.ui.softinfo.SettingActivity;
import com.jalrevan.android.context.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

/** Feedback, the information pages and About, opened from the screens that link them. */
public class InfoPagesTest extends AppTestBase {

	/** Feedback needs login; its page is SuggestServlet for the user, and the page can pick a picture. */
	@Test
	public void feedbackPageForTheUserPicksAPictureThroughTheBridge() throws Exception {
		HomeActivity home = openMeTab();
		home.findViewById(R.id.suggest_layout).performClick();
		// Logged out, the feedback entry starts LoginActivity rather than the web page.
		startedIntent(home, LoginActivity.class);

		logIn("13800000001", "visitor01");
		// The Me tab is opened again after login so its views are built for the new account.
		home = openMeTab();
		home.findViewById(R.id.suggestion_layout).performClick();
		WebPageActivity page = page(home, "意见反馈", "http://www.webhost.example/app/SuggestServlet?myid=1");
		// 网页里“添加图片”调用 uploadFile.getFileName()，选好的图片路径经 filename(...) 交回网页
		WebView web = (WebView) page.findViewById(R.id.suggest_wv);
		// The bridge is looked up by its registered name and held only as Object, so its method is
		// found and called by reflection. The annotation check confirms that page JavaScript may
		// call it.
		Object bridge = shadowOf(web).getJavascriptInterface("uploadFile");
		Method pick = bridge.getClass().getMethod("getFileName");
		assertTrue(pick.isAnnotationPresent(JavascriptInterface.class));
		pick.setAccessible(true);
		pick.invoke(bridge);
		ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		// A file URI is handed back. The expected URL carries the bare path, with the apostrophe
		// escaped by a backslash so the single-quoted JavaScript string is not cut short.
		shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file:///sdcard/DCIM/it's.png")));
		assertEquals("javascript:filename('/sdcard/DCIM/it\\'s.png')", shadowOf(web).getLastLoadedUrl());
		// a picture of the gallery comes as the media store's URI
		pick.invoke(bridge);
		gallery = shadowOf(page).getNextStartedActivityForResult();
		// galleryPicture gives a media-store URI. The page still receives the plain file path, so
		// the activity turns such URIs into paths before calling filename.
		shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture("/sdcard/DCIM/park.png")));
		assertEquals("javascript:filename('/sdcard/DCIM/park.png')", shadowOf(web).getLastLoadedUrl());
	}

	/** Manual (Me), user agreement (Register, Settings), guide rules (guide's Me), cancellation policy (reservation). */
	@Test
	public void informationPagesOpenFromTheScreensThatLinkThem() throws Exception {
		HomeActivity home = openMeTab();
		home.findViewById(R.id.manual_layout).performClick();
		page(home, "使用手册", "http://www.webhost.example/app/manual.jsp");
		home.findViewById(R.id.login_iv).performClick();
		LoginActivity login = startedScreen(home, LoginActivity.class);
		login.findViewById(R.id.register_tv).performClick();
		RegisterActivity reg = startedScreen(login, RegisterActivity.class);
		reg.findViewById(R.id.userrul_tv).performClick();
		page(reg, "用户协议", "http://www.webhost.example/app/protocol.jsp");
		home.findViewById(R.id.setting_layout).performClick();
		SettingActivity settings = startedScreen(home, SettingActivity.class);
		settings.findViewById(R.id.agreement_layout).performClick();
		page(settings, "用户协议", "http://www.webhost.example/app/protocol.jsp");

		logIn("13900000011", "guide011");
		home = openMeTab();
		// The top-right button is clicked first so the guide-rules row of the guide's Me view can
		// be used.
		home.findViewById(R.id.top_bt_right).performClick();
		home.findViewById(R.id.guide_rule_layout).performClick();
		page(home, "服务条款", "http://www.webhost.example/app/service.jsp");
		// TourInfoActivity is built directly with tid 12. The wait for the name text shows the
		// guide's data has arrived before the reservation entry is pressed.
		Intent guide = new Intent(MyApplication.getInstance(), TourInfoActivity.class).putExtra("tid", 12);
		TourInfoActivity tour = Robolectric.buildActivity(TourInfoActivity.class, guide).setup().get();
		waitFor(() -> "王秦".equals(text(tour, R.id.name_tv)));
		tour.findViewById(R.id.order_to_myself).performClick();
		ReserationActivity reserve = startedScreen(tour, ReserationActivity.class);
		reserve.findViewById(R.id.cancleorder_tv).performClick();
		page(reserve, "取消订单", "http://www.webhost.example/app/cancel.jsp");
	}

	/** About from Me shows the app's name and installed version. */
	@Test
	public void aboutShowsTheAppAndItsVersion() {
		HomeActivity home = openMeTab();
		home.findViewById(R.id.about_layout).performClick();
		AboutActivity about = startedScreen(home, AboutActivity.class);
		assertEquals("关于", text(about, R.id.top_bar_title));
		assertEquals("版本 1.0", text(about, R.id.about_version_tv));
	}

	/** The web page the caller started: its title and the URL it loaded. */
	private static WebPageActivity page(Activity caller, String title, String url) {
		// The URL is read from the WebView's last load, so a page that loaded a further URL after
		// opening would fail this check.
		WebPageActivity page = startedScreen(caller, WebPageActivity.class);
		assertEquals(title, text(page, R.id.top_bar_title));
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.suggest_wv)).getLastLoadedUrl());
		return page;
	}
}
