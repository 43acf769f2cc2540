package com.jalrevan.server;

import com.jalrevan.android.crypt.Cryptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for the app's own server (the servlets and pages under /YoungTravel/, /app/ and
 * /service/ on the app's placeholder hosts). The app reaches it as its HTTP proxy, so requests
 * arrive with absolute URIs; any host is accepted and a request is dispatched on the last path
 * segment (the servlet or page name). POST bodies are decoded with the app's own cipher
 * (crypt.Cryptor). Every reply is computed from the state in {@link Store}, seeded from seed.json.
 *
 * 用法：StubServer.start(0) 起在任意空闲端口，getPort() 取端口，log() 取日志（短信验证码也写在这里），
 * stop() 停止；publishVersion(...) 发布一个新的应用版本供测试升级流程。
 */
public final class StubServer {

	/** 一组接口的处理者：不认识的名字返回 null */
	interface Handler {
		Reply handle(Request r) throws Exception;
	}

	private final Store store;
	private final HttpServer http;
	private final ExecutorService pool;
	private final List<Handler> handlers = new ArrayList<Handler>();
	private final List<String> log = new ArrayList<String>();

	private StubServer(int port) throws IOException {
		store = Store.load();
		handlers.add(new Accounts(this, store));
		handlers.add(new Content(this, store));
		handlers.add(new Orders(this, store));
		handlers.add(new Pages(this, store));
		http = HttpServer.create(new InetSocketAddress(port), 50);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.start();
	}

