/*
 * Stand-in for the app's in-store servers (part of StandInServer): the J4Shop basket servlet,
 * smartbip-pay (device activation, check, start, process) and smartbip-cpc-couponing.
 */
package stubs.server;

import static stubs.server.StandInServer.o;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

final class StoreApi {
	static final class Line {
		String code, desc, msg;
		int units, price, disc, pts;
	}

	static final class Basket {
		int id, state, lane, progr, lastDisc, lastPts;
		String card, store, tx, pendingTx, auth, pan, panExp;
		boolean aborted;
		long time;
		double paid, couponValue;
		final LinkedHashMap<String, Line> lines = new LinkedHashMap<>();

		int sum(java.util.function.ToIntFunction<Line> f) {
			return lines.values().stream().mapToInt(f).sum();
		}

		int gross() {
			return sum(l -> l.units * l.price);
		}

		int disc() {
			return sum(l -> l.units * l.disc);
		}

		/** Amount due in euros: gross total less the item discounts and the coupon rewards applied at the lane. */
		double due() {
			return Math.round(gross() - disc() - couponValue * 100) / 100.0;
		}
	}

	static final class Coupon {
		String id, card;
		JSONObject def;
		boolean used;
	}

	private final StandInServer s;
	final JSONObject customers, products;
	final Map<Integer, Basket> baskets = new LinkedHashMap<>();
	final List<Coupon> coupons = new ArrayList<>();
	private final Map<String, String[]> devices = new LinkedHashMap<>(); // id → contract, pan, expiry
	private final Map<Integer, Basket> pendingPay = new HashMap<>(); // lane → basket
	private final Map<Integer, Object[]> couponSessions = new HashMap<>(); // lane → id, card, basket
	private int nextBasket = 1001, nextTx = 1, nextSession = 1;

	StoreApi(StandInServer s) throws Exception {
		this.s = s;
		customers = s.instore.getJSONObject("clienti");
		products = s.instore.getJSONObject("prodotti");
		JSONArray defs = s.instore.getJSONArray("coupon");
		for (int i = 0; i < defs.length(); i++) {
			JSONArray cards = defs.getJSONObject(i).getJSONArray("carte");
			for (int k = 0; k < cards.length(); k++) addCoupon(defs.getJSONObject(i), cards.getString(k));
		}
		JSONArray past = s.instore.getJSONArray("storico");
		for (int i = 0; i < past.length(); i++) {
			JSONObject h = past.getJSONObject(i);
			Basket b = newBasket(h.getString("carta"), h.getString("negozio"));
			b.time = s.startedAt + h.getInt("giorni") * 86_400_000L;
			b.lane = h.getInt("cassa");
			JSONObject rows = h.getJSONObject("righe");
			for (Iterator<String> it = rows.keys(); it.hasNext(); ) {
				String code = it.next();
				add(b, code, rows.getInt(code));
			}
			b.state = 3;
			if (h.optBoolean("pagata")) pay(b, "************4242", "12/29", String.format("%06d", 100200 + i));
		}
	}

	private void addCoupon(JSONObject def, String card) {
		Coupon c = new Coupon();
		c.id = def.optString("id") + "-" + (coupons.size() + 1);
		c.card = card;
		c.def = def;
		coupons.add(c);
	}

	/** Registers a customer card (signup), with the coupons every customer gets. */
	void addCustomer(String card, String name, String surname) throws Exception {
		customers.put(card, o("name", name, "surname", surname, "points", 0));
		JSONArray defs = s.instore.getJSONArray("coupon");
		for (int i = 0; i < defs.length(); i++) if (defs.getJSONObject(i).optBoolean("benvenuto")) addCoupon(defs.getJSONObject(i), card);
	}

	private Basket newBasket(String card, String store) {
		Basket b = new Basket();
		b.id = nextBasket++;
		b.card = card;
		b.store = store;
		b.time = System.currentTimeMillis();
		baskets.put(b.id, b);
		return b;
	}

	private Line add(Basket b, String code, int units) throws Exception {
		JSONObject p = products.getJSONObject(code);
		Line l = b.lines.computeIfAbsent(code, c -> new Line());
		l.code = code;
		l.desc = p.getString("d");
		l.price = p.getInt("p");
		l.disc = p.optInt("sc");
		l.msg = p.optString("msg", null);
		l.pts = p.optInt("pt");
		l.units += units;
		b.lastDisc = units * l.disc;
		b.lastPts = units * l.pts;
		return l;
	}

