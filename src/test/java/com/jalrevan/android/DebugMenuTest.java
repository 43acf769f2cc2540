/*
 * Drives the debug entry from Home's options menu to TestActivity, then checks that a load run
 * reaches the server and that stop ends it. Progress is measured only by counting server log lines
 * that name FirstServlet or AllRouteServlet. The run works on TestActivity's executorService. Its
 * result messages stay queued on the main looper until the looper is idled after the stop, and
 * only then is the text view read.
 */
package com.jalrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;

import com.jalrevan.android.test.TestActivity;
import com.jalrevan.android.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class DebugMenuTest extends AppTestBase {

	/** The debug menu opens the test screen; a run works against the server and stop ends it. */
	@Test
	public void debugMenuOpensTheTestScreenWhoseRunStops() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// 菜单键：系统把一个空菜单交给 onCreateOptionsMenu，调试版才有“测试”
		RoboMenu menu = new RoboMenu(home);
		assertTrue(home.onCreateOptionsMenu(menu));
		MenuItem item = menu.findItem(R.id.menu_settings);
		assertNotNull(item);
		assertEquals("测试", item.getTitle().toString());
		shadowOf(home).clickMenuItem(R.id.menu_settings);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());

		TestActivity test = Robolectric.buildActivity(TestActivity.class, next).setup().get();
		int before = requests();
		viewWithText(test.getWindow().getDecorView(), "首页").performClick();
		// 跑一会儿(主线程不动，结果消息先排着)，再停止
		long end = System.nanoTime() + 15_000_000_000L;
		// Polls until at least 20 requests are logged or 15 s pass. The later assertion also
		// requires 20, so a slow server fails there instead of hanging the test.
		while (requests() - before < 20 && System.nanoTime() < end) {
			Thread.sleep(5);
		}
		// The field is read before stop is pressed, so awaitTermination waits on the pool that ran
		// this round.
		ExecutorService pool = ReflectionHelpers.getField(test, "executorService");
		viewWithText(test.getWindow().getDecorView(), "停止").performClick();
		assertTrue(pool.awaitTermination(15, TimeUnit.SECONDS));
		// 一整轮是 5×50 次首页加 5×50×4 次线路列表，停止后只做完手上的一轮
		int made = requests() - before;
		// A full round is 250 + 1000 = 1250 requests. The bound of 300 therefore only holds if
		// stop ended the work early.
		assertTrue("requests after stop: " + made, made >= 20 && made < 300);
		shadowOf(Looper.getMainLooper()).idle();
		String shown = ((EditText) test.findViewById(R.id.textView1)).getText().toString();
		assertTrue(shown, shown.contains("滚动主题第0次测试") && shown.contains("线路列表第0次测试线路类型"));

		// a run started after stop goes on a new pool
		int stopped = requests();
		viewWithText(test.getWindow().getDecorView(), "首页").performClick();
		waitFor(() -> requests() > stopped);
		viewWithText(test.getWindow().getDecorView(), "停止").performClick();
	}

	/**
	 * Counts every logged request to either servlet since the server started. Callers subtract a
	 * baseline taken before each action.
	 */
	private int requests() {
		int n = 0;
		for (String line : server.log()) {
			if (line.contains("FirstServlet") || line.contains("AllRouteServlet")) {
				n++;
			}
		}
		return n;
	}
}