	/** 启动服务器，port 为 0 时用任意空闲端口 */
	public static StubServer start(int port) {
		try {
			StubServer server = new StubServer(port);
			server.log("stub server listening on port " + server.getPort());
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** 到目前为止的日志行（请求、短信验证码、订单等） */
	public List<String> log() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	/** 发布一个新的应用版本：UpdateVersionServlet 从此报告它，APK 地址也随之改变 */
	public void publishVersion(String versionName, int versionCode, boolean forced, String notes) {
		synchronized (store) {
			store.appVersionName = versionName;
			store.appVersionCode = versionCode;
			store.appForced = forced ? 1 : 0;
			store.appNotes = notes;
		}
		log("published version " + versionName + " (" + versionCode + ")");
	}

	/** 在某城市加一位导游（带所给的线路，每条 100 元，每天全天空闲），导游数据版本随之加一；返回他的 uid */
	public int addGuide(String name, String city, int... lines) {
		synchronized (store) {
			Store.User g = store.newUser();
			g.uName = name;
			g.guide = true;
			g.guideCity = city;
			for (int line : lines) {
				g.routes.put(line, 100);
			}
			Arrays.fill(g.week, 2);
			store.bump("guide");
			log("guide " + g.uId + " " + name + " added in " + city);
			return g.uId;
		}
	}

	/** 在某城市加 n 条某类型的线路（“<城市>线路<序号>”），该类型的数据版本随之升高；测试翻页用 */
	public void addLines(String city, int type, int n) {
		synchronized (store) {
			int last = java.util.Collections.max(store.lines.keySet());
			for (int i = 1; i <= n; i++) {
				Store.Line l = new Store.Line();
				l.id = last + i;
				l.type = type;
				l.city = city;
				l.name = city + "线路" + i;
				store.lines.put(l.id, l);
			}
			store.bump(Store.versionKey(type));
		}
	}

	/** 首页轮播换成这些线路；测试用 */
	public void setHome(int... lines) {
		synchronized (store) {
			store.home.clear();
			for (int line : lines) {
				store.home.add(line);
			}
		}
	}

	/** 用户 uid 给线路 line 加 n 条评论（“评论<序号>”）；测试翻页用 */
	public void addComments(int line, int uid, int n) {
		synchronized (store) {
			for (int i = 1; i <= n; i++) {
				store.addComment(0, line, uid, 0, "评论" + i);
			}
		}
	}

	/** 游客 visitor 约导游 guide 在 inDays 天后上午走线路 line 的待出行订单；返回订单号。测试用 */
	public String addOrder(int visitor, int guide, int line, int inDays) {
		synchronized (store) {
			Store.Order d = new Store.Order();
			d.id = store.orders.lastKey() + 1;
			d.orderNum = String.format("JV20990101%04d", d.id);
			d.visitor = visitor;
			d.guide = guide;
			d.line = line;
			d.name = store.user(visitor).uName;
			d.phone = store.user(visitor).account;
			d.num = 1;
			d.price = store.user(guide).routes.get(line);
			d.date = java.time.LocalDate.now().plusDays(inDays);
			d.status = Store.ORDER_OPEN;
			store.orders.put(d.id, d);
			return d.orderNum;
		}
	}

	void log(String line) {
		synchronized (log) {
			log.add(line);
		}
		System.out.println("[stub-server] " + line);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply = null;
		try {
			Request r = new Request(exchange);
			log(r.method + " " + r.path + (r.method.equals("GET") && r.rawQuery != null ? "?" + r.rawQuery : ""));
			synchronized (store) {
				for (Handler h : handlers) {
					reply = h.handle(r);
					if (reply != null) {
						break;
					}
				}
			}
			if (reply == null) {
				reply = Reply.notFound();
			}
		} catch (Exception e) {
			log("error: " + e);
			e.printStackTrace();
			reply = new Reply(500, "text/plain; charset=UTF-8", "server error".getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		if (reply.body.length == 0) {
			exchange.sendResponseHeaders(reply.code, -1);
		} else {
			exchange.sendResponseHeaders(reply.code, reply.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply.body);
			out.close();
		}
		exchange.close();
	}

	public static void main(String[] args) {
		String port = args.length > 0 ? args[0] : System.getProperty("stub.server.port", "8080");
		StubServer server = start(Integer.parseInt(port.trim()));
		System.out.println("stub server running on port " + server.getPort());
	}

	/** 一个请求：接口名（路径最后一段）、前缀之后的相对路径、查询参数和请求体 */
	static final class Request {
		final String method;
		final String path;
		final String name;
		final String relative;
		final String rawQuery;
		final Map<String, String> query;
		final byte[] raw;
		final HttpExchange exchange;
		private byte[] body;

		Request(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			// 经代理来的请求行是绝对地址，直接来的是相对地址，两种都只取路径
			URI uri = exchange.getRequestURI();
			method = exchange.getRequestMethod().toUpperCase();
			path = uri.getPath() == null ? "/" : uri.getPath();
			String[] segs = path.split("/");
			name = segs.length == 0 ? "" : segs[segs.length - 1];
			int second = path.indexOf('/', 1);
			relative = second < 0 ? "" : path.substring(second + 1);
			rawQuery = uri.getRawQuery();
			query = parse(rawQuery);
			raw = Store.readAll(exchange.getRequestBody());
		}

		String param(String key) {
			return query.get(key);
		}

		int intParam(String key, int def) {
			return toInt(query.get(key), def);
		}

		String header(String key) {
			return exchange.getRequestHeaders().getFirst(key);
		}

		/** 用 app 的 Cryptor 解开的请求体 */
		byte[] body() {
			if (body == null) {
				body = raw.length == 0 ? raw : Cryptor.decrypt(raw);
			}
			return body;
		}

		String text() {
			return new String(body(), StandardCharsets.UTF_8);
		}

		/** 请求体里的 k=v&k=v */
		Map<String, String> form() {
			return parse(text());
		}

		/** 请求体按 Utils.getParameOfPost 拆开：每段 4 字节大端长度加内容，长度 0 表示空 */
		List<byte[]> parts() {
			List<byte[]> list = new ArrayList<byte[]>();
			byte[] b = body();
			int i = 0;
			while (i + 4 <= b.length) {
				int len = ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
				i += 4;
				if (len < 0 || i + len > b.length) {
					break;
				}
				byte[] part = new byte[len];
				System.arraycopy(b, i, part, 0, len);
				list.add(part);
				i += len;
			}
			return list;
		}

		static Map<String, String> parse(String s) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			if (s == null || s.length() == 0) {
				return map;
			}
			for (String pair : s.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(decode(k), decode(v));
			}
			return map;
		}

		static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		static int toInt(String s, int def) {
			try {
				return Integer.parseInt(s.trim());
			} catch (Exception e) {
				return def;
			}
		}
	}

	/** 一个回复：HTTP 200 的一行正文，或页面、图片、文件 */
	static final class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Reply text(Object s) {
			return new Reply(200, "text/plain; charset=UTF-8", String.valueOf(s).getBytes(StandardCharsets.UTF_8));
		}

		static Reply empty() {
			return new Reply(200, "text/plain; charset=UTF-8", new byte[0]);
		}

		static Reply html(String s) {
			return new Reply(200, "text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
		}

		static Reply data(String type, byte[] b) {
			return new Reply(200, type, b);
		}

		static Reply notFound() {
			return new Reply(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}
}
