/*
 * Answers the content and guide requests by request name, and returns null for other names. Most
 * list replies build JSON items with lineItems or guideItem and cut one page with slice. The page
 * starts at 1 and the size is read from pagesize, or pageSize for routeListByCity. For example,
 * page 2 with size 10 gives items 10 to 19, and no size gives every item. Route detail and the
 * guide profile show the comment count and preview the first three comments. Route detail returns
 * the web page from Pages when web=1 or the platform header is absent. Writes change the store
 * directly: a comment adds 5 points and bumps the version for its line type. Collections are
 * {user, type, target} triples, added only if absent and removed only if present.
 */
package com.jalrevan.server;

import com.jalrevan.server.StubServer.Reply;
import com.jalrevan.server.StubServer.Request;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the app's own server (see StubServer).
 * 内容与导游：城市、首页推荐、线路列表和详情、行程、评论、数据版本、导游列表和资料、
 * 导游空闲时间、收藏与足迹、导游申请。
 */
final class Content implements StubServer.Handler {

	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	/** 线路详情和导游资料里预览的评论条数 */
	private static final int PREVIEW = 3;
	/** 每条评论加的积分 */
	static final int COMMENT_POINTS = 5;

	private final StubServer server;
	private final Store store;

	Content(StubServer server, Store store) {
		this.server = server;
		this.store = store;
	}

	@Override
	public Reply handle(Request r) throws Exception {
		switch (r.name) {
		case "SupportCityServlet":
			return cities(r);
		case "FirstServlet":
			return first();
		case "AllRouteServlet":
			return allRoute(r);
		case "RouteDetailServlet":
			return routeDetail(r);
		case "RouteStoreStatuServlet":
			return Reply.text(store.collected(r.intParam("myid", -1), 0, r.intParam("id", -1)) ? 1 : 0);
		case "GuideRouteDetailServlet":
			return itinerary(r);
		case "CommentServlet":
			return comments(r);
		case "AddCommentServlet":
			return addComment(r);
		case "UpdateCacheServlet":
			return Reply.text(new JSONObject(store.versions));
		case "GetRouteListByCity":
			return routeListByCity(r);
		case "GuideServlet":
			return guides(r);
		case "MyServlet":
			return my(r);
		case "RouteGuideServlet":
			return routeGuides(r);
		case "GuideTimeServlet":
			return guideTime(r);
		case "GuideTimeAddServlet":
			return guideTimeAdd(r);
		case "CollectionServlet":
			return collections(r);
		case "FootPrintServlet":
			return page(lineItems(store.footprints(r.intParam("myid", -1), r.intParam("type", 1)), false), r, "pagesize");
		case "AddCollectionServlet":
			return collect(r, true);
		case "DeleteCollectionServlet":
			return collect(r, false);
		case "BecomeGuideServlet":
			return becomeGuide(r);
		default:
			return null;
		}
	}

	/** 不带参数：选城市用，含“全国”；a=0：可以申请做导游的城市 */
	private Reply cities(Request r) throws Exception {
		JSONArray arr = new JSONArray();
		boolean apply = r.param("a") != null;
		if (!apply) {
			arr.put(new JSONObject().put("city", "全国"));
		}
		for (String c : store.cities.keySet()) {
			if (!apply || store.cities.get(c)) {
				arr.put(new JSONObject().put("city", c));
			}
		}
		return Reply.text(arr);
	}

	private Reply first() throws Exception {
		JSONArray arr = new JSONArray();
		for (Integer id : store.home) {
			Store.Line l = store.line(id);
			if (l != null) {
				arr.put(new JSONObject().put("id", l.id).put("name", l.name).put("recommend_pic", l.recommendPic).put("type", l.type));
			}
		}
		return Reply.text(arr);
	}

	private Reply allRoute(Request r) throws Exception {
		List<Store.Line> list = store.lines(r.param("city"), r.intParam("type", 0));
		return page(lineItems(list, true), r, "pagesize");
	}

