/*
 * Exercises the guide half of the Me tab after logging in as guide 11. Every test taps
 * top_bt_right, which shows the guide layout in place of the visitor one, before reaching the
 * guide panel's lines, story, weekly free time or order lists. Screens opened from the panel are
 * built with startedScreen or tapMe, and results go back through receiveResult as on a device.
 * Checks compare what the screens show with what the test server logged, what AccountInfo holds,
 * or what the RongIM client now lists.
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
import android.widget.EditText;
import android.widget.ListView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.bean.soft.WeekTimeBean;
import com.jalrevan.android.modle.SaveUserInfo;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.ui.VisitorInfoActivity;
import com.jalrevan.android.ui.WeekTimeSetActivity;
import com.jalrevan.android.ui.homeline.LineInfoActivity;
import com.jalrevan.android.ui.me.MystoryActivity;
import com.jalrevan.android.ui.order.GuideOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

/** The guide side of the Me tab. */
public class GuideSideTest extends MeTabTestBase {

	@Before
	public void guideOnMe() throws Exception {
		logIn("13900000011", "guide011");
		openMe();
	}

	private ListView guidePanelLines() {
		// The right top button swaps the visitor layout for the guide layout, which is checked
		// before the line list is used.
		me.getView().findViewById(R.id.top_bt_right).performClick();
		assertEquals(View.VISIBLE, me.getView().findViewById(R.id.me_tour_layout).getVisibility());
		assertEquals(View.GONE, me.getView().findViewById(R.id.me_visitor_layout).getVisibility());
		ListView list = (ListView) me.getView().findViewById(R.id.lineListView);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static ListView orders(GuideOrderActivity screen) {
		waitFor(() -> screen.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
		return (ListView) screen.findViewById(R.id.willstart_order_listview);
	}

	@Test
	public void theGuidePanelShowsMyLines() {
		assertEquals(View.VISIBLE, me.getView().findViewById(R.id.top_bt_layout).getVisibility());
		ListView list = guidePanelLines();
		// The lines came from the server: the log shows a MyServlet request with identity 1 and id
		// 11.
		assertTrue(logged("MyServlet?identity=1&id=11"));
		assertEquals("¥300", text(row(list, "故宫：紫禁城的秘密"), R.id.price_tv));
		assertNotNull(row(list, "南锣鼓巷：胡同里的老北京"));
		View museum = row(list, "国家博物馆：古代中国");

		list.performItemClick(museum, list.getPositionForView(museum), 0);
		// A line is opened with a plain start, not for a result, carrying lineID 2.
		Intent line = shadowOf(home).getNextStartedActivity();
		assertEquals(LineInfoActivity.class.getName(), line.getComponent().getClassName());
		assertEquals(2, line.getIntExtra("lineID", 0));
	}

	// once the profile sync has stored my lines, the panel reads them from that file
	@Test
	public void theGuidePanelReadsMyLinesFromTheCache() {
		// Waits until the encrypted cache file for guide 11 reads as text ending in "]".
		// String.valueOf turns a missing file's null into "null", so the wait keeps polling
		// instead of throwing.
		waitFor(() -> String.valueOf(FileUtils.readFileOfEncrypted(JalreVanConstant.GUIDE_LINE_JSON + 11, "utf-8")).endsWith("]"));
		home.findViewById(R.id.homeLayout).performClick();
		home.findViewById(R.id.meLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Switching tabs builds a new Me fragment, so the reference is fetched again; the old one
		// would point at a detached view.
		me = home.getSupportFragmentManager().findFragmentById(R.id.contentLayout);

		ListView list = guidePanelLines();
		assertNotNull(row(list, "故宫：紫禁城的秘密"));
		// No MyServlet request was made at all, so the list came from the cached file.
		assertFalse(logged("MyServlet"));
	}

	@Test
	public void myStoryIsSavedAndShownOnTheGuidePanel() {
		me.getView().findViewById(R.id.top_bt_right).performClick();
		me.getView().findViewById(R.id.mystory_linearlayout).performClick();
		Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
		MystoryActivity edit = startedScreen(home, MystoryActivity.class);
		assertEquals("我的故事", text(edit, R.id.title_tv));
		EditText content = (EditText) edit.findViewById(R.id.content_et);
		// The editor opens holding the story already saved for this guide.
		assertTrue(content.getText().toString().startsWith("我在北京生活了十年"));

		String story = "从小在胡同里长大，最爱给朋友讲紫禁城的故事。";
		content.setText(story + "长".repeat(600));
		// Setting more than 500 characters leaves exactly 500, so the field caps the story's
		// length.
		assertEquals(500, content.length());
		content.setText(story);
		edit.findViewById(R.id.et_bt).performClick();
		waitFor(() -> edit.isFinishing());

		// The account singleton already holds the new story before the result reaches the panel.
		assertEquals(story, AccountInfo.getInstance().getMystory());
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals(story, text(me.getView(), R.id.show_mystory_tv));
		assertTrue(logged("POST /YoungTravel/UpdateStoryServlet"));
	}

	@Test
	public void weeklyFreeTimeIsSavedExceptTheBookedSlots() {
		me.getView().findViewById(R.id.top_bt_right).performClick();
		WeekTimeSetActivity screen = tapMe(R.id.canuse_time, WeekTimeSetActivity.class);
		waitFor(() -> screen.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
		ListView days = (ListView) screen.findViewById(R.id.weektime_listview);
		LocalDate booked = LocalDate.now().plusDays(2);
		// The row is found by its "M月D日" label, e.g. 3月5日 when the booked day is 5 March.
		String day = booked.getMonthValue() + "月" + booked.getDayOfMonth() + "日";
		View bookedDay = row(days, day);
		WeekTimeBean bookedBean = (WeekTimeBean) days.getItemAtPosition(days.getPositionForView(bookedDay));
		assertEquals(1, bookedBean.getSelected());
		int free = bookedBean.getOptional();

		// the booked afternoon and the whole day can't be changed, the morning can
		bookedDay.findViewById(R.id.weekday_iV1).performClick();
		bookedDay.findViewById(R.id.weekday_iV2).performClick();
		// Clicking the second and third slot icons leaves the optional value as it was; only the
		// first slot's click below changes it.
		assertEquals(free, bookedBean.getOptional());
		bookedDay.findViewById(R.id.weekday_iV0).performClick();
		int chosen = bookedBean.getOptional();
		assertTrue(chosen != free);

		// Saving shows a toast and logs the guide's free time, and a fresh screen must show the
		// changed value for the same day.
		screen.findViewById(R.id.et_bt).performClick();
		waitFor(() -> screen.isFinishing());
		assertTrue(toasted("保存成功"));
		assertTrue(logged("free time of guide 11 saved"));

		WeekTimeSetActivity again = tapMe(R.id.canuse_time, WeekTimeSetActivity.class);
		waitFor(() -> again.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
		ListView list = (ListView) again.findViewById(R.id.weektime_listview);
		assertEquals(chosen, ((WeekTimeBean) list.getItemAtPosition(list.getPositionForView(row(list, day)))).getOptional());
	}

	@Test
	public void upcomingOrdersListTheGuidesNewOrders() {
		me.getView().findViewById(R.id.top_bt_right).performClick();
		GuideOrderActivity screen = tapMe(R.id.will_start_line_layout_tour, GuideOrderActivity.class);
		ListView list = orders(screen);

		assertEquals("待服务的订单", text(screen, R.id.top_bar_title));
		View row = row(list, "JV202412150003");
		assertEquals("国家博物馆：古代中国", text(row, R.id.linename_tv));
		assertEquals("联系人：小游(13800000001)", text(row, R.id.person_tv));
		assertEquals("¥120", text(row, R.id.price_tv));
		assertNull(row(list, "JV202412010002"));
		// Two other orders are missing from this list; only the upcoming order shows.
		assertNull(row(list, "JV202412160004"));
	}

	// the guide's side of the order contacts
	@Test
	public void theVisitorOfAnOrderCanBeCalledOrChattedWith() {
		me.getView().findViewById(R.id.top_bt_right).performClick();
		GuideOrderActivity screen = tapMe(R.id.will_start_line_layout_tour, GuideOrderActivity.class);
		View row = row(orders(screen), "JV202412150003");

		row.findViewById(R.id.person_tv).performClick();
		assertEquals("拨打:13800000001|", dialogText());
		clickDialogOk();
		// Confirming the dial dialog starts an Intent whose data is a tel: URI with the visitor's
		// number.
		assertEquals("tel:13800000001", shadowOf(screen).getNextStartedActivity().getDataString());

		row.findViewById(R.id.conversion_tour_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RongIMClient.Conversation chat = RongIM.getInstance().getConversationList().get(0);
		assertEquals("1", chat.getTargetId());
		// The chat icon opens a conversation whose target id is "1", the visitor's uid, titled
		// with the visitor's name.
		assertEquals("小游", chat.getConversationTitle());
	}

	@Test
	public void closingAnOrderRemovesItsRow() {
		// addOrder returns the number of the new order, which is then used to find its row.
		String later = server.addOrder(2, 11, 1, 5);
		me.getView().findViewById(R.id.top_bt_right).performClick();
		GuideOrderActivity screen = tapMe(R.id.will_start_line_layout_tour, GuideOrderActivity.class);
		ListView list = orders(screen);
		row(list, "JV202412150003").findViewById(R.id.end_order_iv).performClick();
		assertEquals("取消订单|确定要取消该订单吗？", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_ok_bt).performClick();
		// the later order is closed too, before the first answer is back
		row(list, later).findViewById(R.id.end_order_iv).performClick();
		// The second cancel is confirmed while the first request may still be pending; both rows
		// must still go.
		clickDialogOk();

		waitFor(() -> row(list, "JV202412150003") == null && row(list, later) == null);
		assertTrue(toasted("订单已取消"));
		assertTrue(logged("order JV202412150003 cancelled by guide"));
		assertTrue(logged("order " + later + " cancelled by guide"));
	}

	@Test
	public void completedOrdersShowTheCommentStateAndTheVisitor() throws Exception {
		// the visitor named himself with a percent sign
		logIn("13800000001", "visitor01");
		AccountInfo.getInstance().setuName("小游100%");
		// The renamed account is sent through SaveUserInfo, so the name with a percent sign is
		// stored before logging back in as the guide.
		SaveUserInfo.getInstance().sendData(new ArrayList<Object>(Arrays.asList(AccountInfo.getInstance().getJSONStr(), null)));
		logIn("13900000011", "guide011");
		me.getView().findViewById(R.id.top_bt_right).performClick();
		GuideOrderActivity screen = tapMe(R.id.complete_line_layout_tour, GuideOrderActivity.class);
		ListView list = orders(screen);

		assertEquals("已完成的服务", text(screen, R.id.top_bar_title));
		assertEquals("已评价", text(row(list, "JV202411010001"), R.id.status_tv));
		View row = row(list, "JV202412010002");
		assertEquals("未评价", text(row, R.id.status_tv));
		// The percent sign survives into the row text and into the visitor's own page.
		assertEquals("游客：小游100%", text(row, R.id.visitor_tv));

		row.findViewById(R.id.visitor_tv).performClick();
		VisitorInfoActivity visitor = startedScreen(screen, VisitorInfoActivity.class);
		waitFor(() -> visitor.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
		assertEquals("小游100%", text(visitor, R.id.name_tv));
		assertEquals("工程师", text(visitor, R.id.job_tv));
	}
}
