/*
 * Checks the visitor's order screens reached from the Me tab, against the stub server and its
 * order data. Each test logs in and opens Me first, then taps an entry to start
 * VisitorOrderActivity for either upcoming or completed orders, waits for loading to end, and
 * finds rows by order number. Cancelling goes through a policy page and a confirm dialog;
 * commenting goes through OrderCommentActivity, whose result the test hands back by hand. A
 * cancellation changes the server's data, so later loads of any list in the same test see it.
 */
package com.jalrevan.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.ui.AllCommentsActivity;
import com.jalrevan.android.ui.order.OrderCommentActivity;
import com.jalrevan.android.ui.order.VisitorCancleOrder;
import com.jalrevan.android.ui.order.VisitorOrderActivity;
import com.jalrevan.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** The visitor's orders from the Me tab. */
public class VisitorOrderTest extends MeTabTestBase {

	/**
	 * Runs before each test; openMe must come after logIn and before any tapMe, since it sets the
	 * home and me fields that tapMe uses.
	 */
	@Before
	public void visitorOnMe() throws Exception {
		logIn("13800000001", "visitor01");
		openMe();
	}

	private static ListView orders(VisitorOrderActivity screen) {
		// The loading layout is hidden after a failed load as well as a successful one
		// (aFailedLoadCanBeRetried relies on this), so callers still check for rows or the reload
		// view.
		waitFor(() -> screen.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
		return (ListView) screen.findViewById(R.id.willstart_order_listview);
	}

	/** The cancel button of the order's row, the policy page, and the confirmation. */
	private static void cancel(VisitorOrderActivity screen, ListView list, String orderNum) {
		// The cancel button sits inside the order's own row, so the row must still be listed when
		// this runs.
		row(list, orderNum).findViewById(R.id.cancleorder).performClick();
		VisitorCancleOrder cancel = startedScreen(screen, VisitorCancleOrder.class);
		// Only the end of the URL is checked, since the host and port belong to whichever stub
		// server is running.
		assertTrue(shadowOf((WebView) cancel.findViewById(R.id.suggest_wv)).getLastLoadedUrl().endsWith("/cancel.jsp"));
		cancel.findViewById(R.id.cancleorder).performClick();
		// Title and message come joined by "|", so this is the title "取消订单" and the question.
		assertEquals("取消订单|确定要取消该订单吗？", dialogText());
		clickDialogOk();
		// The cancel screen finishes as soon as the dialog is confirmed; the server's answer and
		// its toast come later, which is why callers wait for the toast.
		assertTrue(cancel.isFinishing());
	}

	@Test
	public void upcomingOrdersListTheVisitorsOpenOrders() {
		VisitorOrderActivity screen = tapMe(R.id.will_start_line_layout, VisitorOrderActivity.class);
		ListView list = orders(screen);

		assertEquals("即将出行的订单", text(screen, R.id.top_bar_title));
		View row = row(list, "JV202412150003");
		assertNotNull(row);
		assertEquals("国家博物馆：古代中国", text(row, R.id.linename_tv));
		assertEquals("联系人：小游", text(row, R.id.person_tv));
		assertEquals("导游：李文博(13900000011)", text(row, R.id.tour_tv));
		assertEquals("¥120", text(row, R.id.price_tv));
		assertEquals(View.VISIBLE, row.findViewById(R.id.cancleorder).getVisibility());
		// another visitor's order and the finished ones stay out
		assertNull(row(list, "JV202412160004"));
		assertNull(row(list, "JV202412010002"));
		// The footer text tells that the list holds its last page, so absent rows are not simply
		// on a later page.
		assertEquals("没有更多了", text(list, R.id.moreTxt));
	}

	@Test
	public void cancellingAnOrderRemovesItsRowAndShowsTheRefund() {
		VisitorOrderActivity screen = tapMe(R.id.will_start_line_layout, VisitorOrderActivity.class);
		ListView list = orders(screen);
		cancel(screen, list, "JV202412150003");

		// The toast only follows the server's reply, hence waiting rather than asserting at once.
		waitFor(() -> toasted("订单已取消"));
		// The row disappears from the same list object, without the screen loading again.
		assertNull(row(list, "JV202412150003"));
		assertTrue(logged("order JV202412150003 cancelled by visitor"));

		// the cancelled order now waits for its refund among the finished ones
		VisitorOrderActivity done = tapMe(R.id.complete_line_layout, VisitorOrderActivity.class);
		View row = row(orders(done), "JV202412150003");
		assertEquals("已取消", text(row, R.id.status_tv));
		assertEquals("(退款中)", text(row, R.id.cancle_status_tv));
	}

	// an order already cancelled elsewhere can't be cancelled again, and its row stays
	@Test
	public void anOrderNoLongerOpenKeepsItsRow() {
		// Both screens load the order list while the order is still open, so the stale one keeps
		// showing it after the fresh one cancels it.
		VisitorOrderActivity stale = tapMe(R.id.will_start_line_layout, VisitorOrderActivity.class);
		ListView staleList = orders(stale);
		VisitorOrderActivity fresh = tapMe(R.id.will_start_line_layout, VisitorOrderActivity.class);
		cancel(fresh, orders(fresh), "JV202412150003");
		waitFor(() -> toasted("订单已取消"));

		cancel(stale, staleList, "JV202412150003");
		// The server refuses the second cancellation, and the failure leaves the stale row in
		// place.
		waitFor(() -> toasted("取消订单失败"));
		assertNotNull(row(staleList, "JV202412150003"));
	}

	// a failed load shows the reload view, and a tap on it loads the list
	@Test
	public void aFailedLoadCanBeRetried() {
		// The server is stopped before the tap, so the first load fails and the reload view shows.
		server.stop();
		VisitorOrderActivity screen = tapMe(R.id.complete_line_layout, VisitorOrderActivity.class);
		ListView list = orders(screen);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loadagain_view).getVisibility());
		assertEquals("服务器异常，点击重新加载", text(screen, R.id.error_info_tv));

