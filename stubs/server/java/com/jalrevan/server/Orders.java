package com.jalrevan.server;

import com.jalrevan.server.StubServer.Reply;
import com.jalrevan.server.StubServer.Request;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Part of the stand-in for the app's own server (see StubServer).
 * 订单：下单与取消（OrderOpServlet）、取消支付、游客和导游的订单列表、游客评价导游。
 */
final class Orders implements StubServer.Handler {

	private static final DateTimeFormatter NUM_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	private final StubServer server;
	private final Store store;

	Orders(StubServer server, Store store) {
		this.server = server;
		this.store = store;
	}

	@Override
	public Reply handle(Request r) throws Exception {
		switch (r.name) {
		case "OrderOpServlet":
			Map<String, String> f = r.form();
			return f.containsKey("order_id") ? cancel(f) : create(f);
		case "CanclePayServlet":
			return canclePay(r);
		case "OrderServletForTour":
			return list(r, false);
		case "OrderServletForGuide":
			return list(r, true);
		case "AddGuideCommentServlet":
			return addGuideComment(r);
		default:
			return null;
		}
	}

	/**
	 * NewOrderBean.getOrderInfo()：tId, guideID, routeID, name, pho_wechat, visitor_num, price, time,
	 * year, month, day。所选时段须是导游空闲且未被预订的。回复 {"o":0,"orderId":..,"orderNum":..}，
	 * o 不为 0 表示失败。
	 */
	private Reply create(Map<String, String> f) throws Exception {
		Store.User visitor = store.user(Request.toInt(f.get("tId"), -1));
		Store.User guide = store.user(Request.toInt(f.get("guideID"), -1));
		int line = Request.toInt(f.get("routeID"), -1);
		int time = Request.toInt(f.get("time"), -1);
		LocalDate date;
		try {
			date = LocalDate.of(Request.toInt(f.get("year"), 0), Request.toInt(f.get("month"), 0), Request.toInt(f.get("day"), 0));
		} catch (Exception e) {
			date = null;
		}
		int o = 0;
		if (visitor == null) {
			o = 1;
		} else if (guide == null || !guide.guide || !guide.routes.containsKey(line)) {
			o = 2;
		} else if (date == null || date.isBefore(LocalDate.now()) || time < 0 || time > 2) {
			o = 3;
		} else {
			int opt = store.optional(guide, date);
			int sel = store.selected(guide, date);
			boolean free = opt == 2 || opt == time;
			boolean taken = sel == 2 || sel == time || (time == 2 && sel != -1);
			if (!free || taken) {
				o = 4;
			}
		}
		if (o != 0) {
			server.log("order refused (" + o + ") for uid " + f.get("tId"));
			return Reply.text(new JSONObject().put("o", o));
		}
		Store.Order d = new Store.Order();
		d.id = store.orders.isEmpty() ? 1 : store.orders.lastKey() + 1;
		d.orderNum = "JV" + LocalDate.now().format(NUM_DAY) + String.format("%04d", d.id);
		d.visitor = visitor.uId;
		d.guide = guide.uId;
		d.line = line;
		d.name = f.get("name") == null ? "" : f.get("name");
		d.phone = f.get("pho_wechat") == null ? "" : f.get("pho_wechat");
		d.num = Request.toInt(f.get("visitor_num"), 1);
		d.price = Request.toInt(f.get("price"), guide.routes.get(line));
		d.date = date;
		d.time = time;
		d.status = Store.ORDER_OPEN;
		store.orders.put(d.id, d);
		server.log("order " + d.orderNum + " (id " + d.id + ") created: visitor " + d.visitor + ", guide " + d.guide
				+ ", line " + d.line + ", " + visitTime(d));
		return Reply.text(new JSONObject().put("o", 0).put("orderId", d.id).put("orderNum", d.orderNum));
	}