	private void pay(Basket b, String pan, String exp, String auth) {
		b.tx = b.pendingTx != null ? b.pendingTx : "TX" + (100000 + nextTx++);
		b.pendingTx = null;
		b.pan = pan;
		b.panExp = exp;
		b.auth = auth;
		b.paid = b.due();
		b.state = 3;
	}

	/** Baskets of these cards that reached the lane (frozen or closed, not aborted), newest first. */
	List<Basket> history(Collection<String> cards) {
		List<Basket> l = new ArrayList<>();
		for (Basket b : baskets.values())
			if (cards.contains(b.card) && !b.aborted && b.state != 0 && !b.lines.isEmpty()) l.add(b);
		l.sort((a, c) -> Long.compare(c.time, a.time));
		return l;
	}

	// ---- J4Shop -----------------------------------------------------------------------------

	void j4shop(StandInServer.Req r) throws Exception {
		String cmd = Objects.toString(r.param("command"), "");
		if (cmd.equals("open")) {
			open(r);
			return;
		}
		Basket b = baskets.get(r.intParam("basketId", 0));
		if (b == null || b.aborted || b.state == 3) {
			r.xml(screen("shoppingClosedException", r.intParam("progrId", 0), ""));
			return;
		}
		b.progr++;
		switch (cmd) {
			case "store" -> store(r, b);
			case "delete" -> delete(r, b);
			case "review" -> {
				StringBuilder x = new StringBuilder(basket(b));
				for (Line l : b.lines.values()) x.append(line(l));
				r.xml(screen("reviewShoppingCmd", b.progr, x.toString()));
			}
			case "abort" -> {
				b.aborted = true;
				b.state = 3;
				r.xml(screen("abortShoppingCmd", b.progr, ""));
			}
			default -> r.xml(screen("exception", b.progr, el("param", el("exceptionType", "unknownCommand"))));
		}
	}

	private void open(StandInServer.Req r) throws Exception {
		String card = Objects.toString(r.param("cardcode"), "");
		JSONObject c = customers.optJSONObject(card);
		if (c == null || c.has("bloccata")) {
			String msg = c == null ? "Carta " + card + " non riconosciuta" : c.getString("bloccata");
			r.xml("<validationCustomerCmdAnswer name=\"validationCustomerCmdAnswer\" errorMsg=\"" + esc(msg) + "\"/>");
			return;
		}
		for (Basket other : baskets.values())
			if (other.card.equals(card) && other.state == 0 && !other.aborted) {
				other.aborted = true;
				other.state = 3;
			}
		String store = r.param("storeId");
		Basket b = newBasket(card, store != null && s.stores.containsKey(store) ? store : s.defaultStore());
		b.progr = 1;
		String name = c.getString("name");
		String cust = el("customer", el("name", name) + el("surname", c.getString("surname"))
				+ el("WelcomeMessage", "Benvenuto " + name + "!") + el("initialPoints", c.optInt("points")) + el("locale", "it_IT"));
		r.xml(screen("terminalOpenShoppingCmd", b.progr, cust + basket(b)));
	}

	private void store(StandInServer.Req r, Basket b) throws Exception {
		String bc = Objects.toString(r.param("barcode"), ""), type = r.param("barcodeType");
		int q = Math.max(1, r.intParam("quantity", 1));
		if (bc.length() == 12 && bc.startsWith("9999999")) { // checkout-lane code, lane = digits 8..10
			if (b.state == 0 && b.lines.isEmpty()) {
				r.xml(screen("freezeKO", b.progr, basket(b)));
				return;
			}
			b.state = 1;
			b.lane = Integer.parseInt(bc.substring(8, 11));
			r.xml(screen("freezeShoppingCmd", b.progr, basket(b)));
			return;
		}
		if (b.state != 0) {
			r.xml(screen("shoppingClosedException", b.progr, basket(b)));
			return;
		}
		String code = bc;
		int units = q;
		if ("DL_CODE_128_STANDARD".equals(type) && bc.length() == 15) {
			code = bc.startsWith("00000") ? bc.substring(5, 13) : bc.substring(0, 13);
			units = q * Integer.parseInt(bc.substring(13, 15));
		}
		if (!products.has(code)) {
			r.xml(screen("storeItemNotFoundCmd", b.progr, basket(b)));
			return;
		}
		Line l = add(b, code, units);
		r.xml(screen("storeItemCmd", b.progr, basket(b) + line(l)));
	}

