package com.jalrevan.server;

import com.jalrevan.server.StubServer.Reply;
import com.jalrevan.server.StubServer.Request;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * Part of the stand-in for the app's own server (see StubServer).
 * 网页、图片和安装包：应用版本、APK、协议/服务/手册/取消政策页、意见反馈页、
 * 线路的网页版；图片按路径取上传的，其余一律给占位图。
 */
final class Pages implements StubServer.Handler {

	private static byte[] placeholder;

	private final StubServer server;
	private final Store store;

	Pages(StubServer server, Store store) {
		this.server = server;
		this.store = store;
	}

	@Override
	public Reply handle(Request r) throws Exception {
		switch (r.name) {
		case "UpdateVersionServlet":
			return version();
		case "protocol.jsp":
			return Reply.html(page("用户协议", "<p>欢迎使用 JalreVan。注册即表示您同意本协议。</p>"));
		case "service.jsp":
			return Reply.html(page("文化使者服务条款", "<p>文化使者须如实填写资料，接单后按时带游客出行。</p>"));
		case "manual.jsp":
			return Reply.html(page("使用手册", "<p>首页按城市浏览文化线路，文化使者页预订导游，我的页管理订单。</p>"));
		case "cancel.jsp":
			return Reply.html(page("取消政策", "<p>出行日前取消订单，费用全额原路退还。</p>"));
		case "SuggestServlet":
			return suggest(r);
		default:
			break;
		}
		if (r.name.equals(apkName())) {
			return apk();
		}
		String n = r.name.toLowerCase();
		if (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".gif")) {
			byte[] b = store.images.get(r.relative);
			return Reply.data("image/png", b != null ? b : placeholder());
		}
		return null;
	}

	private String apkName() {
		return "JalreVan-" + store.appVersionName + ".apk";
	}

	/** apkSize 以 KB 计，下载的文件正好这么大 */
	private Reply version() throws Exception {
		JSONObject o = new JSONObject();
		o.put("versionServerName", store.appVersionName);
		o.put("id", store.appVersionCode);
		o.put("apkSize", store.apkSizeKB);
		o.put("isUpdate", store.appForced);
		o.put("downloadUrl", "http://www.travel-service.example/YoungTravel/apk/" + apkName());
		o.put("updateContent", store.appNotes);
		return Reply.text(o);
	}

	/** 占位的安装包：大小与 apkSize 相符，但不是签过名的 APK，客户端的签名检查会拒绝它 */
	private Reply apk() {
		byte[] b = new byte[(int) (store.apkSizeKB * 1024)];
		byte[] head = ("JalreVan " + store.appVersionName + " (" + store.appVersionCode + ") placeholder package, not a signed APK\n")
				.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(head, 0, b, 0, Math.min(head.length, b.length));
		server.log("apk " + apkName() + " downloaded");
		return Reply.data("application/vnd.android.package-archive", b);
	}

	/** 意见反馈：GET 给表单（页面提供 filename(path) 给客户端选图后回调），表单提交后记下反馈 */
	private Reply suggest(Request r) {
		Map<String, String> f = r.method.equals("POST") ? Request.parse(new String(r.raw, StandardCharsets.UTF_8)) : r.query;
		String myid = f.get("myid") == null ? "" : f.get("myid");
		String content = f.get("content");
		if (content != null && content.trim().length() > 0) {
			String image = f.get("image") == null ? "" : f.get("image");
			store.suggestions.add(myid + ": " + content.trim() + (image.length() > 0 ? " [" + image + "]" : ""));
			server.log("suggestion from uid " + myid + ": " + content.trim());
			return Reply.html(page("意见反馈", "<p>感谢您的反馈，我们会尽快处理。</p>"));
		}
		return Reply.html(page("意见反馈", "<form method=\"post\" action=\"SuggestServlet\">"
				+ "<input type=\"hidden\" name=\"myid\" value=\"" + esc(myid) + "\">"
				+ "<input type=\"hidden\" name=\"image\" id=\"image\" value=\"\">"
				+ "<p><textarea name=\"content\" rows=\"6\" style=\"width:100%\" placeholder=\"请写下您的意见或建议\"></textarea></p>"
				+ "<p><button type=\"button\" onclick=\"uploadFile.getFileName()\">添加图片</button> <span id=\"file\"></span></p>"
				+ "<p><button type=\"submit\">提交</button></p></form>"
				+ "<script>function filename(path){document.getElementById('image').value=path;"
				+ "document.getElementById('file').innerText=path;}</script>"));
	}

	/** 线路的网页版：故事类线路的详情页和分享链接 */
	static Reply route(Store.Line l) {
		if (l == null) {
			return Reply.html(page("线路不存在", "<p>没有找到这条线路。</p>"));
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<p><img src=\"").append(esc(l.picture)).append("\" alt=\"\"></p>");
		sb.append("<p>").append(esc(l.city)).append(" · ").append(esc(l.address)).append("</p>");
		sb.append("<p>").append(esc(l.introduce)).append("</p>");
		if (l.morning.length() > 0) {
			sb.append("<h2>行程</h2><p>上午：").append(esc(l.morning)).append("</p><p>下午：").append(esc(l.afternoon)).append("</p>");
		}
		return Reply.html(page(l.name, sb.toString()));
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
				+ "<style>body{font-family:sans-serif;margin:16px;line-height:1.6;color:#333}h1{font-size:20px}"
				+ "h2{font-size:17px}img{max-width:100%}</style></head><body><h1>" + esc(title) + "</h1>" + body
				+ "</body></html>";
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static synchronized byte[] placeholder() throws Exception {
		if (placeholder == null) {
			InputStream in = Pages.class.getResourceAsStream("/placeholder.png");
			if (in == null) {
				throw new IllegalStateException("placeholder.png is not on the class path");
			}
			placeholder = Store.readAll(in);
		}
		return placeholder;
	}
}
