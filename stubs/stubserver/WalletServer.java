// Stand-in for the wallet server, for local runs and tests; not the real server.
// WalletServer: the HTTP side (JDK com.sun.net.httpserver, 127.0.0.1). Every path but /acquirer
// takes a JSON request (POST body, or a form/query value holding it) and answers JSON from Wallet.
// /acquirer is the card page the app's WebView posts to. Run: java stubserver.WalletServer [port]
// [data.json]; from tests: WalletServer.start(port) ... stop().
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class WalletServer {
	public static final int DEFAULT_PORT = 8765;

	private final HttpServer http;
	private final ExecutorService pool;
	private final Wallet wallet;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private WalletServer(int port, String dataJson) throws IOException {
		wallet = new Wallet(dataJson);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		wallet.acquirerUrl = "http://127.0.0.1:" + port() + "/acquirer";
		http.createContext("/", this::api);
		http.createContext("/acquirer", this::acquirer);
		pool = Executors.newFixedThreadPool(4);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts on 127.0.0.1:port (0 = any free port) with the data file found by {@link #dataFile()}. */
	public static WalletServer start(int port) throws IOException {
		return start(port, dataFile().getPath());
	}

	public static WalletServer start(int port, String dataPath) throws IOException {
		return new WalletServer(port, new String(Files.readAllBytes(new File(dataPath).toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * The data file: the system property stubserver.data if set, else stubs/stubserver/data.json under
	 * the working directory or one of its parents.
	 */
	public static File dataFile() {
		String p = System.getProperty("stubserver.data");
		if (p != null) return new File(p);
		for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/stubserver/data.json");
			if (f.isFile()) return f;
		}
		return new File("stubs/stubserver/data.json");
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The address the app should use, e.g. http://127.0.0.1:8765/ */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	// ---- what tests may read or do ----

	/** The last password "sent by SMS" to the phone (79261234567, 9261234567, +7 926...), or null. */
	public String lastPassword(String phone) {
		return sms(phone, 2);
	}

	/** The text of the last SMS sent to the phone, or null. */
	public String lastSms(String phone) {
		return sms(phone, 1);
	}

	private String sms(String phone, int part) {
		synchronized (wallet) {
			for (int i = wallet.sms.size() - 1; i >= 0; i--) if (wallet.sms.get(i)[0].equals(Wallet.digits(phone))) return wallet.sms.get(i)[part];
			return null;
		}
	}

	/** Balance in roubles, or null for an unknown phone. */
	public Double balance(String phone) {
		synchronized (wallet) {
			Wallet.Account a = wallet.accounts.get(Wallet.digits(phone));
			return a == null ? null : a.balance / 100.0;
		}
	}

	/** Forgets every session: the next request with an old sid gets the re-auth answer (code 401). */
	public void expireSessions() {
		synchronized (wallet) {
			wallet.sessions.clear();
		}
	}

	/** Completes a pending card operation as the acquirer page would; see Wallet.acquire. */
	public String acquire(String orderId, String pan, boolean approve) {
		return wallet.acquire(orderId, pan, approve);
	}

	/** Every request body received (after decoding), oldest first. */
	public List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** E-mailed receipts: {phone, transfer_id, type, email, text}. */
	public List<Map<String, Object>> receipts() {
		synchronized (wallet) {
			return new ArrayList<Map<String, Object>>(wallet.receipts);
		}
	}

	/** Requests for new services (catalog_add): {phone, name, cat_id, datetime}. */
	public List<Map<String, Object>> newGoodRequests() {
		synchronized (wallet) {
			return new ArrayList<Map<String, Object>>(wallet.newGoods);
		}
	}

	/** Uploaded log rows: [phone, datetime, tag, event, extra]. */
	public List<List<Object>> logs() {
		synchronized (wallet) {
			return new ArrayList<List<Object>>(wallet.logs);
		}
	}

	/** Answers one JSON request without HTTP. */
	public String handle(String json) {
		return Json.write(wallet.handle(Json.parseObject(json)));
	}

	// ---- HTTP ----

	private static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return b.toString("UTF-8");
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null) return m;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
		return m;
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private void api(HttpExchange ex) throws IOException {
		try {
			String text = body(ex).trim();
			if (!text.startsWith("{")) {
				// a form or query string: either one value holds the JSON, or the pairs are the request
				Map<String, String> f = form(text.isEmpty() ? ex.getRequestURI().getRawQuery() : text);
				text = null;
				for (String v : f.values()) if (v.trim().startsWith("{")) text = v.trim();
				if (text == null && f.containsKey("request")) text = Json.write(f);
			}
			if (text == null) {
				send(ex, 400, "application/json; charset=utf-8", Json.write(Wallet.error("Неверный формат запроса")));
				return;
			}
			requests.add(text);
			Map<String, Object> req;
			try {
				req = Json.parseObject(text);
			} catch (IllegalArgumentException e) {
				send(ex, 400, "application/json; charset=utf-8", Json.write(Wallet.error("Неверный формат запроса")));
				return;
			}
			send(ex, 200, "application/json; charset=utf-8", Json.write(wallet.handle(req)));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", Json.write(Wallet.error("Внутренняя ошибка сервера")));
		} finally {
			ex.close();
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	/**
	 * The bank's card page. It takes the acquirer_post fields plus ok_url/ko_url; with a linked card
	 * (or a "pan" field) it completes the operation and redirects to ok_url, "decline=1" goes to
	 * ko_url, and otherwise it shows a form asking for the card number.
	 */
	private void acquirer(HttpExchange ex) throws IOException {
		try {
			Map<String, String> f = form(ex.getRequestURI().getRawQuery());
			f.putAll(form(body(ex)));
			String r = wallet.acquire(String.valueOf(f.get("order_id")), f.get("pan"), !"1".equals(f.get("decline")));
			String target = r.equals("ok") ? f.get("ok_url") : r.equals("declined") ? f.get("ko_url") : null;
			if (target != null && !target.isEmpty()) {
				ex.getResponseHeaders().set("Location", target);
				ex.sendResponseHeaders(302, -1);
				return;
			}
			StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Оплата картой</title></head><body>");
			if (r.equals("need_card")) {
				h.append("<form method=\"post\" action=\"/acquirer\">");
				for (Map.Entry<String, String> e : f.entrySet())
					if (!e.getKey().equals("pan") && !e.getKey().equals("decline"))
						h.append("<input type=\"hidden\" name=\"").append(esc(e.getKey())).append("\" value=\"").append(esc(e.getValue())).append("\">");
				h.append("<p>").append(esc(String.valueOf(f.get("description")))).append(", ").append(esc(String.valueOf(f.get("amount")))).append(" руб.</p>");
				h.append("<p>Номер карты: <input name=\"pan\" inputmode=\"numeric\"></p><button type=\"submit\">Оплатить</button> ");
				h.append("<button type=\"submit\" name=\"decline\" value=\"1\">Отмена</button></form>");
			} else {
				h.append(r.equals("ok") ? "<p>Операция выполнена</p>" : r.equals("declined") ? "<p>Операция отменена</p>" : "<p>Заказ не найден</p>");
			}
			send(ex, r.equals("unknown") ? 404 : 200, "text/html; charset=utf-8", h.append("</body></html>").toString());
		} finally {
			ex.close();
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		WalletServer s = args.length > 1 ? start(port, args[1]) : start(port);
		System.out.println("Wallet stand-in server listening on " + s.url() + " (data: " + (args.length > 1 ? args[1] : dataFile().getPath()) + ")");
	}
}