	private void delete(StandInServer.Req r, Basket b) {
		if (b.state != 0) {
			r.xml(screen("shoppingClosedException", b.progr, basket(b)));
			return;
		}
		Line l = b.lines.get(Objects.toString(r.param("barcode"), ""));
		if (l == null) {
			r.xml(screen("deleteItemNotShoppedCmd", b.progr, basket(b)));
			return;
		}
		l.units = Math.max(0, l.units - Math.max(1, Math.abs(r.intParam("quantity", 1))));
		if (l.units == 0) b.lines.remove(l.code);
		b.lastDisc = 0;
		b.lastPts = 0;
		r.xml(screen("deleteItemCmd", b.progr, basket(b) + line(l)));
	}

	private static String screen(String name, int progr, String inner) {
		return "<screen name=\"" + name + "\" progrId=\"" + progr + "\">" + inner + "</screen>";
	}

	private static String basket(Basket b) {
		return el("basket", el("id", b.id) + el("state", b.state) + el("grossPrice", b.gross())
				+ el("netPrice", b.gross() - b.disc()) + el("BasketActualDiscount", b.disc())
				+ el("shoppedItemsNumber", b.sum(l -> l.units)) + el("currentItemsDiscount", b.lastDisc)
				+ el("currentItemsPoints", b.lastPts) + el("BasketTotalPoints", b.sum(l -> l.units * l.pts))
				+ el("CPPromoImagesHasPromoImages", false) + el("isQueueBustingShop", 0));
	}

	private static String line(Line l) {
		return "<shoppedElement type=\"ShoppedItem\">" + el("scanCode", l.code) + el("description", l.desc)
				+ el("elementsNumber", l.units) + el("shoppedItemsNumber", l.units) + el("itemGrossPrice", l.price)
				+ el("itemsGrossPrice", l.units * l.price) + el("itemsNetPrice", l.units * (l.price - l.disc))
				+ (l.msg != null ? el("message_PromoDiscount", l.msg) : "") + el("itemsPoints", l.units * l.pts)
				+ "</shoppedElement>";
	}

	private static String el(String name, Object v) {
		return "<" + name + ">" + (name.equals("param") || name.equals("customer") || name.equals("basket") ? v : esc(String.valueOf(v))) + "</" + name + ">";
	}

	static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- smartbip-pay --------------------------------------------------------------------------

