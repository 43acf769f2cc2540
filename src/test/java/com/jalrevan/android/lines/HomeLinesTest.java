package com.jalrevan.android.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.modle.DataVersionModle;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.SharedPreferencesTool;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.homeline.LineInfoActivity;
import com.jalrevan.android.ui.homeline.PositionActivity;
import com.jalrevan.android.ui.homeline.TripLineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** The Home tab: the city, the line pages by category and the featured carousel. */
public class HomeLinesTest extends LineScreens {

	private static String allRoute(int type, String city) throws Exception {
		return "AllRouteServlet?page=1&type=" + type + "&pagesize=25&city=" + URLEncoder.encode(city, "utf-8");
	}

	private static String cityLabel(HomeActivity home) {
		return text(home.findViewById(R.id.contentLayout), R.id.positionTV);
	}

	/** The located city becomes the city; a later different fix offers the switch dialog. */
	@Test
	public void locatedCityThenSwitchDialog() throws Exception {
		System.setProperty("stub.location.city", "西安市");
		HomeActivity home = startApp();
		assertEquals("西安", cityLabel(home));
		eventually(Arrays.asList("陕西历史博物馆：周秦汉唐"), () -> titles(list(page(home, 1))));
		assertEquals("西安", SharedPreferencesTool.getString("select_position", ""));

		// later, in Hangzhou: the Home tab is built again (Guide tab, then Home tab)
		System.setProperty("stub.location.city", "杭州市");
		home.findViewById(R.id.tourguideLayout).performClick();
		settle();
		home.findViewById(R.id.homeLayout).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("切换城市", "是否切换到当前城市杭州？", "切换", "取消"),
				texts(dialog.getWindow().getDecorView()));
		dialog.findViewById(R.id.alertdialog_ok_bt).performClick();
		settle();
		assertEquals("杭州", cityLabel(home));
		eventually(Arrays.asList("浙江省博物馆：良渚玉琮"), () -> titles(list(page(home, 1))));
		assertEquals("杭州", SharedPreferencesTool.getString("select_position", ""));
	}

	/** The city picker from the Home tab and from the Guide tab; both tabs share the city. */
	@Test
	public void cityPickerFromHomeAndGuideTabs() throws Exception {
		HomeActivity home = startApp();
		assertEquals("全国", cityLabel(home));
		// no city was located before: the picker locates the device itself and marks its city
		System.setProperty("stub.location.city", "杭州市");
		home.findViewById(R.id.topLeftLayout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		PositionActivity picker = Robolectric.buildActivity(PositionActivity.class, pick.intent).setup().get();
		settle();
		eventually(Arrays.asList("选择城市", "全国", "北京", "西安", "杭州", "✓"), () -> texts(picker));
		ListView cities = (ListView) picker.findViewById(R.id.city_listView);
		cities.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		returnResult(home, picker);
		settle();
		assertEquals("北京", cityLabel(home));
		eventually(Arrays.asList("故宫：紫禁城的秘密", "国家博物馆：古代中国"), () -> titles(list(page(home, 1))));

		// the Guide tab shows the same city, and its picker marks it
		home.findViewById(R.id.tourguideLayout).performClick();
		settle();
		assertEquals("北京", cityLabel(home));
		waitFor(() -> logCount("GuideServlet?page=1&pagesize=25&city=" + URLEncoder.encode("北京", "utf-8")) == 1);
		home.findViewById(R.id.topLeftLayout).performClick();
		pick = shadowOf(home).getNextStartedActivityForResult();
		PositionActivity guidePicker = Robolectric.buildActivity(PositionActivity.class, pick.intent).setup().get();
		settle();
		eventually(Arrays.asList("选择城市", "全国", "北京", "✓", "西安", "杭州"), () -> texts(guidePicker));
		((ListView) guidePicker.findViewById(R.id.city_listView)).performItemClick(null, 2, 2);
		returnResult(home, guidePicker);
		settle();
		assertEquals("西安", cityLabel(home));
		waitFor(() -> logCount("GuideServlet?page=1&pagesize=25&city=" + URLEncoder.encode("西安", "utf-8")) == 1);

		// back on the Home tab, the lines are those of the city chosen on the Guide tab
		home.findViewById(R.id.homeLayout).performClick();
		settle();
		assertEquals("西安", cityLabel(home));
		eventually(Arrays.asList("陕西历史博物馆：周秦汉唐"), () -> titles(list(page(home, 1))));
	}

	/** The five category tabs; a tab shows its page and a row opens the line. */
	@Test
	public void browseLinesByCategory() throws Exception {
		HomeActivity home = startApp();
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.mRadioGroup_content);
		assertEquals(Arrays.asList("点睛", "博物馆的秘密", "眼皮下的风景", "食客聊斋", "传说故事"), texts(tabs));
		assertEquals(16, titles(list(page(home, 0))).size());

		tabs.getChildAt(3).performClick();
		ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);
		assertEquals(3, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(3).isSelected());
		ListView food = list(page(home, 4));
		assertEquals(Arrays.asList("簋街：一条街的夜宵", "回民街：肉夹馍与羊肉泡馍", "河坊街：杭帮小吃"), titles(food));
		assertTrue(texts(page(home, 4).getView()).contains("簋街：一条街的夜宵"));
		assertFalse(texts(page(home, 4).getView()).contains("正在加载…"));

		tapLine(food, "回民街：肉夹馍与羊肉泡馍");
		LineInfoActivity detail = open(home, LineInfoActivity.class);
		assertEquals(9, detail.getIntent().getIntExtra("lineID", 0));
		assertEquals(4, detail.getIntent().getIntExtra("type", 0));
		assertTrue(texts(detail).contains("回民街：肉夹馍与羊肉泡馍"));
	}

	/** The featured carousel on the first tab opens its line, with the line's name. */
	@Test
	public void featuredCarouselOpensItsLine() throws Exception {
		HomeActivity home = startApp();
		View carousel = page(home, 0).getView().findViewById(R.id.mylinearlayout);
		assertEquals(View.VISIBLE, carousel.getVisibility());
		assertEquals("故宫：紫禁城的秘密", text(carousel, R.id.title_tv));
		assertEquals(4, ((ViewGroup) carousel.findViewById(R.id.indicator)).getChildCount());

		ViewPager pager = (ViewPager) carousel.findViewById(R.id.myViewPager);
		pager.setCurrentItem(3);
		settle();
		assertEquals("天安门广场：城门下的故事", text(carousel, R.id.title_tv));
		List<View> items = ReflectionHelpers.getField(pager.getAdapter(), "mList");
		View image = items.get(3).findViewById(R.id.image);
		image.performClick();
		Intent line = shadowOf(home).getNextStartedActivity();
		assertEquals(LineInfoActivity.class.getName(), line.getComponent().getClassName());
		assertEquals(4, line.getIntExtra("lineID", 0));
		assertEquals(3, line.getIntExtra("type", 0));
		assertEquals("天安门广场：城门下的故事", line.getStringExtra("lineTitle"));

		// the story line opened from the carousel can be shared, with the carousel's picture
		LineInfoActivity story = Robolectric.buildActivity(LineInfoActivity.class, line).setup().get();
		story.findViewById(R.id.shareIV).performClick();
		assertEquals("天安门广场：城门下的故事", OnekeyShare.getLastTitle());
		assertEquals("天安门广场：城门下的故事", OnekeyShare.getLastText());
		assertEquals("rec_tiananmen.png", new File(OnekeyShare.getLastImagePath()).getName());
	}

	/** A carousel of two or three keeps every picture on its page while it is swiped both ways. */
	@Test
	public void aSmallCarouselKeepsItsPictures() throws Exception {
		server.setHome(1, 6);
		ViewPager two = (ViewPager) page(startApp(), 0).getView().findViewById(R.id.myViewPager);
		waitFor(() -> two.getAdapter() != null);
		for (int item : new int[] { 1, 2, 3 }) {
			two.setCurrentItem(item, false);
		}
		assertEquals(1, two.getCurrentItem());
		assertEquals(2, two.getChildCount());

		server.setHome(1, 6, 11);
		restartProcess();
		new File(JalreVanConstant.HOME_LIST_FILE).delete();
		ViewPager three = (ViewPager) page(startApp(), 0).getView().findViewById(R.id.myViewPager);
		waitFor(() -> three.getAdapter() != null);
		for (int item : new int[] { 1, 2, 3, 4, 3, 2, 1 }) {
			three.setCurrentItem(item, false);
			assertEquals(3, three.getChildCount());
		}
	}

	/** Paging: a full page of 25 asks for the next one at the list's end; a short page ends it. */
	@Test
	public void loadMoreUntilTheEnd() throws Exception {
		server.addLines("北京", 1, 30);
		HomeActivity home = startApp();
		ListView museums = list(page(home, 1));
		assertEquals(25, titles(museums).size());

		scrollToEnd(museums);
		waitFor(() -> titles(museums).size() == 34);
		eventually(1, () -> logCount("AllRouteServlet?page=2&type=1&pagesize=25"));
		assertEquals("北京线路30", titles(museums).get(33));
		scrollToEnd(museums);
		settle();
		assertEquals(0, logCount("AllRouteServlet?page=3&type=1"));
		assertEquals(home.getString(R.string.no_more_data), text(museums, R.id.moreTxt));

		// the first tab loads more at the bottom of its scroll view; a failed page can be tapped again
		View all = page(home, 0).getView();
		assertEquals(25, titles(list(page(home, 0))).size());
		unreachable();
		all.findViewById(R.id.myScrollView1).scrollTo(0, 100000);
		TextView footer = (TextView) all.findViewById(R.id.moreTxt);
		waitFor(() -> footer.getText().toString().equals(home.getString(R.string.load_data_fail_again_try)));
		reachable();
		footer.performClick();
		waitFor(() -> titles(list(page(home, 0))).size() == 46);
		assertEquals(home.getString(R.string.no_more_data), footer.getText().toString());
	}

	/** Paging: a next page that comes back after the city changed joins no list. */
	@Test
	public void aNextPageOfTheOldCityIsDropped() throws Exception {
		server.addLines("北京", 1, 30);
		TripLineFragment page = page(startApp(), 1);
		ListView museums = list(page);
		museums.setSelection(museums.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// the end of the list is reached, and while its next page loads the city changes
		page.onScrollStateChanged(museums, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		page.changeCityLine("杭州", null);
		settle();
		assertEquals(Arrays.asList("浙江省博物馆：良渚玉琮"), titles(museums));
	}

	/** The encrypted page-1 cache per type and city, and the data-version check that reloads a tab. */
	@Test
	public void pagesComeFromTheirCacheUntilTheirDataVersionRises() throws Exception {
		startApp();
		eventually(1, () -> logCount("FirstServlet"));
		eventually(2, () -> logCount(allRoute(1, "全国"))); // the first load, and the refresh of a first version check
		File cache = new File(JalreVanConstant.MUSEUM_LINE_JSON + "_" + URLEncoder.encode("全国", "utf-8"));
		assertFalse(new String(Files.readAllBytes(cache.toPath()), "utf-8").contains("故宫"));

		// started again: every tab's first page and the carousel come from the cache
		restartProcess();
		HomeActivity home = startApp();
		eventually(2, () -> logCount("UpdateCacheServlet"));
		eventually(1, () -> logCount("FirstServlet"));
		eventually(2, () -> logCount(allRoute(1, "全国")));
		assertEquals(4, titles(list(page(home, 1))).size());

		// the server adds a street line: only the street tab reloads at the next start
		server.addLines("北京", 2, 1);
		restartProcess();
		home = startApp();
		eventually(3, () -> logCount(allRoute(2, "全国")));
		eventually(2, () -> logCount(allRoute(1, "全国")));
		eventually(2, () -> logCount(allRoute(3, "全国")));
		assertTrue(titles(list(page(home, 2))).contains("北京线路1"));

		// another city has its own cache; pulling a list down fetches its first page again
		server.addLines("杭州", 1, 1);
		pickCity(home, homeTab(home), "杭州");
		eventually(1, () -> logCount(allRoute(1, "杭州")));
		ListView museums = list(page(home, 1));
		assertEquals(Arrays.asList("浙江省博物馆：良渚玉琮", "杭州线路1"), titles(museums));
		server.addLines("杭州", 1, 1);
		drag(museums, 0, museums.getHeight() * 2);
		waitFor(() -> titles(museums).size() == 3);
		eventually(2, () -> logCount(allRoute(1, "杭州")));

		// the museum lines added above reload 点睛 too at the next start, also when the version
		// check ends before the pages are laid out
		restartProcess();
		ActivityController<HomeActivity> next = Robolectric.buildActivity(HomeActivity.class).create().start();
		waitFor(() -> DataVersionModle.getInstance().isMuseum());
		settle();
		next.resume().visible();
		eventually(2, () -> logCount(allRoute(0, "杭州")));
	}

	/** The image loader keeps pictures in memory and on disk, so a picture is downloaded once. */
	@Test
	public void picturesComeFromMemoryThenFromDisk() throws Exception {
		HomeActivity home = startApp();
		File file = new File(JalreVanConstant.IMG_CACHE + "gugong");
		waitFor(() -> file.exists());
		settle();
		// two lists showing the picture at once may both download it
		int downloads = logCount("/app/images/gugong.png");

		// in the same process the picture is in memory, even without its file
		file.delete();
		home.findViewById(R.id.tourguideLayout).performClick();
		settle();
		home.findViewById(R.id.homeLayout).performClick();
		settle();
		assertEquals(downloads, logCount("/app/images/gugong.png"));

		// a new process downloads it again, then reads it from the file
		restartProcess();
		startApp();
		waitFor(() -> file.exists());
		settle();
		int again = logCount("/app/images/gugong.png");
		assertTrue(again > downloads);
		restartProcess();
		startApp();
		settle();
		assertEquals(again, logCount("/app/images/gugong.png"));
	}

	/** A failed request shows the error text on the pages, and the retry view of the city picker. */
	@Test
	public void failedRequestsShowErrorViews() throws Exception {
		unreachable();
		HomeActivity home = startApp();
		String fail = home.getString(R.string.get_data_fail);
		assertEquals(Arrays.asList(fail), texts(page(home, 1).getView()));
		assertEquals(Arrays.asList(fail), texts(page(home, 0).getView()));

		home.findViewById(R.id.topLeftLayout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		PositionActivity picker = Robolectric.buildActivity(PositionActivity.class, pick.intent).setup().get();
		settle();
		View retry = picker.findViewById(R.id.loadagain_view);
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertTrue(texts(retry).contains(home.getString(R.string.error_msg_server)));
		reachable();
		retry.findViewById(R.id.load_again).performClick();
		settle();
		assertEquals(View.GONE, retry.getVisibility());
		eventually(Arrays.asList("选择城市", "全国", "北京", "西安", "杭州"), () -> texts(picker));
	}

	/** Drags the list upwards, slowly, until its last row (the footer) shows, and lets go. */
	static void scrollToEnd(ListView list) {
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, list.getHeight() - 10, 10);
		}
		settle();
	}

	/** A finger put down at fromY, moved to toY and held still before it is lifted. */
	static void drag(View view, int fromY, int toY) {
		long t = android.os.SystemClock.uptimeMillis();
		int x = view.getWidth() / 2;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 20, android.view.MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * step / 10, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_MOVE, x, toY, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_UP, x, toY, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
