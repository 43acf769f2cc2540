/*
 * Drives TourGuideFragment on HomeActivity's guide tab: the city filter, paging on scroll, the
 * first page cached across restartProcess, and the error view when the server is down. Paging is
 * checked in the server log through GuideServlet query strings carrying page, pagesize=25 and
 * city, so 25 is the page size behind the counts. The seeded data has four guides, two of them in
 * the same city.
 */
package com.jalrevan.android.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.guide.TourGuideFragment;
import com.jalrevan.android.ui.guide.TourInfoActivity;

import com.jalrevan.server.StubServer;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Browse guides by city on the Guide tab; the paging, cache and error view it rests on. */
public class GuideTabTest extends GuideTestBase {

	/**
	 * The percent-encoded city parameter that the page-2 request in the log must carry.
	 */
	private static final String BEIJING = "city=%E5%8C%97%E4%BA%AC";

	@Test
	public void guideTabListsTheGuidesOfTheChosenCity() {
		HomeActivity home = openHome();
		TourGuideFragment tab = openSettledTab(home, R.id.tourguideLayout, TourGuideFragment.class);
		assertEquals("全国", text(tab.getView(), R.id.positionTV));
		// With no city chosen ("全国") the grid lists all four seeded guides in server order.
		assertEquals(Arrays.asList("李文博", "王秦", "陈西子", "赵北辰"), gridNames(tab));

		pickCity(home, tab, "北京");
		assertEquals("北京", text(tab.getView(), R.id.positionTV));
		assertEquals(Arrays.asList("李文博", "赵北辰"), gridNames(tab));
		// Fewer guides than a page, so the footer says there is nothing more.
		assertEquals("没有更多了", text(tab.getView(), R.id.moreTxt));

		GridView grid = tab.getView().findViewById(R.id.tour_gridView);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent profile = started(home);
		assertEquals(TourInfoActivity.class.getName(), profile.getComponent().getClassName());
		// Position 1 of the filtered grid is guide 14.
		assertEquals(14, profile.getIntExtra("tid", 0));
	}

	@Test
	public void scrollingToTheBottomLoadsTheCitysNextPageUntilTheEnd() {
		for (int i = 1; i <= 30; i++) {
			server.addGuide("北京导游" + i, "北京");
		}
		server.addGuide("西安导游", "西安");
		HomeActivity home = openHome();
		TourGuideFragment tab = openSettledTab(home, R.id.tourguideLayout, TourGuideFragment.class);
		// Switching cities first means the next city's list is built after a switch, which must
		// restart its paging at page 1.
		pickCity(home, tab, "西安");
		pickCity(home, tab, "北京");
		// 30 added plus 2 seeded guides make 32 in this city; the first page holds 25, and the
		// footer stays hidden because more may follow.
		assertEquals(25, gridNames(tab).size());
		TextView footer = tab.getView().findViewById(R.id.moreTxt);
		assertEquals(View.GONE, footer.getVisibility());

		ScrollView scroll = tab.getView().findViewById(R.id.scrollView1);
		// Scrolling to the bottom asks for page 2, which brings the remaining 32 - 25 = 7 added
		// guides.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		settle(tab);
		assertEquals(1, logCount("GuideServlet?page=2&pagesize=25&" + BEIJING));
		List<String> names = gridNames(tab);
		assertEquals(32, names.size());
		assertTrue(names.toString(), names.subList(25, 32).stream().allMatch(n -> n.startsWith("北京导游")));
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals("没有更多了", footer.getText().toString());

		// the end is reached: scrolling again asks for nothing more
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		settle(tab);
		// Page 2 came back short, so a new scroll to the bottom requests nothing more.
		assertEquals(0, logCount("GuideServlet?page=3"));
	}