		// Port 0 lets the new stub server pick any free port; pointing the http.proxyPort system
		// property at it sends the app's requests there.
		server = StubServer.start(0);
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		screen.findViewById(R.id.load_again).performClick();
		// Called again only to wait for the reload to finish; the list object is the same one as
		// before.
		orders(screen);
		assertEquals(View.GONE, screen.findViewById(R.id.loadagain_view).getVisibility());
		assertNotNull(row(list, "JV202412010002"));
	}

	@Test
	public void completedOrdersShowTheirStateAndOfferTheComment() {
		VisitorOrderActivity screen = tapMe(R.id.complete_line_layout, VisitorOrderActivity.class);
		ListView list = orders(screen);

		assertEquals("已完成的订单", text(screen, R.id.top_bar_title));
		assertNull(row(list, "JV202412150003"));
		View done = row(list, "JV202412010002");
		assertEquals("已完成", text(done, R.id.status_tv));
		assertEquals(View.VISIBLE, done.findViewById(R.id.conversion_tour_iv).getVisibility());
		assertEquals(View.GONE, done.findViewById(R.id.cancleorder).getVisibility());
		View commented = row(list, "JV202411010001");
		assertEquals("已评价", text(commented, R.id.status_tv));
		assertEquals(View.GONE, commented.findViewById(R.id.conversion_tour_iv).getVisibility());
	}

	@Test
	public void commentingOnTheGuideEarnsPointsAndMarksTheOrder() {
		VisitorOrderActivity screen = tapMe(R.id.complete_line_layout, VisitorOrderActivity.class);
		ListView list = orders(screen);
		row(list, "JV202412010002").findViewById(R.id.conversion_tour_iv).performClick();

		// The request is kept because Robolectric does not return results by itself; it is passed
		// back to the screen below.
		Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
		OrderCommentActivity comment = startedScreen(screen, OrderCommentActivity.class);
		((EditText) comment.findViewById(R.id.comment_guide_et)).setText("胡同里的四合院讲得特别生动 下次还要找李老师带我们去");
		comment.findViewById(R.id.order_submit).performClick();

		// The comment screen finishes only after the server accepts the comment.
		waitFor(() -> comment.isFinishing());
		assertTrue(toasted("评论成功"));
		assertTrue(logged("order JV202412010002 commented by uid 1"));
		assertEquals("25", AccountInfo.getInstance().getIntegral());
		// The comment screen's result intent is delivered to the order screen, and idling the main
		// looper lets the row refresh run.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		View row = row(list, "JV202412010002");
		assertEquals("已评价", text(row, R.id.status_tv));
		assertEquals(View.GONE, row.findViewById(R.id.conversion_tour_iv).getVisibility());
		// the guide's comments show it as written
		Intent guide = new Intent(screen, AllCommentsActivity.class).putExtra("id", 11).putExtra("type", 1);
		AllCommentsActivity all = Robolectric.buildActivity(AllCommentsActivity.class, guide).setup().get();
		waitFor(() -> texts(all).contains("胡同里的四合院讲得特别生动 下次还要找李老师带我们去"));
	}

	// the comment needs 20 characters once trimmed
	@Test
	public void aShortCommentIsNotSent() {
		VisitorOrderActivity screen = tapMe(R.id.complete_line_layout, VisitorOrderActivity.class);
		row(orders(screen), "JV202412010002").findViewById(R.id.conversion_tour_iv).performClick();
		OrderCommentActivity comment = startedScreen(screen, OrderCommentActivity.class);

		((EditText) comment.findViewById(R.id.comment_guide_et)).setText("   讲得很好讲得很好讲得很好讲得很好讲得很   ");
		comment.findViewById(R.id.order_submit).performClick();
		// Idling runs any posted work, so a request that was sent would show up in the server log.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, comment.findViewById(R.id.warm_tV).getVisibility());
		assertFalse(comment.isFinishing());
		assertFalse(logged("AddGuideCommentServlet"));
	}

	@Test
	public void theGuideOfAnOrderCanBeCalledOrChattedWith() {
		VisitorOrderActivity screen = tapMe(R.id.will_start_line_layout, VisitorOrderActivity.class);
		View row = row(orders(screen), "JV202412150003");

		row.findViewById(R.id.tour_tv).performClick();
		// A title with an empty message, which is why nothing follows the "|".
		assertEquals("拨打:13900000011|", dialogText());
		clickDialogOk();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000011", call.getDataString());

		row.findViewById(R.id.conversion_tour_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first conversation is read, so this expects the one just opened to be first in the
		// list.
		RongIMClient.Conversation chat = RongIM.getInstance().getConversationList().get(0);
		assertEquals("11", chat.getTargetId());
		assertEquals("李文博", chat.getConversationTitle());
	}
}
