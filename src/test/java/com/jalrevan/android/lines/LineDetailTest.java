/*
 * Drives a line's detail screen and the screens it opens, through the LineScreens helpers and a
 * stub server whose requests logCount counts. Most tests reach the detail through openLine, which
 * does what a user does: it starts the app, taps the category tab and the row, then waits for the
 * detail's data before asserting. Tests that need a user call logIn before the detail opens.
 * Sharing and toasts are read back afterwards from static recorders, OnekeyShare's last values and
 * ShadowToast's latest toast. Each test ends on the state a later screen shows, for example the
 * collected list or the reloaded comment count.
 */
package com.jalrevan.android.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.jalrevan.android.R;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.ui.AllCommentsActivity;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.VisitTogetherActivity;
import com.jalrevan.android.ui.VisitorInfoActivity;
import com.jalrevan.android.ui.WriteComment;
import com.jalrevan.android.ui.guide.TourInfoActivity;
import com.jalrevan.android.ui.homeline.CycleImageActivity;
import com.jalrevan.android.ui.homeline.LineInfoActivity;
import com.jalrevan.android.ui.homeline.LineMapActivity;
import com.jalrevan.android.ui.homeline.SpecificItineraryActivity;
import com.jalrevan.android.ui.me.CollectionLineActivity;
import com.jalrevan.android.ui.me.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** A line's detail and the screens it opens. */
public class LineDetailTest extends LineScreens {

	/** Opens the line from its category tab on the Home tab, as a user does. */
	private LineInfoActivity openLine(int type, String title) {
		HomeActivity home = startApp();
		// Tabs and types match except that 3 and 4 swap places: openLine(4, ...) clicks tab 3 and
		// openLine(3, ...) clicks tab 4, while 0 to 2 click their own index.
		int tab = type == 4 ? 3 : type == 3 ? 4 : type;
		((ViewGroup) home.findViewById(R.id.mRadioGroup_content)).getChildAt(tab).performClick();
		// The list is found by type, not by tab index, because page takes the type's page.
		tapLine(list(page(home, type)), title);
		LineInfoActivity line = open(home, LineInfoActivity.class);
		// ld is a static the detail fills once its data arrives; waiting on it keeps the
		// assertions off the loading state.
		waitFor(() -> LineInfoActivity.ld != null);
		settle();
		return line;
	}

	private static final String GUGONG = "故宫：紫禁城的秘密";

	/** Cover, texts, price, feature pictures and preview comments of a museum line. */
	@Test
	public void lineDetailShowsTheLine() throws Exception {
		LineInfoActivity line = openLine(1, GUGONG);
		List<String> shown = texts(line);
		// containsAll checks only that each text is shown somewhere, not their order.
		assertTrue(shown.containsAll(Arrays.asList("博物馆", GUGONG, "08:30-17:00（周一闭馆）", "约4小时", "故宫博物院",
				"60 元", "馆藏精品", "太和殿", "珍宝馆", "九龙壁", "阿兰", "小游", "查看全部2条评论", "行程安排", "同行导游", "我要评论")));
		// The introduction is the text right after its heading, matched by prefix because it is
		// long.
		assertTrue(shown.get(shown.indexOf("简介") + 1).startsWith("故宫博物院建立于紫禁城之上"));
		assertEquals(View.GONE, line.findViewById(R.id.loadinglayout).getVisibility());
		// eventually waits until the large cover has been fetched, and the count must then be
		// exactly one.
		eventually(1, () -> logCount("/app/images/gugong_big.png"));
	}

	/** The detail by line type: a free line, and a food line without visit time, itinerary or comment buttons. */
	@Test
	public void freeAndFoodLinesShowTheirOwnRows() throws Exception {
		LineInfoActivity free = openLine(1, "国家博物馆：古代中国");
		assertTrue(texts(free).contains("免费"));

		// openLine starts the app again, so the second line is reached from a fresh Home tab.
		LineInfoActivity food = openLine(4, "簋街：一条街的夜宵");
		List<String> shown = texts(food);
		assertTrue(shown.containsAll(Arrays.asList("食在他乡", "营业时间", "人均消费", "120 元", "边吃边聊", "特色美食", "麻辣小龙虾", "暂无评论")));
		// Food lines show opening hours and spend per person in place of a visit time, and have no
		// comment button.
		assertFalse(shown.contains("游玩时间"));
		assertFalse(shown.contains("我要评论"));
	}

