package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the app's back end, which can't be had: a small HTTP server on 127.0.0.1 with its
 * data in memory (Store). It answers the calls under /zhuyou/rest/api/ (form-encoded POST or GET
 * query, or multipart for rentOutSelf), serves the uploaded files under /zhuyou/, /app/ and
 * /zhuyou/uploadfiles/, and gives plain answers to the four WeChat web calls (/sns/...). The
 * operators' data comes from a JSON data file (stubs/backend/data.json); the pictures it names are
 * read from the folder files/ beside it. Run alone: {@code main(port, dataFile)}; tests start it in-process on port 0.
 */
public class BackendServer {

	private final HttpServer server;
	private final Store store;
	private final Path operatorFiles;
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "BackendServer");
		t.setDaemon(true);
		return t;
	});

	private BackendServer(HttpServer server, Store store, Path operatorFiles) {
		this.server = server;
		this.store = store;
		this.operatorFiles = operatorFiles;
	}

	public static BackendServer start(int port, String dataFile) throws IOException {
		Path data = Paths.get(dataFile).toAbsolutePath();
		JSONObject operators;
		try {
			operators = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile, e);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		BackendServer b = new BackendServer(http, new Store(operators, Files.createTempDirectory("rentfriend")),
				data.getParent().resolve("files"));
		http.createContext("/", b::handle);
		http.setExecutor(b.executor);
		http.start();
		return b;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdown();
		try (Stream<Path> files = Files.walk(store.files)) {
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		} catch (IOException e) {
			// left in the temp dir
		}
	}

	public static void main(String[] args) throws IOException {
		BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/backend/data.json");
		System.out.println("BackendServer listening on " + b.baseUrl());
	}

	// ---- for tests: inspect and seed

	/** The answer to one call, as the app would get it (path after /zhuyou/rest/api/). */
	public JSONObject answer(String path, Map<String, String> params) throws IOException {
		return store.answer(path, params, new HashMap<String, byte[]>());
	}

	/** The SMS code last sent to the phone (also printed as "SMS phone code"), or null. */
	public String smsCode(String phone) {
		synchronized (store) {
			String[] sent = store.sms.get(phone);
			return sent == null ? null : sent[0];
		}
	}

	/** The member id registered for the phone, or null. */
	public String memberIdByPhone(String phone) {
		synchronized (store) {
			Store.Member m = store.byPhone(phone);
			return m == null ? null : m.id;
		}
	}

	public double balance(String memberId) {
		synchronized (store) {
			return store.member(memberId).yue;
		}
	}

	/** Numbers of the member's recharges and orders that wait for a WeChat/Alipay payment. */
	public List<String> unpaid(String memberId) {
		synchronized (store) {
			return store.unpaid(memberId);
		}
	}

	/** Billing stand-in: WeChat and Alipay answer unpaid; only a test's own call pays one. */
	public boolean setPaid(String number) {
		synchronized (store) {
			return store.setPaid(number);
		}
	}

	// ---- transport

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			Map<String, String> params = new HashMap<>();
			Map<String, byte[]> uploads = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), params);
			byte[] body = read(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9).trim(), params, uploads);
			} else {
				form(new String(body, StandardCharsets.UTF_8), params);
			}
			JSONObject answer = null;
			if (path.startsWith("/zhuyou/rest/api/")) {
				answer = store.answer(path.substring(17), params, uploads);
			} else if (path.startsWith("/sns/")) {
				answer = weixin(path.substring(5), params);
			} else if (path.startsWith("/zhuyou/") || path.startsWith("/app/")) {
				file(ex, path.substring(path.indexOf('/', 1) + 1));
				return;
			}
			if (answer == null) {
				send(ex, 404, "application/json", Store.fail("没有这个接口: " + path).toString());
			} else {
				send(ex, 200, "application/json", answer.toString());
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json", Store.fail("服务器错误").toString());
		} finally {
			ex.close();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void form(String encoded, Map<String, String> params) {
		if (encoded == null) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Text parts go to params (UTF-8); parts with a filename go to uploads by name. */
	private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> uploads) {
		String text = new String(body, StandardCharsets.ISO_8859_1); // one char a byte, so indexes match
		String delimiter = "--" + boundary;
		for (int at = text.indexOf(delimiter); at >= 0;) {
			int start = at + delimiter.length();
			int next = text.indexOf("\r\n" + delimiter, start);
			int headersEnd = text.indexOf("\r\n\r\n", start);
			if (headersEnd < 0 || text.startsWith("--", start)) {
				break;
			}
			int end = next < 0 ? text.length() : next;
			String headers = text.substring(start, headersEnd);
			String name = attribute(headers, "name");
			byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, end));
			if (attribute(headers, "filename") != null) {
				uploads.put(name, content);
			} else if (name != null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next < 0 ? -1 : next + 2;
		}
	}

	private static String attribute(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + key + "=\"");
		}
		return i < 0 ? null : headers.substring(i + key.length() + 3, headers.indexOf('"', i + key.length() + 3));
	}

	private void file(HttpExchange ex, String relative) throws IOException {
		for (Path root : new Path[] {store.files, operatorFiles}) {
			Path f = root.resolve(relative).normalize();
			if (f.startsWith(root) && Files.isRegularFile(f)) {
				String name = f.getFileName().toString();
				String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
				byte[] bytes = Files.readAllBytes(f);
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(bytes);
				}
				return;
			}
		}
		send(ex, 404, "text/plain", "not found");
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Plain answers to WeChat's web calls: a code gets tokens for an openid made from it. */
	private JSONObject weixin(String call, Map<String, String> p) {
		if (!List.of("oauth2/access_token", "oauth2/refresh_token", "auth", "userinfo").contains(call)) {
			return null;
		}
		synchronized (store) {
			String token = p.getOrDefault(call.equals("oauth2/refresh_token") ? "refresh_token" : "access_token", "");
			// Any non-empty code is taken, as often as asked, and always gives the same openid;
			// appid and secret are ignored. WeChat checks both and takes each code only once.
			String openid = call.equals("oauth2/access_token") ? (p.getOrDefault("code", "").isEmpty() ? null
					: "wx" + p.get("code").replaceAll("[^A-Za-z0-9]", "")) : store.wxTokens.get(token);
			boolean ownToken = openid != null && (call.startsWith("oauth2/") || openid.equals(p.get("openid")));
			if (call.equals("auth")) {
				return ownToken ? Store.o("errcode", 0, "errmsg", "ok") : Store.o("errcode", 40003, "errmsg", "invalid openid");
			} else if (!ownToken) {
				return Store.o("errcode", 40029, "errmsg", "invalid code or token");
			} else if (call.equals("userinfo")) {
				// A made-up profile with sex 1 and empty places and picture; WeChat answers with
				// the user's own profile.
				return Store.o("openid", openid, "nickname", "微信用户" + openid.substring(Math.max(2, openid.length() - 4)),
						"sex", 1, "province", "", "city", "", "country", "CN", "headimgurl", "", "unionid", openid);
			}
			// Tokens here never lapse, though the answer says expires_in 7200; WeChat's access
			// token lasts only those 7200 seconds.
			String access = UUID.randomUUID().toString().replace("-", ""), refresh = UUID.randomUUID().toString().replace("-", "");
			store.wxTokens.put(access, openid);
			store.wxTokens.put(refresh, openid);
			return Store.o("access_token", access, "expires_in", 7200, "refresh_token", refresh, "openid", openid,
					"scope", "snsapi_userinfo", "unionid", openid);
		}
	}
}
