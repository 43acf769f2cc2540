/*
 * Tests booking a guide from the profile page and paying the order, driving each screen by hand.
 * Every screen the app starts is rebuilt with Robolectric from the intent it recorded, and
 * returnResult is called to hand a finished screen's result back to the form. The chain runs from
 * TourInfoActivity to ReserationActivity, through WeekTimeActivity for the half-day, to
 * PayOnLineActivity, then to the pay reply (or WXPayEntryActivity for WeChat), and on to
 * VisitorOrderActivity. PayTask.setNextResultStatus and WXAPIFactory.setNextPayResult set the pay
 * outcome. Orders created, cancelled or refused are read back from the server log.
 */
package com.jalrevan.android.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.alipay.sdk.app.PayTask;
import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.VisitTime;
import com.jalrevan.android.bean.soft.WeekTimeBean;
import com.jalrevan.android.ui.WeekTimeActivity;
import com.jalrevan.android.ui.guide.TourInfoActivity;
import com.jalrevan.android.ui.order.PayOnLineActivity;
import com.jalrevan.android.ui.order.ReserationActivity;
import com.jalrevan.android.ui.order.VisitorOrderActivity;
import com.jalrevan.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Book a guide and pay the order (Alipay, WeChat); the form's checks. */
public class BookAndPayTest extends GuideTestBase {

	/**
	 * Books line row 2 on the first free morning, with spinner position 2; the order text then
	 * reads 3 travellers at ¥150.
	 */
	@Test
	public void bookAGuideWithALineADateAndTravellers() throws Exception {
		logIn("13800000001", "visitor01");
		ReserationActivity form = openBooking(openProfile(11));
		assertEquals("预约导游：李文博", text(form.getWindow().getDecorView(), R.id.textView1));

		ListView lines = form.findViewById(R.id.lineListView);
		// The child at index 2 is passed as position 2, together with the adapter's own id for
		// that position.
		lines.performItemClick(lines.getChildAt(2), 2, lines.getAdapter().getItemId(2));
		String day = pickFirstFreeMorning(form);
		String time = text(form.getWindow().getDecorView(), R.id.time_tv);
		// time_tv holds a four-digit year plus "年", then the picked row's label, then " 上午" for
		// the morning half.
		assertTrue(time, time.matches("\\d{4}年" + Pattern.quote(day) + " 上午"));
		((Spinner) form.findViewById(R.id.selectnum_sp)).setSelection(2);
		fill(form, "小游", "13800000001");
		PayOnLineActivity pay = confirm(form);

		// A row label is the date, a space, then the weekday; the order summary keeps only the
		// date part.
		String date = day.substring(0, day.indexOf(' '));
		String info = text(pay.getWindow().getDecorView(), R.id.order_info_tv);
		assertTrue(info, info.matches("您预订\\d{4}年" + Pattern.quote(date) + "去南锣鼓巷：胡同里的老北京,邀请李文博为您的文化使者,出行人数为3人"));
		assertEquals("¥150", text(pay.getWindow().getDecorView(), R.id.product_price));
	}

