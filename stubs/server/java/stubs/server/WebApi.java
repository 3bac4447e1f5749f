/*
 * Stand-in for the app's servers (part of StandInServer): the retailer web API /api/*.php —
 * login and password retrieval, stores and editorial content, banners, flyers and promotions,
 * and the per-user shopping lists ("lista spesa").
 */
package stubs.server;

import static stubs.server.StandInServer.copy;
import static stubs.server.StandInServer.o;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

final class WebApi {
	static final class WList {
		int id;
		String name, created;
		final List<JSONObject> generic = new ArrayList<>(); // id, nome_prodotto_generico, data_inserimento
		final LinkedHashMap<String, JSONObject> promos = new LinkedHashMap<>(); // promo id → quantita, data_inserimento
	}

	private final StandInServer s;
	private final Map<String, String> sessions = new HashMap<>(); // PHPSESSID → user id
	private final Map<String, List<WList>> lists = new HashMap<>(); // user id → lists
	private int nextList = 1, nextItem = 1, nextSession = 1;

	WebApi(StandInServer s) {
		this.s = s;
	}

	void handle(StandInServer.Req r) throws Exception {
		String name = r.path.substring("/api/".length());
		switch (name) {
			case "login.php" -> login(r);
			case "recupero_password.php" -> {
				boolean ok = false;
				for (JSONObject u : s.users)
					ok |= u.getString("email").equalsIgnoreCase(Objects.toString(r.param("email"), ""))
							&& u.getString("carta_nectar").equals(r.param("carta_nectar"));
				r.json(ok ? o("error_code", 0) : o("error_code", 1, "error_description", "E-mail o carta non corrispondenti"));
			}
			case "negozi_elenco.php" -> r.json(storeList(r.param("lat"), r.param("long")));
			case "negozi_dettaglio.php" -> {
				JSONObject st = s.stores.get(Objects.toString(r.param("id"), ""));
				r.json(st == null ? o("errore", "Negozio non trovato") : shop(st, true));
			}
			case "redazionali_elenco.php" -> r.json(advice("redazionali", null));
			case "iniziative_commerciali.php" -> r.json(advice("iniziative", null));
			case "redazionali_dettaglio.php" -> {
				JSONObject a = adviceOf(Objects.toString(r.param("id"), ""));
				r.json(a == null ? o("errore", "Contenuto non trovato") : a);
			}
			case "banner_elenco.php" -> {
				JSONArray out = new JSONArray(), b = s.catalog.getJSONArray("banner");
				for (int i = 0; i < b.length(); i++) out.put(copy(b.getJSONObject(i)).put("img_mobile", s.img("banner_" + b.getJSONObject(i).getString("id"))));
				r.json(out);
			}
			case "promozioni_elenco.php" -> {
				JSONArray out = new JSONArray(), f = s.catalog.getJSONArray("volantini");
				for (int i = 0; i < f.length(); i++) if (inStore(f.getJSONObject(i), r.param("pdv"))) out.put(flyer(f.getJSONObject(i)));
				r.json(out);
			}
			case "promozioni_sfoglio.php" -> {
				JSONObject f = byId(s.catalog.getJSONArray("volantini"), r.param("id"));
				JSONArray out = new JSONArray();
				for (int n = 1; f != null && n <= f.getInt("pagine"); n++) {
					String base = "page_" + f.getString("id") + "_" + n;
					out.put(o("contatore", "" + n, "numero_pagina", "" + n, "img_normal", s.img(base), "img_big", s.img(base + "_big"), "img_thumb", s.img(base + "_thumb")));
				}
				r.json(out);
			}
			case "promozioni_categorie.php" -> {
				JSONArray out = new JSONArray(), c = s.catalog.getJSONArray("categorie");
				for (int i = 0; i < c.length(); i++) {
					int n = promos(r.param("pdv"), null, null, Set.of(c.getJSONObject(i).getString("id")), null).size();
					if (n > 0) out.put(o("id", c.getJSONObject(i).getString("id"), "nome_categoria", c.getJSONObject(i).getString("nome_categoria"), "totale", n));
				}
				r.json(out);
			}
			case "promozioni_prodotti.php" -> {
				List<JSONObject> all = promos(r.param("storeId"), r.param("search"), r.param("data"), set(r.param("categoriaId")), set(r.param("v")));
				int elt = Math.max(1, r.intParam("elt", 20)), p = Math.max(1, r.intParam("p", 1));
				JSONArray page = new JSONArray();
				for (int i = (p - 1) * elt; i < Math.min(all.size(), p * elt); i++) page.put(all.get(i));
				r.json(o("prodotti_max", "" + all.size(), "prodotti", page));
			}
			case "promozioni_prodotti_hp.php" -> {
				JSONArray out = new JSONArray(), c = s.catalog.getJSONArray("categorie");
				for (int i = 0; i < c.length(); i++) {
					JSONObject cat = c.getJSONObject(i);
					List<JSONObject> l = promos(r.param("storeId"), null, null, Set.of(cat.getString("id")), null);
					if (l.isEmpty()) continue;
					out.put(o("id", cat.getInt("id"), "nome_categoria", cat.getString("nome_categoria"), "colore_categoria",
							cat.getString("colore_categoria"), "totale", l.size(), "prodotti", new JSONArray(l.subList(0, Math.min(6, l.size())))));
				}
				r.json(out);
			}
			case "promozioni_prodotti_scheda.php" -> {
				JSONObject def = byId(s.catalog.getJSONArray("promozioni"), r.param("productId"));
				if (def == null) {
					r.json(o("errore", "Prodotto non trovato"));
					return;
				}
				JSONObject p = promo(def, r.param("storeId"));
				JSONArray rel = new JSONArray();
				for (JSONObject x : promos(r.param("storeId"), null, null, Set.of(def.getString("cat")), null))
					if (!x.getString("id").equals(def.getString("id")) && rel.length() < 4) rel.put(x);
				r.json(p.put("prodotti_correlati", rel));
			}
			default -> {
				if (name.startsWith("lista_spesa_")) wishlist(r, name);
			}
		}
	}

