/*
 * Answers the account requests by request name: handle sends each known servlet name to one method
 * and returns null for any other name. Login and third-party login both end in signIn, which marks
 * the user online and stores the push user and channel ids (empty when absent), then reply with
 * the object from account(). In that object, museumNum and attractionsNum are the sizes of the
 * user's footprints of type 1 and 2. Registration and password reset each use up a six-digit code
 * made by sendMessage. The code is kept under "account|type" (0 register, 1 reset) for ten
 * minutes, and checkCode removes it only when it matches in time. Profile and story edits by a
 * guide bump the "guide" version.
 */
package com.jalrevan.server;

import com.jalrevan.server.StubServer.Reply;
import com.jalrevan.server.StubServer.Request;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the app's own server (see StubServer).
 * 账号：登录、第三方登录、注册、短信验证码、找回密码、退出、个人资料、头像、我的故事、会话用户信息。
 */
final class Accounts implements StubServer.Handler {

	private final StubServer server;
	private final Store store;
	private final Random random = new Random();

	Accounts(StubServer server, Store store) {
		this.server = server;
		this.store = store;
	}

	@Override
	public Reply handle(Request r) throws Exception {
		switch (r.name) {
		case "LoginServlet":
			return login(r);
		case "OtherLoginServlet":
			return otherLogin(r);
		case "RegistServlet":
			return regist(r);
		case "SendMessageServlet":
			return sendMessage(r);
		case "FindPasswordServlet":
			return findPassword(r);
		case "LogoutServlet":
			return logout(r);
		case "UserInfoServlet":
			return userInfo(r);
		case "UpdateInfoServlet":
			return updateInfo(r);
		case "UpdateStoryServlet":
			return updateStory(r);
		case "ChatInfoServlet":
			return chatInfo(r);
		default:
			return null;
		}
	}

	/** 账号对象，登录、第三方登录和用户信息共用 */
	JSONObject account(Store.User u) throws Exception {
		JSONObject o = new JSONObject();
		o.put("uId", u.uId);
		o.put("account", u.account);
		o.put("headIco", u.headIco);
		o.put("uName", u.uName);
		o.put("integral", u.integral);
		o.put("regiTime", u.regiTime);
		o.put("sex", u.sex);
		o.put("liveTime", u.liveTime);
		o.put("livePlace", u.livePlace);
		o.put("birthPlace", u.birthPlace);
		o.put("job", u.job);
		o.put("hobby", u.hobby);
		o.put("movie", u.movie);
		o.put("book", u.book);
		o.put("sport", u.sport);
		o.put("signature", u.signature);
		o.put("phoneNum", u.phoneNum);
		o.put("weChatNum", u.weChatNum);
		o.put("mystory", u.mystory);
		o.put("museumNum", store.footprints(u.uId, 1).size());
		o.put("attractionsNum", store.footprints(u.uId, 2).size());
		o.put("isTour", u.guide);
		o.put("token", u.token);
		return o;
	}

	// 账号或密码不对时回一个短于 5 个字符的正文，客户端据此提示账号或密码错误
	private Reply login(Request r) throws Exception {
		Map<String, String> f = r.form();
		Store.User u = store.userByAccount(f.get("account"));
		if (u == null || !u.password.equals(f.get("password"))) {
			server.log("login failed for " + f.get("account"));
			return Reply.text("-1");
		}
		signIn(u, f.get("userID"), f.get("channelID"));
		server.log("login " + u.account + " uid " + u.uId);
		return Reply.text(account(u));
	}

	/** QQ/微信登录：按平台和平台用户 id 找到用户，没有就新建 */
	private Reply otherLogin(Request r) throws Exception {
		JSONObject o = new JSONObject(r.text());
		String type = o.optString("loginType");
		String key = o.optString("userKey");
		if (type.length() == 0 || key.length() == 0) {
			return Reply.text("-1");
		}
		Store.User u = null;
		for (Store.User x : store.users.values()) {
			if (type.equals(x.loginType) && key.equals(x.userKey)) {
				u = x;
			}
		}
		if (u == null) {
			u = store.newUser();
			u.loginType = type;
			u.userKey = key;
			String name = o.optString("uName");
			if (name.length() > 0 && store.userByName(name) == null) {
				u.uName = name;
			}
			u.sex = o.optString("sex");
			u.livePlace = o.optString("livePlace");
			server.log("new " + type + " user " + key + " uid " + u.uId);
		}
		signIn(u, o.optString("userID"), o.optString("channelID"));
		return Reply.text(account(u));
	}

	private void signIn(Store.User u, String pushUser, String pushChannel) {
		u.online = true;
		u.pushUserId = pushUser == null ? "" : pushUser;
		u.pushChannelId = pushChannel == null ? "" : pushChannel;
	}