	/** A day's row reused for a day with only a free afternoon answers no tap on its morning. */
	@Test
	public void aReusedDayRowPicksOnlyItsOwnFreeSlot() throws Exception {
		logIn("13800000001", "visitor01");
		ReserationActivity form = openBooking(openProfile(11));
		form.findViewById(R.id.calendar_iv).performClick();
		WeekTimeActivity week = Robolectric.buildActivity(WeekTimeActivity.class, startedForResult(form).intent).setup().get();
		settle(week);
		ListView days = week.findViewById(R.id.weektime_listview);
		ListAdapter adapter = ((HeaderViewListAdapter) days.getAdapter()).getWrappedAdapter();
		// The scan keeps the last day whose getOptional is 0 or 2 (morning free, alone or with the
		// whole day) and the last day whose value is 1 (only the afternoon free).
		int morning = -1;
		int afternoon = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			int free = ((WeekTimeBean) adapter.getItem(i)).getOptional();
			morning = free == 0 || free == 2 ? i : morning;
			afternoon = free == 1 ? i : afternoon;
		}
		// The afternoon day's row is built with the morning day's row as convertView, so the views
		// carry whatever the earlier bind left on them; a morning tap must then pick nothing.
		View row = adapter.getView(afternoon, adapter.getView(morning, null, days), days);
		row.findViewById(R.id.weekday_iV0).performClick();
		// A tap that picks a slot sets a result and finishes the picker; not finishing shows the
		// morning tap was ignored.
		assertFalse(week.isFinishing());
		row.findViewById(R.id.weekday_iV1).performClick();
		VisitTime picked = (VisitTime) shadowOf(week).getResultIntent().getSerializableExtra("visitTime");
		// Time 1 is the afternoon half, and the picked day must be that of the afternoon-only day,
		// not of the row's earlier day.
		assertEquals(1, picked.getTime());
		assertEquals(((WeekTimeBean) adapter.getItem(afternoon)).getDay(), picked.getDay());
	}

	@Test
	public void bookingChecksTimeThenNameThenPhoneThenLine() throws Exception {
		logIn("13800000001", "visitor01");
		// A guide newly added on the server has no lines, which the form shows with lineEmpty_tv.
		int guide = server.addGuide("周新", "杭州");
		ReserationActivity form = openBooking(openProfile(guide));
		assertEquals(View.VISIBLE, form.findViewById(R.id.lineEmpty_tv).getVisibility());

		fill(form, "小游", "13800000001");
		// Name and phone are filled, yet the missing time is reported first.
		form.findViewById(R.id.order_confirm_iv).performClick();
		assertEquals("请选择出行时间", latestToastText());
		pickFirstFreeMorning(form);
		// A single space counts as no name, so the name is trimmed before the check.
		fill(form, " ", "13800000001");
		form.findViewById(R.id.order_confirm_iv).performClick();
		assertEquals("请输入姓名", latestToastText());
		fill(form, "小游", "");
		form.findViewById(R.id.order_confirm_iv).performClick();
		assertEquals("请输入电话或微信", latestToastText());
		fill(form, "小游", "13800000001");
		form.findViewById(R.id.order_confirm_iv).performClick();
		// The missing line is checked last, and the form then starts no pay screen.
		assertEquals("暂无可选的线路", latestToastText());
		assertNull(startedForResult(form));
	}

	@Test
	public void alipayUnpaidCancelsTheOrderPaidOpensTheUpcomingOrders() throws Exception {
		logIn("13800000001", "visitor01");
		TourInfoActivity info = openProfile(11);
		ReserationActivity form = bookedForm(info);
		PayOnLineActivity pay = confirm(form);
		// No result status was preset, so the pay reply counts as unpaid; the app cancels the
		// order on the server and closes the pay screen.
		tapPay(pay);
		waitFor(() -> pay.isFinishing() && logCount("cancelled: not paid") == 1);
		// The unpaid attempt created just one order, and that order was the one cancelled.
		assertEquals(1, logCount("created"));
		returnResult(form, pay);
		assertNull(started(form));

		// Status "9000" makes the next pay call succeed; the pay screen then finishes with result
		// code 26117, which the form acts on.
		PayTask.setNextResultStatus("9000");
		PayOnLineActivity paid = confirm(form);
		tapPay(paid);
		waitFor(() -> paid.isFinishing());
		assertEquals(26117, shadowOf(paid).getResultCode());
		assertUpcoming(form, paid);

		// the slot is booked now: ordering it again ends in the pay-result dialog
		ReserationActivity again = bookedForm(info);
		// The same morning is booked again after the paid order, so the server refuses it and the
		// pay screen shows the result in a dialog.
		PayOnLineActivity refused = confirm(again);
		tapPay(refused);
		// The wait also requires a message view on the latest dialog, so that only a dialog with a
		// message is read.
		waitFor(() -> logCount("order refused") == 1 && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_message_tv) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("支付结果", text(dialog.getWindow().getDecorView(), R.id.alertdialog_title_tv));
		assertEquals("订单提交失败，请重试。", text(dialog.getWindow().getDecorView(), R.id.alertdialog_message_tv));
		dialog.findViewById(R.id.alertdialog_ok_bt).performClick();
		// After OK on the refusal the pay screen stays open for another try.
		assertFalse(refused.isFinishing());
	}

	@Test
	public void weChatUnpaidCancelsTheOrderPaidOpensTheUpcomingOrders() throws Exception {
		logIn("13800000001", "visitor01");
		ReserationActivity form = bookedForm(openProfile(11));
		PayOnLineActivity pay = confirm(form);
		// WeChat must be selected before the pay button is tapped, or the Alipay path runs.
		pay.findViewById(R.id.wechatpay).performClick();
		tapPay(pay);
		closeWeChatAnswer(pay, "已取消支付！");
		waitFor(() -> pay.isFinishing() && logCount("cancelled: not paid") == 1);
		returnResult(form, pay);
		assertNull(started(form));

		// Result 0 makes the next WeChat payment succeed.
		WXAPIFactory.setNextPayResult(0);
		PayOnLineActivity paid = confirm(form);
		paid.findViewById(R.id.wechatpay).performClick();
		tapPay(paid);
		closeWeChatAnswer(paid, "支付成功！");
		// The success answer closes the pay screen once its dialog is confirmed, so no wait is
		// needed here.
		assertTrue(paid.isFinishing());
		assertEquals(26117, shadowOf(paid).getResultCode());
		assertUpcoming(form, paid);
	}

	private static ReserationActivity openBooking(TourInfoActivity info) {
		// This button opens the booking form with a plain start, so started() is read, not
		// startedForResult().
		info.findViewById(R.id.order_to_myself).performClick();
		Intent intent = started(info);
		assertEquals(ReserationActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ReserationActivity.class, intent).setup().get();
	}

	/** A form with the first line, the first free morning, a name and a phone. */
	private static ReserationActivity bookedForm(TourInfoActivity info) {
		ReserationActivity form = openBooking(info);
		pickFirstFreeMorning(form);
		fill(form, "小游", "13800000001");
		return form;
	}

	/** Picks the first free morning in the guide's free-time picker; returns the row's label. */
	private static String pickFirstFreeMorning(ReserationActivity form) {
		// The picker is started for a result and rebuilt from that request.
		form.findViewById(R.id.calendar_iv).performClick();
		Intent request = startedForResult(form).intent;
		assertEquals(WeekTimeActivity.class.getName(), request.getComponent().getClassName());
		WeekTimeActivity week = Robolectric.buildActivity(WeekTimeActivity.class, request).setup().get();
		settle(week);
		ListView days = week.findViewById(R.id.weektime_listview);
		String label = null;
		// Child 0 is the list header, so days start at child 1; taps go on until a free morning
		// finishes the picker, which leaves label on the row that was picked.
		for (int i = 1; i < days.getChildCount() && !week.isFinishing(); i++) {
			label = text(days.getChildAt(i), R.id.week_time_tV);
			days.getChildAt(i).findViewById(R.id.weekday_iV0).performClick();
		}
		returnResult(form, week);
		return label;
	}

	/**
	 * Overwrites both fields each time, so the validation test can blank one field at a time.
	 */
	private static void fill(ReserationActivity form, String name, String phone) {
		((EditText) form.findViewById(R.id.name_et)).setText(name);
		((EditText) form.findViewById(R.id.phochat_et)).setText(phone);
	}

	/** Confirms the form, which starts the pay screen for its result. */
	private PayOnLineActivity confirm(ReserationActivity form) {
		form.findViewById(R.id.order_confirm_iv).performClick();
		IntentForResult request = startedForResult(form);
		assertEquals(PayOnLineActivity.class.getName(), request.intent.getComponent().getClassName());
		// The form must start the pay screen for a result with request code 26118.
		assertEquals(26118, request.requestCode);
		return Robolectric.buildActivity(PayOnLineActivity.class, request.intent).setup().get();
	}

	private static void tapPay(PayOnLineActivity pay) {
		// The pay button is found by its label "立即支付", not by id.
		viewWithText(pay.getWindow().getDecorView(), "立即支付").performClick();
	}

	/** WeChat answers in WXPayEntryActivity, whose result dialog hands the answer to the pay screen. */
	private static void closeWeChatAnswer(PayOnLineActivity pay, String message) {
		// The lambda needs an effectively final holder; compareAndSet keeps the first intent
		// found, so a later poll that returns null cannot clear it.
		AtomicReference<Intent> answer = new AtomicReference<Intent>();
		waitFor(() -> {
			answer.compareAndSet(null, started(pay));
			return answer.get() != null;
		});
		assertEquals(WXPayEntryActivity.class.getName(), answer.get().getComponent().getClassName());
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer.get()).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.alertdialog_message_tv));
		dialog.findViewById(R.id.alertdialog_ok_bt).performClick();
		// Confirming the result dialog closes WXPayEntryActivity as well.
		assertTrue(entry.isFinishing());
	}

	/** A paid order closes the form and opens the upcoming orders, which list it. */
	private void assertUpcoming(ReserationActivity form, PayOnLineActivity paid) {
		// Handing the paid result back must close the form and start the order list with status 0,
		// whose upcoming list is checked.
		returnResult(form, paid);
		assertTrue(form.isFinishing());
		Intent orders = started(form);
		assertEquals(VisitorOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(0, orders.getIntExtra("status", -1));
		VisitorOrderActivity list = Robolectric.buildActivity(VisitorOrderActivity.class, orders).setup().get();
		settle(list);
		// The order just paid is the last one created in the server log, so its number must show
		// in a row of the upcoming list.
		String orderNum = lastCreatedOrder();
		assertTrue(texts(list.findViewById(R.id.willstart_order_listview)).stream().anyMatch(t -> t.contains(orderNum)));
	}

	/**
	 * Scans the whole log and keeps the last match, so after several bookings the newest order
	 * number wins; returns null when none was created.
	 */
	private String lastCreatedOrder() {
		String num = null;
		for (String line : server.log()) {
			Matcher m = Pattern.compile("order (JV\\d+) \\(id \\d+\\) created").matcher(line);
			if (m.find()) {
				num = m.group(1);
			}
		}
		return num;
	}
}
