/*
 * Stand-in for the app's servers (part of StandInServer): the portal API smartbip-portal-api —
 * profile login and signup (Basic auth after a 401 challenge), feeds from the user's baskets and
 * payments, coupons, and the smartlist v2 collections with their `updated` stamps.
 */
package stubs.server;

import static stubs.server.StandInServer.iso;
import static stubs.server.StandInServer.o;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

final class PortalApi {
	private static final int PAGE = 20;

	static final class Smart {
		final LinkedHashMap<String, JSONObject> favs = new LinkedHashMap<>(), lists = new LinkedHashMap<>();
		long favsAt, listsAt;
	}

	private final StandInServer s;
	private final Map<String, Smart> smart = new HashMap<>();
	private int nextUser = 100, nextCard = 1;

	PortalApi(StandInServer s) {
		this.s = s;
	}

	void handle(StandInServer.Req r) throws Exception {
		String p = r.path.replaceFirst("^/smartbip-portal-api/(api/)?", "");
		if (p.equals("profile/v1/signup")) {
			signup(r);
			return;
		}
		String[] b = r.basic();
		JSONObject u = b == null ? null : s.user(b[0], b[1]);
		if (u == null) {
			r.unauthorized();
			return;
		}
		String uid = u.getString("id");
		List<String> cards = cards(u);
		Smart sm = smart.computeIfAbsent(uid, k -> {
			Smart x = new Smart();
			x.favsAt = x.listsAt = s.startedAt;
			return x;
		});
		String[] seg = p.split("/");
		switch (p) {
			case "profile/v1/login" -> r.json(user(u));
			case "v2/pendingupdates" -> r.json(o("favorites", iso(sm.favsAt), "lists", iso(sm.listsAt), "custom", iso(s.startedAt),
					"history", iso(historyAt(cards)), "categories", iso(s.startedAt)));
			case "v2/categories" -> r.json(o("data", s.catalog.getJSONArray("categorie_lista"), "updated", iso(s.startedAt)));
			case "v2/favs" -> {
				if (r.method.equals("POST")) {
					edit(r, sm.favs, "code");
					sm.favsAt = s.stamp();
				}
				r.json(o("data", new JSONArray(sm.favs.values()), "updated", iso(sm.favsAt)));
			}
			case "v2/lists" -> {
				if (r.method.equals("POST")) {
					edit(r, sm.lists, "id");
					sm.listsAt = s.stamp();
				}
				r.json(o("data", new JSONArray(sm.lists.values()), "updated", iso(sm.listsAt)));
			}
			case "v2/history" -> {
				JSONArray data = new JSONArray();
				for (StoreApi.Basket h : s.store.history(cards))
					for (StoreApi.Line l : h.lines.values())
						data.put(o("code", l.code, "description", l.desc, "amount", l.units, "updated", iso(h.time)));
				r.json(o("data", data, "updated", iso(historyAt(cards))));
			}
			default -> {
				if (p.startsWith("feeds/v1/") && seg.length == 3) feeds(r, seg[2], uid, cards);
				else if (p.startsWith("feeds/v1/") && seg.length == 4) r.json(detail(seg[2], seg[3], cards));
				else if (p.startsWith("coupons/v1/") && seg.length == 3) {
					List<JSONObject> l = new ArrayList<>();
					for (StoreApi.Coupon c : s.store.coupons)
						if (cards.contains(c.card) && c.used == seg[2].equals("used")) l.add(StoreApi.json(c));
					r.json(page(l, r.intParam("offset", 0)));
				}
			}
		}
	}

	private static List<String> cards(JSONObject u) {
		String c = u.optString("carta_nectar", "");
		return c.isEmpty() || c.equals("null") ? List.of() : List.of(c);
	}

	private long historyAt(List<String> cards) {
		List<StoreApi.Basket> h = s.store.history(cards);
		return h.isEmpty() ? s.startedAt : h.get(0).time;
	}

	/** User as the app's User model reads it. */
	private static JSONObject user(JSONObject u) {
		return o("id", u.optString("id"), "username", u.optString("username"), "firstname", u.optString("nome"),
				"lastname", u.optString("cognome"), "email", u.optString("email"), "locale", u.optString("locale"),
				"phone", u.optString("phone"), "favoriteShopId", u.optString("pdv", "0"), "cards", new JSONArray(cards(u)));
	}

