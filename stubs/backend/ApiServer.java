// Replacement of the app's backend (not the real server): the local HTTP server on ports 80, 443 and 8677.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * POST /api/v6/&lt;call&gt; with a JSON body on 80 (http) and 443 (https), any host; GET /uploads/&lt;file&gt; and the
 * "become an expert" page on 80 and 443; POST /updateIcon and /saveTopicAsk on 8677. State: {@link Api}.
 */
public class ApiServer {
	private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>制作大咖页</title></head>"
			+ "<body><h3>成为大咖</h3><p>填写您的从业经历，提交审核后即可拥有自己的大咖页。</p></body></html>";
	/** Holds the SMS codes of the running server in the JVM's properties, seen by every class loader (e.g. each Robolectric sandbox). */
	private static final String RUNNING = "backend.ApiServer.smsCodes";
	/** The API call whose next request fails, as a dropped connection would; kept in the JVM's properties too. */
	private static final String FAIL = "backend.ApiServer.failNext";
	private static Map<String, String> smsCodes;
	private static Exception failure;

	/** Loads stubs/backend/seed.json and listens; once per JVM. */
	@SuppressWarnings("unchecked")
	public static synchronized void start() {
		if (smsCodes != null) {
			return;
		}
		Map<String, String> codes = new ConcurrentHashMap<String, String>();
		Object running = System.getProperties().putIfAbsent(RUNNING, codes);
		codes = running == null ? codes : (Map<String, String>) running;
		synchronized (codes) {
			if (running == null) {
				Api.codes = codes;
				// Started from a daemon thread, so the servers' own threads are daemons too and the JVM can exit.
				Thread starter = new Thread(ApiServer::listen, "ApiServer-start");
				starter.setDaemon(true);
				starter.start();
				try {
					starter.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				if (failure != null) {
					System.getProperties().remove(RUNNING);
					throw new IllegalStateException("the local API server did not start", failure);
				}
			}
		}
		smsCodes = codes;
	}

	/** The last SMS code issued to the phone, null if none. */
	public static synchronized String smsCode(String phone) {
		return smsCodes == null ? null : smsCodes.get(phone);
	}

	/** A test's own call: the next request of this API call (e.g. "appraiseList") is answered 503. */
	public static void failNext(String call) {
		System.setProperty(FAIL, call);
	}

	/** Whether the failure asked for with failNext has been served. */
	public static boolean failed() {
		return System.getProperty(FAIL) == null;
	}

	private static void listen() {
		try {
			Api.load("stubs/backend/seed.json");
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "ApiServer");
				t.setDaemon(true);
				return t;
			});
			char[] password = "dakamen".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream("stubs/server.p12")) {
				keys.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			HttpServer[] servers = { HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https,
					HttpServer.create(new InetSocketAddress("127.0.0.1", 8677), 0) };
			for (HttpServer server : servers) {
				boolean uploads = server.getAddress().getPort() == 8677;
				server.createContext("/", exchange -> handle(exchange, uploads));
				server.setExecutor(pool);
				server.start();
			}
		} catch (Exception e) {
			failure = e;
		}
	}

	private static void handle(HttpExchange ex, boolean uploadPort) {
		try {
			String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
			byte[] body = ex.getRequestBody().readAllBytes();
			JSONObject reply = null;
			if ("POST".equals(method) && uploadPort && (path.equals("/updateIcon") || path.equals("/saveTopicAsk"))) {
				JSONObject p = query(ex.getRequestURI().getRawQuery());
				byte[] file = part(ex.getRequestHeaders().getFirst("Content-Type"), body, "update");
				if (file != null) {
					p.put("update", file);
				}
				reply = Api.call(path.substring(1), p);
			} else if ("POST".equals(method) && !uploadPort && path.startsWith("/api/v6/")
					&& System.getProperties().remove(FAIL, path.substring(8))) {
				send(ex, 503, "text/plain; charset=utf-8", "Service Unavailable".getBytes(StandardCharsets.UTF_8));
				return;
			} else if ("POST".equals(method) && !uploadPort && path.startsWith("/api/v6/")) {
				JSONObject p = body.length == 0 ? null : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
				reply = Api.call(path.substring(8), p == null ? new JSONObject() : p);
			} else if ("GET".equals(method) && !uploadPort && path.equals("/weclient/toBeKa.html")) {
				send(ex, 200, "text/html; charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8));
				return;
			} else if ("GET".equals(method) && !uploadPort && path.startsWith("/uploads/")) {
				byte[] file = Api.file(path.substring(9));
				if (file != null) {
					send(ex, 200, "image/jpeg", file);
					return;
				}
			}
			if (reply == null) {
				send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			try {
				send(ex, 400, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
				ex.close();
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}

	private static JSONObject query(String raw) throws Exception {
		JSONObject p = new JSONObject();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return p;
	}

	/** The bytes of the multipart/form-data part of that name, or null. */
	private static byte[] part(String contentType, byte[] body, String name) {
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at < 0) {
			return null;
		}
		String boundary = "--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
		// ISO-8859-1 maps each byte to one char and back, so the file's bytes come out unchanged.
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
				String data = part.substring(head + 4);
				return data.substring(0, data.endsWith("\r\n") ? data.length() - 2 : data.length())
						.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}
}