	@Test
	public void aNextPageAskedForWhileTheRefreshRunsJoinsNoList() {
		for (int i = 1; i <= 30; i++) {
			server.addGuide("西安导游" + i, "西安");
		}
		openSettledTab(openHome(), R.id.tourguideLayout, TourGuideFragment.class);
		// a new guide: the next start shows the cached first page, then refreshes it
		server.addGuide("周新", "杭州");
		restartProcess();
		HomeActivity home = openHome();
		TourGuideFragment tab;
		ScrollView scroll;
		// The scroll to the bottom happens inside this monitor while the refresh is still under
		// way, and the main looper is idled before the monitor is released.
		synchronized (serverState()) {
			tab = openTab(home, R.id.tourguideLayout, TourGuideFragment.class);
			TourGuideFragment shown = tab;
			// Two page-1 requests: one from the first start and the refresh after the restart.
			waitFor(() -> gridNames(shown).size() == 25 && logCount("GuideServlet?page=1&") == 2);
			scroll = tab.getView().findViewById(R.id.scrollView1);
			scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
			shadowOf(Looper.getMainLooper()).idle();
		}
		settle(tab);
		// The page asked for during the refresh added nothing to the list.
		assertEquals(25, gridNames(tab).size());

		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		settle(tab);
		List<String> names = gridNames(tab);
		// 30 added guides, 4 seeded and the one added later make 35; the set and list sizes both
		// equal 35, so the page loaded after the refresh repeats no name.
		assertEquals(35, new java.util.HashSet<String>(names).size());
		assertEquals(35, names.size());
	}

	@Test
	public void guideListComesFromItsCacheUntilTheGuideVersionRises() {
		TourGuideFragment tab = openSettledTab(openHome(), R.id.tourguideLayout, TourGuideFragment.class);
		List<String> seeded = Arrays.asList("李文博", "王秦", "陈西子", "赵北辰");
		assertEquals(seeded, gridNames(tab));
		int fetched = logCount("GuideServlet");

		// the next start finds the list cached for the same guide data version
		restartProcess();
		tab = openSettledTab(openHome(), R.id.tourguideLayout, TourGuideFragment.class);
		assertEquals(seeded, gridNames(tab));
		// Unchanged request count: the list came from the cache alone.
		assertEquals(fetched, logCount("GuideServlet"));

		// a new guide raises the guide data version: the next start refreshes the cached list
		server.addGuide("周新", "杭州");
		restartProcess();
		tab = openSettledTab(openHome(), R.id.tourguideLayout, TourGuideFragment.class);
		// One more request: the added guide made the cached list stale.
		assertEquals(fetched + 1, logCount("GuideServlet"));
		assertEquals(Arrays.asList("李文博", "王秦", "陈西子", "赵北辰", "周新"), gridNames(tab));

		// a full page from the refresh replaces the cached short list, whose end notice goes
		for (int i = 1; i <= 25; i++) {
			server.addGuide("杭州导游" + i, "杭州");
		}
		restartProcess();
		tab = openSettledTab(openHome(), R.id.tourguideLayout, TourGuideFragment.class);
		// Thirty guides now exist, so the refresh returns a full page of 25 that replaces the five
		// cached names and hides the footer.
		assertEquals(25, gridNames(tab).size());
		assertEquals(View.GONE, tab.getView().findViewById(R.id.moreTxt).getVisibility());
	}

	@Test
	public void aFailedFirstLoadShowsTheErrorViewAndATapLoadsAgain() {
		HomeActivity home = openHome();
		// The server stops after home is open but before the tab loads, so the tab's first load
		// fails.
		server.stop();
		TourGuideFragment tab = openSettledTab(home, R.id.tourguideLayout, TourGuideFragment.class);
		View again = tab.getView().findViewById(R.id.loadagain_view);
		assertEquals(View.VISIBLE, again.getVisibility());
		assertEquals("服务器异常，点击重新加载", text(again, R.id.error_info_tv));

		// Port 0 lets the new server take any free port; http.proxyPort, the standard Java
		// property, points the app's HTTP traffic at it.
		server = StubServer.start(0);
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		again.findViewById(R.id.load_again).performClick();
		settle(tab);
		assertEquals(View.GONE, again.getVisibility());
		// A tap on the error view loads again and shows the four seeded guides.
		assertEquals(4, gridNames(tab).size());
	}
}