	/** A story line is its web page; a logged-in user's collection state is asked for. */
	@Test
	public void storyLineShowsItsWebPage() throws Exception {
		// Logging in first is what makes the detail ask for the collection state with the user's
		// id, 1.
		logIn("13800000001", "visitor01");
		LineInfoActivity story = openLine(3, "天安门广场：城门下的故事");
		WebView web = (WebView) story.findViewById(R.id.webView1);
		// A story line (type 3) loads the detail page of its id, 4, in the web view instead of
		// native rows.
		assertEquals("http://www.lineguide.example/app/RouteDetailServlet?id=4", shadowOf(web).getLastLoadedUrl());
		assertEquals("文化故事", text(story.getWindow().getDecorView(), R.id.top_bar_title));
		// waitFor with == 1 fails if the status is asked twice before the check runs.
		waitFor(() -> logCount("RouteStoreStatuServlet?id=4&myid=1") == 1);
	}

	/** The address row shows the place on the map; an unknown address gives "定位失败". */
	@Test
	public void mapShowsTheLinesPlace() throws Exception {
		LineInfoActivity line = openLine(1, GUGONG);
		line.findViewById(R.id.position_layout).performClick();
		ActivityController<LineMapActivity> mapScreen = Robolectric.buildActivity(LineMapActivity.class,
				startedIntent(line, LineMapActivity.class)).setup();
		LineMapActivity map = mapScreen.get();
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.baidu_map)).getMap();
		// The overlay count is polled until the address has been resolved into exactly one marker.
		eventually(1, () -> baiduMap.getOverlays().size());
		Marker marker = (Marker) baiduMap.getOverlays().get(0);
		assertEquals(39.924091, marker.getPosition().latitude, 1e-6);
		assertEquals(116.403414, marker.getPosition().longitude, 1e-6);
		// The map is centred on the marker, so the camera target matches its latitude.
		assertEquals(39.924091, baiduMap.getMapStatus().target.latitude, 1e-6);
		// left with the back key, the page releases its map
		map.onBackPressed();
		// Back only finishes the page; the controller then drives pause, stop and destroy, after
		// which the map's overlays must be gone.
		mapScreen.pause().stop().destroy();
		assertTrue(baiduMap.getOverlays().isEmpty());

		// Built directly with the city and address extras the detail passes, so an address the
		// stub cannot resolve can be tried.
		Intent unknown = new Intent(line, LineMapActivity.class).putExtra("city", "北京").putExtra("address", "城外小村");
		LineMapActivity nowhere = Robolectric.buildActivity(LineMapActivity.class, unknown).setup().get();
		// The expected toast has a trailing space and is compared exactly.
		eventually("定位失败 ", () -> ShadowToast.getTextOfLatestToast());
		assertTrue(((MapView) nowhere.findViewById(R.id.baidu_map)).getMap().getOverlays().isEmpty());
	}

	/** A feature picture opens the gallery at that picture; swiping moves on; a tap closes. */
	@Test
	public void featurePicturesOpenTheGallery() throws Exception {
		LineInfoActivity line = openLine(1, GUGONG);
		AdapterView<?> features = (AdapterView<?>) line.findViewById(R.id.features_lv);
		// Position 1 is the second picture, and the title counts from one: name, two spaces, then
		// 2/3.
		features.performItemClick(features.getChildAt(1), 1, 1);
		CycleImageActivity gallery = open(line, CycleImageActivity.class);
		assertEquals("珍宝馆  2/3", text(gallery.getWindow().getDecorView(), R.id.gallery_title_tv));
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_viewpager);
		pager.setCurrentItem(2);
		assertEquals("九龙壁  3/3", text(gallery.getWindow().getDecorView(), R.id.gallery_title_tv));
		// Only the picture swiped to is fetched, and just once.
		waitFor(() -> logCount("/YoungTravel/images/gugong_jiulongbi.png") == 1);
		// Tapping a page view closes the gallery.
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		assertTrue(gallery.isFinishing());
	}

	/** Sharing hands the title, link, introduction and a copy of the cover picture to the share sheet. */
	@Test
	public void shareHandsOnTheLine() throws Exception {
		LineInfoActivity line = openLine(1, GUGONG);
		line.findViewById(R.id.shareIV).performClick();
		assertEquals(GUGONG, OnekeyShare.getLastTitle());
		// The title link and the shared link are both the line's detail page with web=1.
		assertEquals("http://www.lineguide.example/app/RouteDetailServlet?id=1&web=1", OnekeyShare.getLastTitleUrl());
		assertEquals("http://www.lineguide.example/app/RouteDetailServlet?id=1&web=1", OnekeyShare.getLastUrl());
		assertTrue(OnekeyShare.getLastText().startsWith("故宫博物院建立于紫禁城之上"));
		File picture = new File(OnekeyShare.getLastImagePath());
		// The shared image is a non-empty file named like the cover, so the cover has been written
		// to disk first.
		assertTrue(picture.getName().equals("gugong_big.png") && picture.length() > 0);
	}

	/** A logged-in user collects the line and un-collects it; the collected list follows. */
	@Test
	public void collectAndUncollectALine() throws Exception {
		logIn("13800000001", "visitor01");
		LineInfoActivity line = openLine(1, GUGONG);
		line.findViewById(R.id.collectionIV).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stub already holds one collected line; the new one is listed first.
		assertEquals(Arrays.asList(GUGONG, "陕西历史博物馆：周秦汉唐"), collectedLines(line));

		line.findViewById(R.id.collectionIV).performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("陕西历史博物馆：周秦汉唐"), collectedLines(line));
	}

	/** The Me tab's collected lines, opened as MeFragment opens them. */
	private List<String> collectedLines(LineInfoActivity from) {
		Intent intent = new Intent(from, CollectionLineActivity.class).putExtra("type", 7001);
		CollectionLineActivity collected = Robolectric.buildActivity(CollectionLineActivity.class, intent).setup().get();
		// settle lets the collection request finish before the titles are read.
		settle();
		return titles((ListView) collected.findViewById(R.id.collection_line_listview));
	}

	/** All comments of a line, page by page, to the end. */
	@Test
	public void readAllCommentsPageByPage() throws Exception {
		server.addComments(1, 2, 30);
		LineInfoActivity line = openLine(1, GUGONG);
		assertTrue(texts(line).contains("查看全部32条评论"));
		line.findViewById(R.id.morecomentsLayout).performClick();
		AllCommentsActivity all = open(line, AllCommentsActivity.class);
		ListView comments = (ListView) all.findViewById(R.id.allcomments_listview);
		// The first page of 25 comments plus two rows the list adds besides comments.
		eventually(25 + 2, () -> comments.getCount());
		assertTrue(texts(all).contains("评论30"));

		HomeLinesTest.scrollToEnd(comments);
		// The first scroll to the end loads page 2, seven more, so 32 comments plus the two extra
		// rows.
		waitFor(() -> comments.getCount() == 32 + 2);
		// Page 2 was short (7 < 25), so a second scroll must not ask for page 3 and the footer
		// says there is no more data.
		HomeLinesTest.scrollToEnd(comments);
		settle();
		eventually(1, () -> logCount("CommentServlet?id=1&page=2&pagesize=25&type=0"));
		assertEquals(0, logCount("CommentServlet?id=1&page=3"));
		assertEquals(all.getString(R.string.no_more_data), text(comments, R.id.moreTxt));
		assertTrue(texts(all).contains("故宫的讲解非常细致,太和殿和珍宝馆都值得慢慢看,建议早点去避开人流。"));

		// opened without a line it closes
		assertTrue(Robolectric.buildActivity(AllCommentsActivity.class).setup().get().isFinishing());
	}

	/** Writing a comment: at least 20 characters, the points that come back, the detail reloads. */
	@Test
	public void writeACommentOnALine() throws Exception {
		String guobo = "国家博物馆：古代中国";
		LineInfoActivity line = openLine(1, guobo);
		line.findViewById(R.id.mycoments_bt).performClick();
		// Logged out, the comment button starts the login screen instead of the editor.
		assertEquals(LoginActivity.class.getName(), shadowOf(line).getNextStartedActivity().getComponent().getClassName());

		logIn("13800000001", "visitor01");
		line.findViewById(R.id.mycoments_bt).performClick();
		ShadowActivity.IntentForResult write = shadowOf(line).getNextStartedActivityForResult();
		WriteComment comment = Robolectric.buildActivity(WriteComment.class, write.intent).setup().get();
		assertTrue(texts(comment).containsAll(Arrays.asList("我要评论", guobo, "(200/200)")));
		EditText edit = (EditText) comment.findViewById(R.id.comment_editText);
		// Six characters, under the 20 needed: the warning shows and no comment is sent.
		edit.setText("太和殿很壮观");
		comment.findViewById(R.id.conmit_ib).performClick();
		settle();
		assertEquals(View.VISIBLE, comment.findViewById(R.id.warm_tV).getVisibility());
		assertEquals(0, logCount("AddCommentServlet"));

		edit.setText("跟着文化使者走中轴线，听了很多宫廷里的故事，收获很大 1+1");
		// 30 characters typed: ten, a comma, ten, a comma, four, a space and 1+1.
		assertEquals("( 30/200)", text(comment.getWindow().getDecorView(), R.id.num_tV));
		comment.findViewById(R.id.conmit_ib).performClick();
		waitFor(() -> comment.isFinishing());
		assertEquals("感谢您参与评论！", ShadowToast.getTextOfLatestToast());
		// The points the server returns after the comment, 25, are stored on the account.
		assertEquals("25", AccountInfo.getInstance().getIntegral());
		assertEquals(291, shadowOf(comment).getResultCode());

		// The result code the editor set is handed back to the detail, which reloads and now
		// counts one comment.
		shadowOf(line).receiveResult(write.intent, 291, null);
		waitFor(() -> texts(line).contains("查看全部1条评论"));
		assertEquals(View.GONE, line.findViewById(R.id.noComment_tv).getVisibility());
		// The comment comes back with its full-width commas shown as ASCII commas.
		assertTrue(texts(line).contains("跟着文化使者走中轴线,听了很多宫廷里的故事,收获很大 1+1"));
	}

	/** The counter follows the text and a character typed beyond 200 is cut off. */
	@Test
	public void commentIsCutAt200Characters() throws Exception {
		logIn("13800000001", "visitor01");
		Intent intent = new Intent().putExtra("lineID", 1).putExtra("lineName", GUGONG);
		WriteComment comment = Robolectric.buildActivity(WriteComment.class, intent).setup().get();
		EditText edit = (EditText) comment.findViewById(R.id.comment_editText);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			// 200 distinct characters counting up from '一', exactly the limit.
			text.append((char) ('一' + i));
		}
		edit.setText(text);
		edit.setSelection(200);
		// One character inserted at the end past 200 is dropped, so the text and counter stay at
		// 200.
		edit.getText().insert(200, "多");
		assertEquals(text.toString(), edit.getText().toString());
		assertEquals("( 200/200)", text(comment.getWindow().getDecorView(), R.id.num_tV));
	}

	/** The line's itinerary: morning, afternoon and the lead text. */
	@Test
	public void itineraryOfALine() throws Exception {
		LineInfoActivity line = openLine(1, GUGONG);
		line.findViewById(R.id.specific_itinerary_bt).performClick();
		SpecificItineraryActivity itinerary = open(line, SpecificItineraryActivity.class);
		// eventually compares the whole list in order, so a missing or moved text fails.
		eventually(Arrays.asList("行程安排", GUGONG, "上午", "午门入宫，沿中轴线参观太和殿、中和殿、保和殿，了解大朝仪的礼制。", "下午",
				"珍宝馆、九龙壁与钟表馆，最后从神武门出宫远眺景山。", "紫禁城的每一块砖都有故事，跟着文化使者读懂宫殿里的规矩。"), () -> texts(itinerary));
	}

	/** The guides who lead the line, page by page, and a guide's profile from there. */
	@Test
	public void guidesWhoLeadTheLine() throws Exception {
		// With the stub's own guides for this line, 24 more make 26: one more than a page of 25.
		for (int i = 1; i <= 24; i++) {
			server.addGuide("故宫导游" + i, "北京", 1);
		}
		LineInfoActivity line = openLine(1, GUGONG);
		line.findViewById(R.id.walk_together_bt).performClick();
		VisitTogetherActivity guides = open(line, VisitTogetherActivity.class);
		waitFor(() -> texts(guides).containsAll(Arrays.asList("同行导游", "李文博", "带你读懂紫禁城", "赵北辰")));
		GridView grid = (GridView) guides.findViewById(R.id.tour_gridView);
		assertEquals(25, grid.getAdapter().getCount());
		// Scrolling the outer scroll view to its bottom loads the second page, the 26th guide.
		guides.findViewById(R.id.scrollView1).scrollTo(0, 100000);
		waitFor(() -> grid.getAdapter().getCount() == 26);
		// The first cell is guide 11, opened with its id in the tid extra.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		TourInfoActivity guide = open(guides, TourInfoActivity.class);
		assertEquals(11, guide.getIntent().getIntExtra("tid", 0));
		waitFor(() -> texts(guide).contains("李文博"));
	}

	/** A comment's avatar opens the visitor's public profile; empty rows are hidden. */
	@Test
	public void visitorProfileFromACommentAvatar() throws Exception {
		LineInfoActivity line = openLine(1, GUGONG);
		ListView comments = (ListView) line.findViewById(R.id.comment_lv);
		View row = viewWithText(comments, "阿兰");
		// Climb from the name's text view to the list's direct child, the row that holds the
		// avatar.
		while (row.getParent() != comments) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.myCircleImageView1).performClick();
		VisitorInfoActivity visitor = open(line, VisitorInfoActivity.class);
		// The avatar opens the commenter, id 2, and the profile lists only the rows that have
		// values.
		assertEquals(2, visitor.getIntent().getIntExtra("id", 0));
		eventually(Arrays.asList("游客资料", "阿兰", "常住地", "浙江 杭州", "职业", "设计师", "兴趣爱好", "美食", "爱玩的运动", "瑜伽",
				"个人简介", "吃遍每一条小吃街"), () -> texts(visitor));
	}

	/** A failed detail request shows the retry view; a tap on it loads the line. */
	@Test
	public void failedDetailShowsTheRetryView() throws Exception {
		HomeActivity home = startApp();
		// The row is tapped while the server is reachable, and the network is cut before the
		// detail is built, so only its own request fails.
		tapLine(list(page(home, 0)), GUGONG);
		unreachable();
		LineInfoActivity line = open(home, LineInfoActivity.class);
		View retry = line.findViewById(R.id.loadagain_view);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertTrue(texts(retry).contains(line.getString(R.string.error_msg_server)));
		// The loading view is hidden once the retry view shows.
		assertEquals(View.GONE, line.findViewById(R.id.loadinglayout).getVisibility());

		reachable();
		// The retry asks again; the price row shows once the data has come.
		retry.findViewById(R.id.load_again).performClick();
		waitFor(() -> LineInfoActivity.ld != null);
		settle();
		assertTrue(texts(line).contains("60 元"));
	}
}