	// 0 成功，1 用户已存在，2 验证码错误
	private Reply regist(Request r) throws Exception {
		Map<String, String> f = r.form();
		String account = f.get("account");
		if (store.userByAccount(account) != null) {
			return Reply.text(new JSONObject().put("o", 1));
		}
		if (!checkCode(account, 0, f.get("code"))) {
			return Reply.text(new JSONObject().put("o", 2));
		}
		Store.User u = store.newUser();
		u.account = account;
		u.password = f.get("password");
		if (account.matches("^1\\d{10}$")) {
			u.phoneNum = account;
		}
		u.pushUserId = f.get("userID") == null ? "" : f.get("userID");
		u.pushChannelId = f.get("channelID") == null ? "" : f.get("channelID");
		server.log("registered " + account + " uid " + u.uId);
		return Reply.text(new JSONObject().put("o", 0));
	}

	/** 验证码不真的发出去，写进服务器日志；type 0 注册（账号须未注册），1 找回密码（账号须已注册） */
	private Reply sendMessage(Request r) throws Exception {
		Map<String, String> f = r.form();
		String account = f.get("account");
		int type = Request.toInt(f.get("type"), -1);
		boolean exists = store.userByAccount(account) != null;
		if (account == null || account.length() == 0 || (type == 0 && exists) || (type == 1 && !exists) || type < 0 || type > 1) {
			return Reply.text(new JSONObject().put("o", 1));
		}
		Store.Code c = new Store.Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.expires = LocalDateTime.now().plusMinutes(10);
		store.codes.put(account + "|" + type, c);
		server.log("SMS code for " + account + ": " + c.code);
		return Reply.text(new JSONObject().put("o", 0));
	}

	private boolean checkCode(String account, int type, String code) {
		Store.Code c = store.codes.get(account + "|" + type);
		if (c == null || code == null || !c.code.equals(code.trim()) || LocalDateTime.now().isAfter(c.expires)) {
			return false;
		}
		store.codes.remove(account + "|" + type);
		return true;
	}

	// 4 成功，1 账号未注册，2 验证码错误
	private Reply findPassword(Request r) {
		Map<String, String> f = r.form();
		Store.User u = store.userByAccount(f.get("account"));
		if (u == null) {
			return Reply.text("1");
		}
		if (!checkCode(u.account, 1, f.get("code"))) {
			return Reply.text("2");
		}
		u.password = f.get("password");
		server.log("password reset for " + u.account);
		return Reply.text("4");
	}

	private Reply logout(Request r) {
		Store.User u = store.user(Request.toInt(r.form().get("tId"), -1));
		if (u != null) {
			u.online = false;
			server.log("logout uid " + u.uId);
		}
		return Reply.text("true");
	}

	/** 账号对象，导游另带自己的线路 routeList */
	private Reply userInfo(Request r) throws Exception {
		Store.User u = store.user(r.intParam("myid", -1));
		if (u == null) {
			return Reply.empty();
		}
		JSONObject o = account(u);
		if (u.guide) {
			o.put("routeList", Content.routeList(store, u));
		}
		return Reply.text(o);
	}

	/** 资料 JSON 加可选的新头像（PNG）；回复头像的文件名（不带 images/ 和 .png），重名回 sameName */
	private Reply updateInfo(Request r) throws Exception {
		List<byte[]> parts = r.parts();
		if (parts.isEmpty()) {
			return Reply.text("false");
		}
		JSONObject o = new JSONObject(new String(parts.get(0), StandardCharsets.UTF_8));
		Store.User u = store.user(o.optInt("uId", -1));
		if (u == null) {
			return Reply.text("false");
		}
		Store.User other = store.userByName(o.optString("uName", u.uName));
		if (other != null && other != u) {
			return Reply.text("sameName");
		}
		Store.setProfile(u, o);
		if (parts.size() > 1 && parts.get(1).length > 0) {
			u.headIco = store.putImage("head_" + u.uId, parts.get(1));
			server.log("new head image for uid " + u.uId + ": " + u.headIco);
		}
		if (u.guide) {
			store.bump("guide");
		}
		String head = u.headIco.substring(u.headIco.lastIndexOf('/') + 1);
		if (head.endsWith(".png")) {
			head = head.substring(0, head.length() - 4);
		}
		return Reply.text(head);
	}

	/** <uid>|<URL 编码的故事> */
	private Reply updateStory(Request r) {
		String[] p = r.text().split("\\|", 2);
		Store.User u = store.user(Request.toInt(p[0], -1));
		if (u == null || p.length < 2) {
			return Reply.text("false");
		}
		u.mystory = Request.decode(p[1]);
		if (u.guide) {
			store.bump("guide");
		}
		return Reply.text("true");
	}

	/** 会话对象的名字和头像：ids=1,2,3 */
	private Reply chatInfo(Request r) throws Exception {
		JSONArray arr = new JSONArray();
		List<Integer> seen = new ArrayList<Integer>();
		String ids = r.param("ids");
		for (String s : (ids == null ? "" : ids).split(",")) {
			Store.User u = store.user(Request.toInt(s, -1));
			if (u != null && !seen.contains(u.uId)) {
				seen.add(u.uId);
				arr.put(new JSONObject().put("vID", u.uId).put("name", u.uName).put("headIco", u.headIco));
			}
		}
		return Reply.text(arr);
	}
}
