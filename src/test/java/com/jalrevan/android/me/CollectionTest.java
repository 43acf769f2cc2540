/*
 * Covers the Me tab's collection screens: collected lines, the two footprint lists and followed
 * guides. Each test opens a list screen from the Me tab, waits for its loading layout to hide, and
 * taps a row to open the detail page. There it switches the collect or follow state off and hands
 * a cancelled result back, after which the list drops that row. The static LineInfoActivity.ld and
 * TourInfoActivity.guideDetail are polled to tell when the detail page has loaded and when the
 * switch took effect. The paging tests first add 25 more collected items through the test server
 * and CollectionLineTour.
 */
package com.jalrevan.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.jalrevan.android.R;
import com.jalrevan.android.dataManager.CollectionLineTour;
import com.jalrevan.android.ui.guide.TourInfoActivity;
import com.jalrevan.android.ui.homeline.LineInfoActivity;
import com.jalrevan.android.ui.me.CollectionGuideActivity;
import com.jalrevan.android.ui.me.CollectionLineActivity;

import org.junit.Before;
import org.junit.Test;

/** Collected lines, footprints and followed guides from the Me tab. */
public class CollectionTest extends MeTabTestBase {

	@Before
	public void visitorOnMe() throws Exception {
		logIn("13800000001", "visitor01");
		openMe();
	}