	void pay(StandInServer.Req r) throws Exception {
		switch (r.path) {
			case "/smartbip-pay/device/activate" -> {
				JSONObject j = body(r);
				String id = j == null ? "" : j.optString("id_device"), contract = j == null ? "" : j.optString("id_contract");
				if (id.isEmpty() || contract.isEmpty()) {
					r.json(400, o("errore", "id_device e id_contract obbligatori"));
					return;
				}
				devices.put(id, new String[] {contract, String.format("************%04d", 4242 + devices.size()), "12/30"});
				r.json(o("esito", true));
			}
			case "/smartbip-pay/device/check" -> {
				String[] d = devices.get(Objects.toString(r.param("id"), ""));
				r.json(o("active", d != null, "pan", d == null ? "" : d[1], "panExpiration", d == null ? "" : d[2]));
			}
			case "/smartbip-pay/api/term/start" -> {
				JSONObject j = body(r);
				int lane = j.optInt("shopLane");
				Basket b = baskets.get(j.optInt("basketId"));
				String err = null;
				if (b == null || b.aborted || b.state == 3 || b.lines.isEmpty()) err = "Nessuna spesa da pagare";
				else if (!b.card.equals(j.optString("customerCard"))) err = "La spesa appartiene a un'altra carta";
				else if (j.optDouble("amount", 0) != 0 && Math.abs(j.optDouble("amount") - b.gross() / 100.0) > 0.005) err = "Importo non corrispondente";
				if (err != null) {
					r.json(o("shopLane", lane, "transactionId", "", "amount", 0.0, "resultCode", 1, "errorMessage", err));
					return;
				}
				b.state = 1;
				b.lane = lane;
				b.pendingTx = "TX" + (100000 + nextTx++);
				pendingPay.put(lane, b);
				r.json(o("shopLane", lane, "transactionId", b.pendingTx, "amount", b.due(), "resultCode", 0, "errorMessage", ""));
			}
			case "/smartbip-pay/api/term/process" -> {
				JSONObject j = body(r);
				int lane = j.optInt("shopLane");
				Basket b = pendingPay.get(lane);
				if (b == null) {
					r.json(o("resultCode", 2, "shopLane", lane, "errorMessage", "Nessun pagamento in corso alla cassa " + lane));
					return;
				}
				if (j.optInt("resultCode", 1) != 0) {
					pendingPay.remove(lane);
					b.pendingTx = null;
					r.json(o("resultCode", 1, "shopLane", lane, "errorMessage", "Pagamento annullato"));
					return;
				}
				String[] dev = null;
				for (String[] d : devices.values())
					if (d[0].equals(j.optString("contractId")) && d[1].equals(j.optString("panAlias"))) dev = d;
				if (dev == null) {
					r.json(o("resultCode", 3, "shopLane", lane, "errorMessage", "PIN errato"));
					return;
				}
				pendingPay.remove(lane);
				pay(b, dev[1], dev[2], String.format("%06d", 300000 + nextTx));
				r.json(o("resultCode", 0, "shopLane", lane, "errorMessage", "", "transactionId", b.tx,
						"authorizationCode", b.auth, "amount", b.paid));
			}
			default -> {
			}
		}
	}

	private static JSONObject body(StandInServer.Req r) {
		try {
			return new JSONObject(r.body);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	// ---- smartbip-cpc-couponing ------------------------------------------------------------------

	void couponing(StandInServer.Req r) throws Exception {
		JSONObject j = body(r);
		int lane = j.optInt("shopLane");
		if (r.path.endsWith("/api/term/start")) {
			String card = j.optString("customerCard");
			Object[] sess = {"CS" + nextSession++, card, j.optInt("basketId")};
			couponSessions.put(lane, sess);
			JSONArray list = new JSONArray();
			for (Coupon c : coupons) if (c.card.equals(card) && !c.used) list.put(json(c));
			r.json(o("id", sess[0], "ticket", o("id", "TK-" + sess[0]), "coupons", list));
		} else if (r.path.endsWith("/api/term/process")) {
			Object[] sess = couponSessions.remove(lane);
			JSONArray rewards = new JSONArray(), ids = j.optJSONArray("couponIds");
			if (sess == null) {
				r.json(o("id", "", "ticket", o(), "rewards", rewards, "errore", "Nessuna sessione coupon alla cassa " + lane));
				return;
			}
			Basket b = baskets.get((Integer) sess[2]);
			for (int i = 0; ids != null && i < ids.length(); i++)
				for (Coupon c : coupons)
					if (c.id.equals(ids.getString(i)) && c.card.equals(sess[1]) && !c.used) {
						c.used = true;
						rewards.put(reward(c.def));
						if (b != null) b.couponValue += c.def.getDouble("valore");
					}
			r.json(o("id", sess[0], "ticket", o("id", "TK-" + sess[0]), "rewards", rewards));
		}
	}

	static JSONObject reward(JSONObject def) throws Exception {
		return o("couponTitle", def.getString("titolo"), "value", def.getDouble("valore"), "points", def.optInt("punti"));
	}

	/** Coupon as the app's Coupon model reads it; image resources are relative to the web base path. */
	static JSONObject json(Coupon c) throws Exception {
		String defId = c.def.getString("id");
		return o("instanceId", c.id, "title", c.def.getString("titolo"), "shortDescription", c.def.optString("breve"),
				"description", c.def.optString("descrizione"), "reward", reward(c.def),
				"artworkIcon", o("resource", "img/coupon_" + defId + ".png"), "artworkImage", o("resource", "img/coupon_" + defId + "_big.png"));
	}
}