	/** order_id=<订单号>&type=<0 游客取消 | 1 导游取消>：只有待出行的订单能取消，取消后等待退款 */
	private Reply cancel(Map<String, String> f) {
		Store.Order d = store.orderByNum(f.get("order_id"));
		if (d == null || store.status(d) != Store.ORDER_OPEN) {
			return Reply.text("false");
		}
		d.status = Store.ORDER_REFUNDING;
		server.log("order " + d.orderNum + " cancelled by " + ("1".equals(f.get("type")) ? "guide" : "visitor"));
		return Reply.text("true");
	}

	/** 支付没有完成：orderId=<int>，未付款的订单就此取消 */
	private Reply canclePay(Request r) {
		Store.Order d = store.orders.get(Request.toInt(r.form().get("orderId"), -1));
		if (d == null || store.status(d) != Store.ORDER_OPEN) {
			return Reply.text("false");
		}
		d.status = Store.ORDER_UNPAID_CANCELLED;
		server.log("order " + d.orderNum + " cancelled: not paid");
		return Reply.text("true");
	}

	static String visitTime(Store.Order d) {
		String[] part = { "上午", "下午", "全天" };
		return d.date.getYear() + "年" + d.date.getMonthValue() + "月" + d.date.getDayOfMonth() + "日 " + part[d.time];
	}

	/** id=<uid>&status=<0 待出行 | 1 已完成（含已评价、已取消、退款）>，待出行按日期先后，已完成新的在前 */
	private Reply list(Request r, final boolean forGuide) throws Exception {
		int uid = r.intParam("id", -1);
		final boolean upcoming = r.intParam("status", 0) == 0;
		List<Store.Order> list = new ArrayList<Store.Order>();
		for (Store.Order d : store.orders.values()) {
			int s = store.status(d);
			if ((forGuide ? d.guide : d.visitor) == uid && (s == Store.ORDER_OPEN) == upcoming
					&& !(forGuide && s == Store.ORDER_UNPAID_CANCELLED)) {
				list.add(d);
			}
		}
		Collections.sort(list, new Comparator<Store.Order>() {
			@Override
			public int compare(Store.Order a, Store.Order b) {
				int c = a.date.compareTo(b.date);
				c = c != 0 ? c : a.id - b.id;
				return upcoming ? c : -c;
			}
		});
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Store.Order d : list) {
			Store.Line l = store.line(d.line);
			Store.User g = store.user(d.guide);
			Store.User v = store.user(d.visitor);
			JSONObject o = new JSONObject().put("orderNum", d.orderNum).put("status", store.status(d))
					.put("lineImg", l.headicon).put("lineName", l.name).put("personName", d.name)
					.put("visitTime", visitTime(d)).put("type", l.type).put("lineID", l.id).put("price", d.price);
			if (forGuide) {
				o.put("personTel", d.phone).put("visitorID", v.uId).put("visitorName", v.uName);
			} else {
				o.put("tourTel", g.phoneNum).put("tourName", g.uName).put("tourID", g.uId);
			}
			items.add(o);
		}
		return Content.page(items, r, "pagesize");
	}

	/** orderId=<订单号>&content=<URL 编码的评价>：已完成的订单才能评价，评价后状态为 2，游客加积分 */
	private Reply addGuideComment(Request r) throws Exception {
		Map<String, String> f = r.form();
		Store.Order d = store.orderByNum(f.get("orderId"));
		String text = f.get("content") == null ? "" : f.get("content").trim();
		if (d == null || store.status(d) != Store.ORDER_DONE || text.length() == 0) {
			return Reply.text(new JSONObject().put("o", 1));
		}
		Store.User v = store.user(d.visitor);
		store.addComment(1, d.guide, v.uId, d.id, text);
		d.status = Store.ORDER_COMMENTED;
		v.integral += Content.COMMENT_POINTS;
		store.bump("guide");
		server.log("order " + d.orderNum + " commented by uid " + v.uId);
		return Reply.text(new JSONObject().put("o", 0).put("a", v.integral));
	}
}
