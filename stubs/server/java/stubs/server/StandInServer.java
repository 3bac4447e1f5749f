/*
 * Stand-in for the app's servers, for tests and local runs only: the retailer web API (/api/*.php),
 * the portal API (smartbip-portal-api), the in-store server (J4Shop, smartbip-pay,
 * smartbip-cpc-couponing), placeholder images and the contact page. In-memory state, data from
 * the class path under stubdata/. Listens on 127.0.0.1 only.
 */
package stubs.server;

import com.jalvefen.smartbip.android.Connection;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import it.app3.android.libs.security.crypto.AESCrypto;
import it.app3.android.libs.security.crypto.VSCrypto;
import it.auchan.cassaxpress.AuchanNetworkClientConfiguration;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {
	/** First path segments the server knows; anything before them is a base-path prefix. */
	private static final Set<String> ROOTS = Set.of("api", "smartbip-portal-api", "J4Shop", "smartbip-pay",
			"smartbip-cpc-couponing", "img", "contatti.html");

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in-server");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, byte[]> images = new ConcurrentHashMap<>();
	private final List<SshGateway> gateways = new ArrayList<>();
	final long startedAt = System.currentTimeMillis();
	private long lastStamp;

	// Data shared by the three APIs
	final Map<String, JSONObject> stores = new LinkedHashMap<>();
	final JSONObject catalog;
	final JSONObject instore;
	final List<JSONObject> users = new ArrayList<>();
	final WebApi web;
	final PortalApi portal;
	final StoreApi store;

	private StandInServer(int port) throws Exception {
		JSONArray s = new JSONArray(resource("stores.json"));
		for (int i = 0; i < s.length(); i++) stores.put(s.getJSONObject(i).getString("idpdv"), s.getJSONObject(i));
		catalog = new JSONObject(resource("catalog.json"));
		instore = new JSONObject(resource("instore.json"));
		JSONArray u = new JSONArray(resource("users.json"));
		for (int i = 0; i < u.length(); i++) users.add(u.getJSONObject(i));
		web = new WebApi(this);
		store = new StoreApi(this);
		portal = new PortalApi(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static StandInServer start(int port) {
		try {
			return new StandInServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server failed to start", e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		for (SshGateway g : new ArrayList<>(gateways)) g.stop();
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("Stand-in server on http://127.0.0.1:" + s.port() + "/");
		System.out.println("Store code (store " + s.defaultStore() + "): " + s.storeCode());
		System.out.println("Lane 1 code: " + s.laneCode(1));
		System.out.println("Payment activation URL: " + s.activationUrl());
		Thread.currentThread().join();
	}

	// ---- entrance codes -------------------------------------------------------------------

	String defaultStore() {
		return stores.keySet().iterator().next();
	}

	/** Entrance code of the server's store: direct connection to this server, no Wi-Fi SSID. */
	public String storeCode() {
		return storeCode(null);
	}

	/** Same as {@link #storeCode()}, naming a Wi-Fi SSID (null or empty: none). */
	public String storeCode(String ssid) {
		return code(ssid, 0, null, null, null);
	}

	/** Code of a checkout lane (carries shopLane, read by payment and couponing). */
	public String laneCode(int lane) {
		return code(null, lane, null, null, null);
	}

	/** Entrance code that routes through the SSH gateway ("Charlie") to this server. */
	public String sshStoreCode(SshGateway gateway, String user, String keyPassphrase) {
		return code(null, 0, gateway, user, keyPassphrase);
	}

	private String code(String ssid, int lane, SshGateway gw, String user, String pass) {
		String id = defaultStore();
		Connection.QRCode.Builder b = Connection.QRCode.newBuilder().setQrCodeVersion(1)
				.setHostScheme(Connection.QRCode.HostSchemeType.HTTP).setHostName("127.0.0.1").setHostPort(port())
				.setAndroidVersion(1).setIOSVersion(1).setStoreId(id)
				.setStoreName(stores.get(id).optString("nome"));
		if (ssid != null && !ssid.isEmpty()) b.setSsid(ssid);
		if (lane > 0) b.setShopLane(lane);
		if (gw != null) b.setSshName("127.0.0.1").setSshPort(gw.port()).setSshUser(user).setSshPassword(pass == null ? "" : pass);
		return seal(b.build().toByteArray());
	}

	/**
	 * Encrypts bytes the way the app's MSSNetworkClient decrypts them: key = VSCrypto of the
	 * Base64-decoded Lv0 of the retailer configuration, AES/CBC/PKCS7 with a zero IV, then Base64.
	 */
	public static String seal(byte[] plain) {
		try {
			Cipher.getInstance("AES/CBC/PKCS7Padding");
		} catch (Exception e) {
			Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
		}
		byte[] lv0 = Base64.getDecoder().decode(new AuchanNetworkClientConfiguration().getLv0());
		byte[] key = new VSCrypto().decrypt(lv0);
		return Base64.getEncoder().encodeToString(new AESCrypto(key).encrypt(plain));
	}

	/** URL to give PaymentSendDeviceCall (what the activation QR code holds). */
	public String activationUrl() {
		return "http://127.0.0.1:" + port() + "/smartbip-pay/device/activate";
	}

	/** Starts an SSH gateway on loopback that accepts the given client key and forwards to this server. */
	public synchronized SshGateway startSshGateway(PublicKey clientKey) {
		SshGateway g = new SshGateway(clientKey, port(), gateways::remove);
		gateways.add(g);
		return g;
	}

	// ---- state accessors for tests ------------------------------------------------------

	/** Latest basket opened with the card, or 0. */
	public synchronized int lastBasketId(String card) {
		int id = 0;
		for (StoreApi.Basket b : store.baskets.values()) if (b.card.equals(card)) id = b.id;
		return id;
	}

	/** Lines of a basket: scanCode → units, in scan order (empty for an unknown basket). */
	public synchronized Map<String, Integer> basketLines(int basketId) {
		Map<String, Integer> m = new LinkedHashMap<>();
		StoreApi.Basket b = store.baskets.get(basketId);
		if (b != null) for (StoreApi.Line l : b.lines.values()) m.put(l.code, l.units);
		return m;
	}

	/** Gross total of a basket in cents (the sum of its lines), or -1 for an unknown basket. */
	public synchronized int basketTotalCents(int basketId) {
		StoreApi.Basket b = store.baskets.get(basketId);
		return b == null ? -1 : b.gross();
	}

	/** Basket state as J4Shop sends it (0 open, 1 frozen, 3 closed or aborted), or -1 for an unknown basket. */
	public synchronized int basketState(int basketId) {
		StoreApi.Basket b = store.baskets.get(basketId);
		return b == null ? -1 : b.state;
	}

	// ---- HTTP plumbing --------------------------------------------------------------------

	private void handle(HttpExchange ex) {
		try {
			Req r = new Req(ex);
			if (r.path.startsWith("/img/")) {
				r.send(200, "image/png", image(r.path.substring(5)));
				return;
			}
			if (r.path.equals("/contatti.html")) {
				r.send(200, "text/html; charset=UTF-8", resource("contatti.html").getBytes(StandardCharsets.UTF_8));
				return;
			}
			synchronized (this) {
				if (r.path.startsWith("/api/")) web.handle(r);
				else if (r.path.startsWith("/smartbip-portal-api/")) portal.handle(r);
				else if (r.path.startsWith("/J4Shop/")) store.j4shop(r);
				else if (r.path.startsWith("/smartbip-pay/")) store.pay(r);
				else if (r.path.startsWith("/smartbip-cpc-couponing/")) store.couponing(r);
			}
			if (!r.sent) r.send(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** One request: normalised path, parameters (query, form or multipart), body text, credentials. */
	static final class Req {
		final HttpExchange ex;
		final String method, path;
		final Map<String, String> params = new LinkedHashMap<>();
		String body = "";
		boolean sent;

		Req(HttpExchange ex) throws Exception {
			this.ex = ex;
			method = ex.getRequestMethod();
			// toString keeps the raw target: getPath() would read "//J4Shop/..." as an authority.
			String raw = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
			int q = raw.indexOf('?');
			String p = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/+", "/");
			if (q >= 0) form(raw.substring(q + 1));
			String[] seg = p.split("/");
			int i = 1;
			while (i < seg.length && !ROOTS.contains(seg[i])) i++;
			path = i < seg.length ? "/" + String.join("/", Arrays.copyOfRange(seg, i, seg.length)) : p;
			byte[] data = ex.getRequestBody().readAllBytes();
			String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
			if (type.startsWith("multipart/form-data")) multipart(data, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			else if (type.startsWith("application/x-www-form-urlencoded")) form(new String(data, StandardCharsets.ISO_8859_1));
			else body = text(data);
		}

		private static String text(byte[] data) {
			try {
				return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data)).toString();
			} catch (CharacterCodingException e) {
				return new String(data, StandardCharsets.ISO_8859_1);
			}
		}

		private void form(String s) {
			for (String kv : s.split("&")) {
				if (kv.isEmpty()) continue;
				int e = kv.indexOf('=');
				String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		private void multipart(byte[] data, String boundary) {
			String all = new String(data, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) continue;
				String head = part.substring(0, h);
				String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
				if (name.equals(head)) continue;
				String v = part.substring(h + 4);
				if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
				params.put(name, text(v.getBytes(StandardCharsets.ISO_8859_1)));
			}
		}

		String param(String k) {
			return params.get(k);
		}

		int intParam(String k, int def) {
			try {
				return Integer.parseInt(params.get(k).trim());
			} catch (Exception e) {
				return def;
			}
		}

		String header(String k) {
			return ex.getRequestHeaders().getFirst(k);
		}

		/** user:password from a Basic Authorization header, or null. */
		String[] basic() {
			String a = header("Authorization");
			if (a == null || !a.regionMatches(true, 0, "Basic ", 0, 6)) return null;
			String s = new String(Base64.getDecoder().decode(a.substring(6).trim()), StandardCharsets.UTF_8);
			int c = s.indexOf(':');
			return c < 0 ? null : new String[] {s.substring(0, c), s.substring(c + 1)};
		}

		String cookie(String name) {
			String c = header("Cookie");
			if (c == null) return null;
			for (String kv : c.split(";\\s*")) if (kv.startsWith(name + "=")) return kv.substring(name.length() + 1);
			return null;
		}

		void json(Object o) {
			json(200, o);
		}

		void json(int status, Object o) {
			send(status, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
		}

		void xml(String doc) {
			send(200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + doc).getBytes(StandardCharsets.UTF_8));
		}

		void unauthorized() {
			ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"portal\"");
			json(401, o("errore", "non autenticato"));
		}

		void send(int status, String type, byte[] b) {
			try {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
				ex.getResponseBody().write(b);
				sent = true;
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
	}

	// ---- shared helpers ---------------------------------------------------------------------

	static String resource(String name) {
		try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("stubdata/" + name)) {
			if (in == null) throw new IllegalStateException("missing stubdata/" + name);
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Absolute URL of a placeholder image. */
	String img(String name) {
		return "http://127.0.0.1:" + port() + "/img/" + name + ".png";
	}

	/** Solid-colour PNG; flyer pages are portrait and larger. */
	private byte[] image(String file) {
		return images.computeIfAbsent(file, f -> {
			boolean page = f.startsWith("page");
			BufferedImage im = new BufferedImage(page ? 300 : 120, page ? 420 : 120, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((f.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
			for (int y = 0; y < im.getHeight(); y++) for (int x = 0; x < im.getWidth(); x++) im.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(im, "png", out);
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
			return out.toByteArray();
		});
	}

	JSONObject user(String login, String password) {
		for (JSONObject u : users)
			if ((login.equalsIgnoreCase(u.optString("username")) || login.equalsIgnoreCase(u.optString("email")))
					&& (password == null || password.equals(u.optString("password")))) return u;
		return null;
	}

	/** A strictly increasing time stamp in ms, for `updated` values. */
	synchronized long stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return lastStamp;
	}

	static String iso(long t) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT).format(new Date(t));
	}

	static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(t));
	}

	/** Date `days` from today, yyyy-MM-dd. */
	String dayOffset(int days) {
		return day(startedAt + days * 86_400_000L);
	}

	/** JSONObject from key/value pairs; null values are left out. */
	static JSONObject o(Object... kv) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.put((String) kv[i], kv[i + 1]);
			return o;
		} catch (org.json.JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (org.json.JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
