package com.jalvefen.smartbip.android.ui.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.User;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONTokener;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import testsupport.Customer;
import testsupport.Waits;

/** Helper of the shopping-list tests: home signed in, list rows, Scirea's lists on the stand-in. */
final class WishlistScreen {
	/** Home for Scirea, signed in on an earlier run: the start-up queue logs in, stores store 12 and syncs his lists. */
	static HomeSlidingMenuActivity signedInHome() throws Exception {
		User u = Customer.signedInEarlier();
		u.setFavoriteShopId("12");
		MSSApplication.storeUser(u);
		HomeSlidingMenuActivity a = Robolectric.buildActivity(HomeSlidingMenuActivity.class).setup().get();
		Waits.until(() -> MSSApplication.retrieveFavoriteShop() != null && Manager.getServiceFactory().getWishlistService().isSync());
		Home.answered(); // home's banners and sign-in, before home is left
		return a;
	}

	/** Scirea's list "Spesa" holding these items on the stand-in, opened from the action bar once synchronised. */
	static HomeSlidingMenuActivity openList(int port, String... items) throws Exception {
		serverList(port, "Spesa", items);
		HomeSlidingMenuActivity a = signedInHome();
		a.findViewById(R.id.actionbar_slide_list_layout).performClick();
		Waits.until(() -> rows(a).size() == (items.length == 0 ? 0 : items.length + 1));
		Home.answered(); // the list's sync has answered (an empty list shows no rows before it either)
		return a;
	}

	/** Back home and into the list again, which synchronises the journal. */
	static void reopen(HomeSlidingMenuActivity a) {
		a.findViewById(R.id.actionbar_logo_imageview).performClick();
		Home.answered(); // home asks for its banners again: they answer before home is left
		a.findViewById(R.id.dashboard_list_button).performClick();
	}

	/** Rows of a list view (between header and footer), drawn by its adapter. */
	static List<View> rows(HomeSlidingMenuActivity a, int listId) {
		ListView lv = a.findViewById(listId);
		List<View> out = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) out.add(lv.getAdapter().getView(i, null, lv));
		return out;
	}

	static List<View> rows(HomeSlidingMenuActivity a) {
		return rows(a, R.id.wishlist_listview);
	}

	/** The shopping-list row with this title (generic or promo), or null. */
	static View row(HomeSlidingMenuActivity a, String title) {
		for (View v : rows(a)) {
			TextView t = v.findViewById(R.id.wish_generic_row_title_textview);
			if (t == null) t = v.findViewById(R.id.wish_promo_row_title_textview);
			if (t != null && title.contentEquals(t.getText())) return v;
		}
		return null;
	}

	/** Scirea's lists on the stand-in (prices of store 12). */
	static JSONArray serverLists(int port) {
		return (JSONArray) call(port, "lista_spesa_elenco_prezzi.php?storeId=12", null);
	}

	/** Items of Scirea's first list on the stand-in: "prodotti_generici" or "prodotti". */
	static JSONArray serverItems(int port, String kind) {
		return serverLists(port).optJSONObject(0).optJSONArray(kind);
	}

	/** Creates a list for Scirea on the stand-in holding generic items ("pane") and promotions ("1001*2": id, quantity). */
	static void serverList(int port, String name, String... items) throws Exception {
		int id = ((JSONObject) call(port, "lista_spesa_template_nuova.php", "nome_lista=" + name)).getInt("id");
		List<String> ops = new ArrayList<>();
		for (String item : items) ops.add(id + (item.contains("*") ? ";" + item.replace("*", ";null;null;") : ";null;null;" + item + ";1") + ";;1");
		if (!ops.isEmpty()) call(port, "lista_spesa_update.php", "list=" + URLEncoder.encode(String.join("|", ops), "UTF-8"));
	}

	/** A call as Scirea (Basic auth), a form POST when given one; its JSON answer. */
	private static Object call(int port, String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api/" + path).openConnection();
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("gscirea:Libero1982".getBytes(StandardCharsets.UTF_8)));
			if (form != null) {
				c.setDoOutput(true);
				c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			}
			return new JSONTokener(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).nextValue();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