	private void signup(StandInServer.Req r) throws Exception {
		JSONObject j = new JSONObject(r.body);
		String email = j.optString("email", ""), pass = j.has("basic") ? j.getJSONObject("basic").optString("password", "") : "";
		if (email.isEmpty() || pass.isEmpty()) {
			r.json(o("errore", "E-mail e password obbligatorie"));
			return;
		}
		if (s.user(email, null) != null) {
			r.json(o("errore", "Utente gia' registrato"));
			return;
		}
		String card = String.format("04000990%05d", nextCard++);
		JSONObject u = o("id", "" + nextUser++, "username", email, "password", pass, "nome", j.optString("firstname"),
				"cognome", j.optString("lastname"), "email", email, "locale", j.optString("locale", "it_IT"),
				"phone", j.optString("phone"), "pdv", "0", "data_nascita", "", "sesso", "", "carta_nectar", card);
		s.users.add(u);
		s.store.addCustomer(card, u.getString("nome"), u.getString("cognome"));
		r.json(user(u));
	}

	/** Applies {"updates":[...],"deletes":[...]} to a collection keyed by `key`. */
	private static void edit(StandInServer.Req r, Map<String, JSONObject> coll, String key) throws Exception {
		JSONObject j = new JSONObject(r.body);
		JSONArray up = j.optJSONArray("updates"), del = j.optJSONArray("deletes");
		for (int i = 0; up != null && i < up.length(); i++) coll.put(up.getJSONObject(i).getString(key), up.getJSONObject(i));
		for (int i = 0; del != null && i < del.length(); i++) coll.remove(del.getJSONObject(i).optString(key));
	}

	private static JSONObject page(List<JSONObject> l, int offset) {
		int from = Math.min(Math.max(0, offset), l.size());
		return o("total", l.size(), "offset", from, "pageSize", PAGE, "data", new JSONArray(l.subList(from, Math.min(l.size(), from + PAGE))));
	}

	private void feeds(StandInServer.Req r, String tag, String uid, List<String> cards) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (StoreApi.Basket b : s.store.history(cards)) {
			if (tag.equals("pay") && b.tx == null) continue;
			JSONObject e = base(b).put("id", "F" + b.id).put("basket", b.id).put("customer", uid).put("retailer", "");
			if (!tag.equals("pay")) e.put("shopping", o("ref", "" + b.id, "total", (b.gross() - b.disc()) / 100.0, "itemsCount", b.sum(x -> x.units)));
			if (!tag.equals("shopping") && b.tx != null) e.put("pay", o("ref", b.tx, "total", b.paid));
			l.add(e);
		}
		r.json(page(l, r.intParam("offset", 0)));
	}

	private JSONObject base(StoreApi.Basket b) {
		JSONObject st = s.stores.get(b.store);
		return o("storeName", st == null ? b.store : st.optString("nome"), "store", b.store, "card", b.card, "timestamp", iso(b.time));
	}

	private JSONObject detail(String tag, String ref, List<String> cards) throws Exception {
		for (StoreApi.Basket b : s.store.history(cards)) {
			if (tag.equals("shopping") && ref.equals("" + b.id)) {
				JSONArray items = new JSONArray();
				for (StoreApi.Line l : b.lines.values())
					items.put(o("scanCode", l.code, "description", l.desc, "elementsNumber", l.units,
							"itemNetPrice", (l.price - l.disc) / 100.0, "itemGrossPrice", l.price / 100.0));
				return base(b).put("basket", b.id).put("lane", b.lane).put("net", (b.gross() - b.disc()) / 100.0)
						.put("total", b.gross() / 100.0).put("items", items);
			}
			if (tag.equals("pay") && ref.equals(b.tx))
				return base(b).put("basket", b.id).put("lane", b.lane).put("transaction", b.tx).put("panAlias", b.pan)
						.put("panExpirationDate", b.panExp).put("authorizationCode", b.auth).put("total", b.paid);
		}
		return o("errore", "Movimento non trovato");
	}
}