	private void login(StandInServer.Req r) throws Exception {
		JSONObject u = s.user(Objects.toString(r.param("login_user"), ""), Objects.toString(r.param("login_pass"), ""));
		if (u == null) {
			r.json(o("login", 0, "errore_msg", "Nome utente o password non validi"));
			return;
		}
		String sid = "sess" + (nextSession++) + Long.toHexString(System.nanoTime());
		sessions.put(sid, u.getString("id"));
		r.ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; Path=/");
		JSONObject out = o("login", 1);
		for (String k : List.of("id", "username", "nome", "cognome", "email", "locale", "phone", "pdv", "data_nascita", "sesso", "carta_nectar"))
			out.put(k, u.optString(k, k.equals("pdv") ? "0" : ""));
		r.json(out);
	}

	// ---- stores and editorial content ---------------------------------------------------

	private JSONArray storeList(String lat, String lon) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject st : s.stores.values()) l.add(shop(st, false));
		if (lat != null && lon != null) {
			double la = Double.parseDouble(lat), lo = Double.parseDouble(lon);
			l.sort(Comparator.comparingDouble(x -> km(la, lo, x.optDouble("latitude"), x.optDouble("longitude"))));
		}
		return new JSONArray(l);
	}

	private static double km(double la1, double lo1, double la2, double lo2) {
		double dLa = Math.toRadians(la2 - la1), dLo = Math.toRadians(lo2 - lo1);
		double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLo / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	private JSONObject shop(JSONObject st, boolean detail) throws Exception {
		JSONObject out = copy(st);
		out.remove("news");
		out.remove("eventi");
		out.remove("direttore");
		if (!detail) return out;
		JSONArray news = new JSONArray(), events = new JSONArray(), flyers = new JSONArray(), f = s.catalog.getJSONArray("volantini");
		for (int i = 0; i < st.getJSONArray("news").length(); i++) news.put(adviceOf(st.getJSONArray("news").getString(i)));
		for (int i = 0; i < st.getJSONArray("eventi").length(); i++) events.put(adviceOf(st.getJSONArray("eventi").getString(i)));
		for (int i = 0; i < f.length(); i++) if (inStore(f.getJSONObject(i), st.getString("idpdv"))) flyers.put(flyer(f.getJSONObject(i)));
		JSONObject dir = copy(st.getJSONObject("direttore")).put("immagine", s.img("direttore_" + st.getString("idpdv")));
		return out.put("news", news).put("eventi", events).put("volantini", flyers).put("direttore", dir);
	}

	/** Editorial items of a list ("redazionali" or "iniziative") with their images, but `except`. */
	private JSONArray advice(String list, String except) throws Exception {
		JSONArray out = new JSONArray(), src = s.catalog.getJSONArray(list);
		for (int i = 0; i < src.length(); i++) {
			String id = src.getJSONObject(i).getString("id");
			if (!id.equals(except)) out.put(copy(src.getJSONObject(i)).put("img_small", s.img("advice_" + id)).put("img_big", s.img("advice_" + id + "_big")));
		}
		return out;
	}

	/** One editorial item with its related ones, or null. */
	private JSONObject adviceOf(String id) throws Exception {
		for (String list : List.of("redazionali", "iniziative")) {
			JSONArray all = advice(list, null);
			for (int i = 0; i < all.length(); i++)
				if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i).put("redazionali_correlati", advice(list, id));
		}
		return null;
	}

	// ---- flyers and promotions ----------------------------------------------------------------

	private static boolean inStore(JSONObject flyer, String store) throws Exception {
		if (store == null) return true;
		JSONArray n = flyer.getJSONArray("negozi");
		for (int i = 0; i < n.length(); i++) if (n.getString(i).equals(store)) return true;
		return false;
	}

	private JSONObject flyer(JSONObject f) throws Exception {
		JSONObject out = copy(f);
		for (String k : List.of("negozi", "dal", "al", "pagine")) out.remove(k);
		String from = s.dayOffset(f.getInt("dal")), to = s.dayOffset(f.getInt("al"));
		return out.put("data_validita_inizio", from).put("data_validita_fine", to).put("data_pubblicazione_inizio", from)
				.put("data_pubblicazione_fine", to).put("copertina", s.img("flyer_" + f.getString("id")));
	}

	/** A promotion as the store sees it: dates from its flyer, the store's own price if it has one. */
	JSONObject promo(JSONObject def, String store) throws Exception {
		JSONObject out = copy(def), f = byId(s.catalog.getJSONArray("volantini"), def.getString("id_volantino"));
		out.remove("prezzi");
		out.remove("cat");
		JSONObject cat = byId(s.catalog.getJSONArray("categorie"), def.getString("cat"));
		out.put("categoria_cliente", cat.getString("nome_categoria"));
		JSONObject prices = def.optJSONObject("prezzi");
		if (store != null && prices != null && prices.has(store)) out.put("prezzo_valore", prices.getString(store));
		out.put("data_validita_inizio", s.dayOffset(f.getInt("dal"))).put("data_validita_fine", s.dayOffset(f.getInt("al")));
		return out.put("img_small", s.img("promo_" + def.getString("id"))).put("img_big", s.img("promo_" + def.getString("id") + "_big"));
	}

	/** Promotions of a store's flyers matching every given filter (null = no filter). */
	List<JSONObject> promos(String store, String search, String date, Set<String> cats, Set<String> flyers) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = s.catalog.getJSONArray("promozioni");
		for (int i = 0; i < all.length(); i++) {
			JSONObject d = all.getJSONObject(i), f = byId(s.catalog.getJSONArray("volantini"), d.getString("id_volantino"));
			if (!inStore(f, store) || (cats != null && !cats.contains(d.getString("cat")))
					|| (flyers != null && !flyers.contains(d.getString("id_volantino")))) continue;
			if (date != null && (date.compareTo(s.dayOffset(f.getInt("dal"))) < 0 || date.compareTo(s.dayOffset(f.getInt("al"))) > 0)) continue;
			String text = (d.getString("nome") + " " + d.getString("descrizione") + " " + d.getString("brand")).toLowerCase(Locale.ROOT);
			// '?' stands for any character: multipart text parts arrive as US-ASCII
			if (search != null && !search.isBlank() && !java.util.regex.Pattern.compile(Arrays.stream(search.toLowerCase(Locale.ROOT).trim()
					.split("\\?", -1)).map(java.util.regex.Pattern::quote).collect(java.util.stream.Collectors.joining("."))).matcher(text).find()) continue;
			out.add(promo(d, store));
		}
		return out;
	}

	private static Set<String> set(String v) {
		return v == null || v.isEmpty() ? null : new HashSet<>(Arrays.asList(v.split("\\|")));
	}

	static JSONObject byId(JSONArray a, String id) throws Exception {
		for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("id").equals(id)) return a.getJSONObject(i);
		return null;
	}

	// ---- shopping lists -------------------------------------------------------------------------

	private void wishlist(StandInServer.Req r, String name) throws Exception {
		String uid = sessions.get(Objects.toString(r.cookie("PHPSESSID"), ""));
		String[] b = r.basic();
		if (uid == null && b != null) {
			JSONObject u = s.user(b[0], b[1]);
			if (u != null) uid = u.getString("id");
		}
		if (uid == null) {
			r.unauthorized();
			return;
		}
		List<WList> mine = lists.computeIfAbsent(uid, k -> new ArrayList<>());
		WList l = find(mine, r.param("id_lista"));
		switch (name) {
			case "lista_spesa_elenco_prezzi.php" -> {
				JSONArray out = new JSONArray();
				for (WList w : mine) out.put(render(w, r.param("storeId")));
				r.json(out);
			}
			case "lista_spesa_template_nuova.php" -> {
				WList w = new WList();
				w.id = nextList++;
				w.name = Objects.toString(r.param("nome_lista"), "Lista " + w.id);
				w.created = StandInServer.iso(System.currentTimeMillis());
				mine.add(w);
				r.json(o("esito", true, "id", w.id));
			}
			case "lista_spesa_template_modifica.php" -> {
				if (l != null && r.param("nome_lista") != null) l.name = r.param("nome_lista");
				r.json(o("esito", l != null));
			}
			case "lista_spesa_template_elimina.php" -> r.json(o("esito", l != null && mine.remove(l)));
			case "lista_spesa_update.php" -> {
				for (String op : Objects.toString(r.param("list"), "").split("\\|")) apply(mine, op.split(";", -1));
				r.json(o("esito", true));
			}
			case "lista_spesa_suggerimenti_elenco.php" -> {
				JSONArray out = new JSONArray();
				for (JSONObject g : l == null ? List.<JSONObject>of() : l.generic) {
					Map<String, JSONObject> sug = new LinkedHashMap<>();
					for (String word : g.getString("nome_prodotto_generico").split("\\s+"))
						if (word.length() > 2) for (JSONObject p : promos(r.param("storeId"), word, null, null, null)) sug.put(p.getString("id"), item(p, 1, null, true));
					out.put(o("prodotto", g.getString("nome_prodotto_generico"), "suggerimenti", new JSONArray(sug.values())));
				}
				r.json(out);
			}
			default -> r.json(o("esito", false));
		}
	}

	private static WList find(List<WList> mine, String id) {
		for (WList w : mine) if (String.valueOf(w.id).equals(id)) return w;
		return null;
	}

	/** One journal entry: listId;promoId;null;name;qty;yyyy-MM-dd HH:mm:ss;action (0 delete, 1 insert, 2 update). */
	private void apply(List<WList> mine, String[] f) throws Exception {
		if (f.length < 7) return;
		WList w = find(mine, f[0]);
		if (w == null) return;
		String promoId = f[1], name = f[3], day = f[5].length() >= 10 ? f[5].substring(0, 10) : StandInServer.day(System.currentTimeMillis());
		int qty = 1;
		try {
			qty = Integer.parseInt(f[4]);
		} catch (NumberFormatException ignored) {
		}
		boolean generic = !name.isEmpty() && !name.equals("null");
		int action = f[6].trim().isEmpty() ? 1 : Integer.parseInt(f[6].trim());
		if (generic) {
			w.generic.removeIf(g -> g.optString("nome_prodotto_generico").equalsIgnoreCase(name) && action == 0);
			boolean present = w.generic.stream().anyMatch(g -> g.optString("nome_prodotto_generico").equalsIgnoreCase(name));
			if (action != 0 && !present) w.generic.add(o("id", "" + nextItem++, "data_inserimento", day, "nome_prodotto_generico", name));
		} else if (!promoId.equals("null") && !promoId.isEmpty()) {
			if (action == 0) w.promos.remove(promoId);
			else w.promos.put(promoId, o("quantita", "" + Math.max(1, qty), "data_inserimento",
					w.promos.containsKey(promoId) ? w.promos.get(promoId).getString("data_inserimento") : day));
		}
	}

	private JSONObject render(WList w, String store) throws Exception {
		JSONArray promos = new JSONArray();
		for (Map.Entry<String, JSONObject> e : w.promos.entrySet()) {
			JSONObject def = byId(s.catalog.getJSONArray("promozioni"), e.getKey());
			if (def == null) continue;
			boolean carried = store == null || inStore(byId(s.catalog.getJSONArray("volantini"), def.getString("id_volantino")), store);
			promos.put(item(promo(def, store), e.getValue().getInt("quantita"), e.getValue().getString("data_inserimento"), carried));
		}
		return o("id_lista", w.id, "nome_lista", w.name, "data_creazione", w.created, "prodotti_generici", new JSONArray(w.generic), "prodotti", promos);
	}

	/** A promotion as a list item; price fields only when the store carries the promotion. */
	private JSONObject item(JSONObject p, int qty, String inserted, boolean carried) throws Exception {
		JSONObject out = o("id", p.getString("id"), "codice_prodotto", p.getString("codice_prodotto"), "nome", p.getString("nome"),
				"last_update", StandInServer.day(s.startedAt), "quantita", "" + qty, "descrizione", p.optString("descrizione"),
				"descrizione_lunga", p.optString("descrizione_lunga", null), "brand", p.optString("brand"), "immagine", p.getString("img_small"),
				"data_inserimento", inserted);
		for (String k : List.of("prezzo_valore", "tipo_sconto", "prezzo_unita", "sconto_percentuale", "sconto_euro", "sconto_punti", "nectar"))
			if (carried && p.has(k)) out.put(k, p.get(k));
		return out;
	}
}