	static List<JSONObject> lineItems(List<Store.Line> list, boolean daoYu) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Store.Line l : list) {
			JSONObject o = new JSONObject().put("id", l.id).put("name", l.name);
			if (daoYu) {
				o.put("daoYu", l.daoYu);
			}
			items.add(o.put("introduce", l.introduce).put("headicon", l.headicon).put("type", l.type));
		}
		return items;
	}

	/** 一页：page 从 1 起，pagesize 不给则全部，超出末尾为 [] */
	static Reply page(List<JSONObject> items, Request r, String sizeKey) {
		return Reply.text(slice(items, r, sizeKey));
	}

	static JSONArray slice(List<JSONObject> items, Request r, String sizeKey) {
		int page = Math.max(1, r.intParam("page", 1));
		int size = r.intParam(sizeKey, 0);
		JSONArray arr = new JSONArray();
		int from = size > 0 ? (page - 1) * size : 0;
		int to = size > 0 ? Math.min(items.size(), from + size) : items.size();
		for (int i = from; i < to; i++) {
			arr.put(items.get(i));
		}
		return arr;
	}

	/** 客户端要 JSON（一个元素的数组）；WebView 和分享链接（web=1，不带客户端的请求头）要网页 */
	private Reply routeDetail(Request r) throws Exception {
		Store.Line l = store.line(r.intParam("id", -1));
		if ("1".equals(r.param("web")) || r.header("platform") == null) {
			return Pages.route(l);
		}
		if (l == null) {
			return Reply.text("[]");
		}
		int myid = r.intParam("myid", -1);
		JSONObject o = new JSONObject();
		o.put("id", l.id);
		o.put("type", l.type);
		o.put("name", l.name);
		o.put("address", l.address);
		o.put("introduce", l.introduce);
		o.put("picture", l.picture);
		o.put("recommend", l.recommend);
		o.put("openTime", l.openTime);
		o.put("price", l.price);
		o.put("visitTime", l.visitTime);
		o.put("storeStatus", store.collected(myid, 0, l.id) ? 1 : 0);
		List<Store.Comment> comments = store.comments(0, l.id);
		o.put("commentNum", comments.size());
		o.put("city", l.city);
		JSONArray cl = new JSONArray();
		for (int i = 0; i < comments.size() && i < PREVIEW; i++) {
			Store.Comment c = comments.get(i);
			Store.User u = store.user(c.user);
			cl.put(new JSONObject().put("id", c.id).put("commentPersonID", c.user).put("commentPerson", u.uName)
					.put("commentTime", c.time).put("commentHeadicon", u.headIco).put("commentContent", c.content));
		}
		o.put("commentList", cl);
		JSONArray st = new JSONArray();
		for (Store.Feature f : l.store) {
			st.put(new JSONObject().put("id", f.id).put("pictureAddress", f.picture).put("pictureName", f.name));
		}
		o.put("store", st);
		return Reply.text(new JSONArray().put(o));
	}

	private Reply itinerary(Request r) throws Exception {
		Store.Line l = store.line(r.intParam("id", -1));
		if (l == null) {
			return Reply.empty();
		}
		return Reply.text(new JSONObject().put("morning", l.morning).put("afternoon", l.afternoon).put("lead", l.lead));
	}

	/** type 0 线路评论，1 导游评论，新的在前 */
	private Reply comments(Request r) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Store.Comment c : store.comments(r.intParam("type", 0), r.intParam("id", -1))) {
			Store.User u = store.user(c.user);
			items.add(new JSONObject().put("id", c.id).put("commentPersonID", c.user).put("headicon", u.headIco)
					.put("username", u.uName).put("commenttime", c.time).put("content", c.content));
		}
		return page(items, r, "pagesize");
	}

	/** <uid>|<lineId>|<URL 编码的评论>；回复新的积分 */
	private Reply addComment(Request r) {
		String[] p = r.text().split("\\|", 3);
		Store.User u = p.length == 3 ? store.user(Request.toInt(p[0], -1)) : null;
		Store.Line l = p.length == 3 ? store.line(Request.toInt(p[1], -1)) : null;
		String text = p.length == 3 ? Request.decode(p[2]).trim() : "";
		if (u == null || l == null || text.length() == 0) {
			return Reply.text("false");
		}
		store.addComment(0, l.id, u.uId, 0, text);
		u.integral += COMMENT_POINTS;
		store.bump(Store.versionKey(l.type));
		server.log("comment on line " + l.id + " by uid " + u.uId);
		return Reply.text(u.integral);
	}

	/** 申请做导游时选的城市里可带的线路（美食和故事线路不带导游） */
	private Reply routeListByCity(Request r) throws Exception {
		String city = r.param("city");
		if (city == null || city.length() == 0) {
			return Reply.text(new JSONObject().put("o", -1));
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Store.Line l : store.lines(city, 0)) {
			if (l.type != 3 && l.type != 4) {
				items.add(new JSONObject().put("id", l.id).put("name", l.name));
			}
		}
		return Reply.text(new JSONObject().put("o", 0).put("a", slice(items, r, "pageSize")));
	}

	JSONObject guideItem(Store.User g) throws Exception {
		return new JSONObject().put("id", g.uId).put("name", g.uName).put("headicon", g.headIco).put("sign", g.signature)
				.put("sex", "男".equals(g.sex)).put("validation", g.validation);
	}

	/** 某城市的导游，“全国”或不带城市为全部 */
	private Reply guides(Request r) throws Exception {
		String city = r.param("city");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Store.User g : store.users.values()) {
			if (g.guide && (Store.isAll(city) || g.guideCity.equals(city))) {
				items.add(guideItem(g));
			}
		}
		return page(items, r, "pagesize");
	}

	/** 带某条线路的导游：后面几页带的是 lineID，第一页是 id */
	private Reply routeGuides(Request r) throws Exception {
		int line = r.intParam("id", -1);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Store.User g : store.users.values()) {
			if (g.guide && g.routes.containsKey(line)) {
				items.add(guideItem(g));
			}
		}
		return page(items, r, "pagesize");
	}

	static JSONArray routeList(Store store, Store.User g) throws Exception {
		JSONArray arr = new JSONArray();
		for (Integer id : g.routes.keySet()) {
			Store.Line l = store.line(id);
			if (l != null) {
				arr.put(new JSONObject().put("routeid", l.id).put("routename", l.name).put("price", g.routes.get(id))
						.put("image", l.headicon).put("type", l.type));
			}
		}
		return arr;
	}

	/** identity=1 导游资料（myid 是否关注了他），identity=0 游客资料 */
	private Reply my(Request r) throws Exception {
		Store.User u = store.user(r.intParam("id", -1));
		if (u == null) {
			return Reply.empty();
		}
		if (r.intParam("identity", 1) == 0) {
			return Reply.text(new JSONObject().put("vID", u.uId).put("headIco", u.headIco).put("name", u.uName)
					.put("livePlace", u.livePlace).put("birthPlace", u.birthPlace).put("job", u.job).put("hobby", u.hobby)
					.put("movie", u.movie).put("book", u.book).put("sport", u.sport).put("introduction", u.signature));
		}
		JSONObject o = new JSONObject();
		o.put("uId", u.uId);
		o.put("grade", u.grade);
		o.put("headicon", u.headIco);
		o.put("username", u.uName);
		o.put("liveTime", u.liveTime);
		o.put("address", u.livePlace);
		o.put("hobby", u.hobby);
		o.put("movie", u.movie);
		o.put("book", u.book);
		o.put("sport", u.sport);
		o.put("major", u.major);
		o.put("sign", u.signature);
		o.put("story", u.mystory);
		o.put("phone", u.phoneNum);
		o.put("status", store.collected(r.intParam("myid", -1), 1, u.uId) ? 1 : 0);
		List<Store.Comment> comments = store.comments(1, u.uId);
		o.put("commentNum", comments.size());
		o.put("validation", u.validation);
		JSONArray cl = new JSONArray();
		for (int i = 0; i < comments.size() && i < PREVIEW; i++) {
			Store.Comment c = comments.get(i);
			Store.User p = store.user(c.user);
			cl.put(new JSONObject().put("commentPersonID", c.user).put("pHeadicon", p.headIco).put("person", p.uName)
					.put("time", c.time).put("content", c.content));
		}
		o.put("commentList", cl);
		o.put("routeList", routeList(store, u));
		return Reply.text(o);
	}

	/** 导游从今天起 7 天的空闲（optional）和已被预订的时段（selected） */
	private Reply guideTime(Request r) throws Exception {
		Store.User g = store.user(r.intParam("id", -1));
		if (g == null || !g.guide) {
			return Reply.empty();
		}
		JSONArray arr = new JSONArray();
		LocalDate today = LocalDate.now();
		for (int i = 0; i < 7; i++) {
			LocalDate d = today.plusDays(i);
			arr.put(new JSONObject().put("year", d.getYear()).put("month", d.getMonthValue()).put("day", d.getDayOfMonth())
					.put("weekDay", WEEK[d.getDayOfWeek().getValue() - 1]).put("optional", store.optional(g, d))
					.put("selected", store.selected(g, d)));
		}
		return Reply.text(arr);
	}

	/** <uid>|<同 GuideTimeServlet 的数组，optional 是导游改过的> */
	private Reply guideTimeAdd(Request r) throws Exception {
		String[] p = r.text().split("\\|", 2);
		Store.User g = store.user(Request.toInt(p[0], -1));
		if (g == null || !g.guide || p.length < 2) {
			return Reply.text("false");
		}
		JSONArray arr = new JSONArray(p[1]);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			LocalDate d = LocalDate.of(Request.toInt(o.optString("year"), 0), Request.toInt(o.optString("month"), 0),
					Request.toInt(o.optString("day"), 0));
			g.free.put(d, o.optInt("optional", -1));
		}
		store.bump("guide");
		server.log("free time of guide " + g.uId + " saved");
		return Reply.text("true");
	}

	/** type=0 收藏的线路（myid），type=1 关注的导游（id） */
	private Reply collections(Request r) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		if (r.intParam("type", 0) == 0) {
			List<Store.Line> list = new ArrayList<Store.Line>();
			for (Integer id : store.collectionsOf(r.intParam("myid", -1), 0)) {
				if (store.line(id) != null) {
					list.add(store.line(id));
				}
			}
			items = lineItems(list, false);
		} else {
			for (Integer id : store.collectionsOf(r.intParam("id", -1), 1)) {
				Store.User g = store.user(id);
				if (g != null) {
					items.add(guideItem(g));
				}
			}
		}
		return page(items, r, "pagesize");
	}

	/** <uid>|<0 线路 1 导游>|<id>：{"flag":true} 表示已收藏/已取消 */
	private Reply collect(Request r, boolean add) throws Exception {
		String[] p = r.text().split("\\|");
		int user = p.length == 3 ? Request.toInt(p[0], -1) : -1;
		int type = p.length == 3 ? Request.toInt(p[1], -1) : -1;
		int target = p.length == 3 ? Request.toInt(p[2], -1) : -1;
		boolean ok = store.user(user) != null
				&& ((type == 0 && store.line(target) != null) || (type == 1 && store.user(target) != null && store.user(target).guide));
		if (ok) {
			int i = store.findCollection(user, type, target);
			if (add && i < 0) {
				store.collections.add(new int[] { user, type, target });
			} else if (!add && i >= 0) {
				store.collections.remove(i);
			}
		}
		return Reply.text(new JSONObject().put("flag", ok));
	}

	/** 申请 JSON 加两张身份证照片；0 成功，-2 已申请过（或已是导游），-1 出错 */
	private Reply becomeGuide(Request r) throws Exception {
		List<byte[]> parts = r.parts();
		if (parts.isEmpty()) {
			return Reply.text(new JSONObject().put("o", -1));
		}
		JSONObject info = new JSONObject(new String(parts.get(0), StandardCharsets.UTF_8));
		Store.User u = store.user(info.optInt("tId", -1));
		if (u == null) {
			return Reply.text(new JSONObject().put("o", -1));
		}
		if (u.guide || store.applications.containsKey(u.uId)) {
			return Reply.text(new JSONObject().put("o", -2));
		}
		Store.Application a = new Store.Application();
		a.uId = u.uId;
		a.info = info;
		if (parts.size() > 1 && parts.get(1).length > 0) {
			a.idCard1 = store.putImage("idcard_" + u.uId, parts.get(1));
		}
		if (parts.size() > 2 && parts.get(2).length > 0) {
			a.idCard2 = store.putImage("idcard_" + u.uId, parts.get(2));
		}
		a.time = LocalDateTime.now().format(Store.MINUTE);
		store.applications.put(u.uId, a);
		server.log("guide application from uid " + u.uId + ": " + info.optString("city") + " routes " + info.optString("route"));
		return Reply.text(new JSONObject().put("o", 0));
	}
}
