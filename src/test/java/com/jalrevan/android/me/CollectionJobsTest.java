package com.jalrevan.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jalrevan.android.R;
import com.jalrevan.android.ui.guide.TourInfoActivity;
import com.jalrevan.android.ui.homeline.LineInfoActivity;
import com.jalrevan.android.ui.me.CollectionGuideActivity;
import com.jalrevan.android.ui.me.CollectionLineActivity;

import org.junit.Before;
import org.junit.Test;

/** Jobs 40–42: collected lines, footprints and followed guides from the Me tab. */
public class CollectionJobsTest extends MeTabTestBase {

	@Before
	public void visitorOnMe() throws Exception {
		logIn("13800000001", "visitor01");
		openMe();
	}

	private static ListView lines(CollectionLineActivity screen) {
		waitFor(() -> screen.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
		return (ListView) screen.findViewById(R.id.collection_line_listview);
	}

	// 40
	@Test
	public void aLineUncollectedFromItsPageLeavesTheCollection() {
		CollectionLineActivity screen = tapMe(R.id.love_line_layout, CollectionLineActivity.class);
		ListView list = lines(screen);
		assertEquals("我收藏的路线", text(screen, R.id.top_bar_title));
		View row = row(list, "陕西历史博物馆：周秦汉唐");
		assertNotNull(row);

		list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
		Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
		LineInfoActivity line = startedScreen(screen, LineInfoActivity.class);
		assertEquals(6, request.getIntExtra("lineID", 0));
		waitFor(() -> LineInfoActivity.ld != null && LineInfoActivity.ld.getStoreStatus() == 1);
		line.findViewById(R.id.collectionIV).performClick();
		waitFor(() -> LineInfoActivity.ld.getStoreStatus() == 0);
		line.finish();

		shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(row(list, "陕西历史博物馆：周秦汉唐"));
		// and the server no longer lists it
		CollectionLineActivity again = tapMe(R.id.love_line_layout, CollectionLineActivity.class);
		lines(again);
		assertEquals("暂无数据", text(again, R.id.errorTV));
	}

	// 41
	@Test
	public void footprintsListTheMuseumsAndSightsVisited() {
		CollectionLineActivity museums = tapMe(R.id.allreadly_visit_musume_layout, CollectionLineActivity.class);
		ListView list = lines(museums);
		assertEquals("去过的博物馆", text(museums, R.id.top_bar_title));
		assertNotNull(row(list, "故宫：紫禁城的秘密"));
		assertNull(row(list, "南锣鼓巷：胡同里的老北京"));

		CollectionLineActivity sights = tapMe(R.id.allreadly_cultural_attractions_layout, CollectionLineActivity.class);
		list = lines(sights);
		assertEquals("去过的文物古迹", text(sights, R.id.top_bar_title));
		assertNotNull(row(list, "南锣鼓巷：胡同里的老北京"));
		assertNull(row(list, "故宫：紫禁城的秘密"));
	}

	// 42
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
		assertEquals(12, request.getIntExtra("tid", 0));
		waitFor(() -> TourInfoActivity.ld != null && TourInfoActivity.ld.getStatus() == 1);
		info.findViewById(R.id.imageView1).performClick();
		waitFor(() -> TourInfoActivity.ld.getStatus() == 0);
		info.finish();

		shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(row(grid, "王秦"));
		CollectionGuideActivity again = tapMe(R.id.love_tour_layout, CollectionGuideActivity.class);
		waitFor(() -> again.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
		assertEquals("暂无内容", text(again, R.id.errorTV));
	}
}