	private static ListView lines(CollectionLineActivity screen) {
		// The loading layout hides whether the list got rows or shows its empty text, so callers
		// can assert either case.
		waitFor(() -> screen.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
		return (ListView) screen.findViewById(R.id.collection_line_listview);
	}

	@Test
	public void aLineUncollectedFromItsPageLeavesTheCollection() {
		CollectionLineActivity screen = tapMe(R.id.love_line_layout, CollectionLineActivity.class);
		ListView list = lines(screen);
		assertEquals("我收藏的路线", text(screen, R.id.top_bar_title));
		View row = row(list, "陕西历史博物馆：周秦汉唐");
		assertNotNull(row);

		// The click passes the row's position and id, as a real tap would.
		list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
		// peek rather than get leaves the request queued for startedScreen, while the test keeps
		// the Intent to return a result to it later.
		Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
		LineInfoActivity line = startedScreen(screen, LineInfoActivity.class);
		assertEquals(6, request.getIntExtra("lineID", 0));
		// The static ld may still hold an earlier line, so the wait also requires store status 1;
		// the icon click then turns it to 0.
		waitFor(() -> LineInfoActivity.ld != null && LineInfoActivity.ld.getStoreStatus() == 1);
		line.findViewById(R.id.collectionIV).performClick();
		waitFor(() -> LineInfoActivity.ld.getStoreStatus() == 0);
		line.finish();

		// The result is RESULT_CANCELED with no data, yet the row goes away, so the list does not
		// depend on the result code to refresh.
		shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(row(list, "陕西历史博物馆：周秦汉唐"));
		// and the server no longer lists it
		CollectionLineActivity again = tapMe(R.id.love_line_layout, CollectionLineActivity.class);
		lines(again);
		// A fresh screen shows the empty text, so this line was the visitor's only collected one
		// on the server as well.
		assertEquals("暂无数据", text(again, R.id.errorTV));
	}

	/** Paging: a line uncollected on its page moves the later ones up a place; the next page misses none. */
	@Test
	public void afterAnUncollectedLineTheNextPageMissesNone() throws Exception {
		server.addLines("北京", 1, 25);
		// Collects the 25 ids 17 to 41, so together with the one line collected before there are
		// 26.
		for (int id = 17; id <= 41; id++) {
			CollectionLineTour.collectionLine(id);
		}
		CollectionLineActivity screen = tapMe(R.id.love_line_layout, CollectionLineActivity.class);
		ListView list = lines(screen);
		// The row count of the first page is kept so it can be compared after the next page loads.
		int rows = list.getCount();
		View row = row(list, "北京线路25");
		list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
		Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
		LineInfoActivity line = startedScreen(screen, LineInfoActivity.class);
		waitFor(() -> LineInfoActivity.ld != null && LineInfoActivity.ld.getStoreStatus() == 1);
		line.findViewById(R.id.collectionIV).performClick();
		waitFor(() -> LineInfoActivity.ld.getStoreStatus() == 0);
		shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Moving the selection to the last row and reporting an idle scroll state is what asks the
		// screen for its next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle(screen);
		assertNotNull(row(list, "陕西历史博物馆：周秦汉唐"));
		// The earlier-collected museum line must arrive with the next page, and the total must
		// match the first page's count, so the removed row did not cause an item to be skipped.
		assertEquals(rows, list.getCount());
	}

	@Test
	public void footprintsListTheMuseumsAndSightsVisited() {
		CollectionLineActivity museums = tapMe(R.id.allreadly_visit_musume_layout, CollectionLineActivity.class);
		ListView list = lines(museums);
		assertEquals("去过的博物馆", text(museums, R.id.top_bar_title));
		assertNotNull(row(list, "故宫：紫禁城的秘密"));
		// Each footprint list shows only its own kind: the museum is listed here, the street is
		// not, and the sights list below is the reverse.
		assertNull(row(list, "南锣鼓巷：胡同里的老北京"));

		CollectionLineActivity sights = tapMe(R.id.allreadly_cultural_attractions_layout, CollectionLineActivity.class);
		list = lines(sights);
		assertEquals("去过的文物古迹", text(sights, R.id.top_bar_title));
		assertNotNull(row(list, "南锣鼓巷：胡同里的老北京"));
		assertNull(row(list, "故宫：紫禁城的秘密"));
	}

	@Test
	public void aGuideUnfollowedFromHisPageLeavesTheFollowedGuides() throws Exception {
		CollectionGuideActivity screen = tapMe(R.id.love_tour_layout, CollectionGuideActivity.class);
		waitFor(() -> screen.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
		GridView grid = (GridView) screen.findViewById(R.id.tour_gridView);
		View guide = row(grid, "王秦");
		assertNotNull(guide);

		// a page that could not load him leaves him followed
		unreachable();
		grid.performItemClick(guide, grid.getPositionForView(guide), 0);
		Intent failed = shadowOf(screen).peekNextStartedActivityForResult().intent;
		TourInfoActivity unloaded = startedScreen(screen, TourInfoActivity.class);
		waitFor(() -> unloaded.findViewById(R.id.loadagain_view).getVisibility() == View.VISIBLE);
		unloaded.finish();
		shadowOf(screen).receiveResult(failed, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(row(grid, "王秦"));
		reachable();

		grid.performItemClick(guide, grid.getPositionForView(guide), 0);
		Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
		TourInfoActivity info = startedScreen(screen, TourInfoActivity.class);
		// The tapped guide is opened with tid 12.
		assertEquals(12, request.getIntExtra("tid", 0));
		// guideDetail is static and may be stale, so the wait requires follow status 1; tapping
		// imageView1 turns it to 0.
		waitFor(() -> TourInfoActivity.guideDetail != null && TourInfoActivity.guideDetail.getStatus() == 1);
		info.findViewById(R.id.imageView1).performClick();
		waitFor(() -> TourInfoActivity.guideDetail.getStatus() == 0);
		info.finish();

		shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(row(grid, "王秦"));
		CollectionGuideActivity again = tapMe(R.id.love_tour_layout, CollectionGuideActivity.class);
		waitFor(() -> again.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
		// The guide screen's empty text is 暂无内容, not the line screen's 暂无数据.
		assertEquals("暂无内容", text(again, R.id.errorTV));
	}

	/** Paging: a guide unfollowed on his page moves the later ones up a place; the next page misses none. */
	@Test
	public void afterAnUnfollowedGuideTheNextPageMissesNone() throws Exception {
		for (int i = 1; i <= 25; i++) {
			// 25 guides are added and followed, after the one guide already followed.
			CollectionLineTour.collectionTour(server.addGuide("关注导游" + i, "北京"));
		}
		CollectionGuideActivity screen = tapMe(R.id.love_tour_layout, CollectionGuideActivity.class);
		waitFor(() -> screen.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
		GridView grid = (GridView) screen.findViewById(R.id.tour_gridView);
		View guide = row(grid, "关注导游25");
		grid.performItemClick(guide, grid.getPositionForView(guide), 0);
		Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
		TourInfoActivity info = startedScreen(screen, TourInfoActivity.class);
		waitFor(() -> TourInfoActivity.guideDetail != null && TourInfoActivity.guideDetail.getStatus() == 1);
		info.findViewById(R.id.imageView1).performClick();
		waitFor(() -> TourInfoActivity.guideDetail.getStatus() == 0);
		shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();

		ScrollView scroll = (ScrollView) screen.findViewById(R.id.scrollView1);
		// The grid sits inside a ScrollView, so scrolling the view's child to its full height is
		// what reaches the end and loads the next page.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		settle(screen);
		assertNotNull(row(grid, "王秦"));
		// 1 guide followed before, plus 25 added, minus the one unfollowed, leaves 25 cells, and
		// the earlier guide must be among them.
		assertEquals(25, grid.getAdapter().getCount());
	}
}
