package com.jalvefen.smartbip.android.models.wishlist;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO che rappresenta un articolo generico della lista della spesa
 * 
 */
public class WishlistGenericItem extends WishlistBaseItem {
	
	/** Identificativo univoco della classe per la serializzazione */
	private static final long serialVersionUID = -2207020592901994959L;

	/** Tag per il debug */
	protected static final String TAG = WishlistGenericItem.class.getSimpleName();
	
	/** Nome prodotto non promozionale */
	protected String name;
	
	/** Suggerimenti promozionali */
	protected List<WishlistPromoItem> suggestions = new ArrayList<WishlistPromoItem>();
	
	/**
	 * Restituisce il nome del prodotto non promozionale
	 * @return nome prodotto non promozionale
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Imposta il nome del prodotto 
	 * @param name nome prodotto
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Restituisce la lista suggerimenti (promozionali)
	 * @return lista suggerimenti (promozionali)
	 */
	public List<WishlistPromoItem> getSuggestions() {
		return suggestions;
	}
	
	/**
	 * Imposta la lista suggerimenti (promozionali)
	 * @param suggestions lista suggerimenti (promozionali)
	 */
	public void setSuggestions(List<WishlistPromoItem> suggestions) {
		this.suggestions = suggestions;
	}
	
	@Override
	public void fillFromJSON(JSONObject json) throws JSONException {
		
		// The base call fills id and insertDate first. After it, nome_prodotto_generico is
		// required.
		super.fillFromJSON(json);

		name = json.getString("nome_prodotto_generico");
	}
	
	/**
	 * Popola un oggetto wishlist generic item dai dati contenuti in un cursore preso dal db
	 * @param cursor cursore del db
	 */
	@Override
	public void fillFromDb(Cursor cursor) {
		// Reads the base columns first, then the name column.
		super.fillFromDb(cursor);
		name = cursor.getString(cursor.getColumnIndex("name"));
	}
	
	/**
	 * Riempie i campi della classe attraverso il contenuto dell'oggetto JSON dato in ingresso, e prende gli suggerimenti
	 * @param json json dell'oggetto
	 * @throws JSONException se si verifica un errore durante il parsing
	 */
	public void fillFromJSONSuggestions(JSONObject json) throws JSONException {

		// This reads a different JSON shape: it does not call fillFromJSON, so id and insertDate
		// stay as they were.
		this.name = json.getString("prodotto");

        JSONArray promosJSON = json.optJSONArray("suggerimenti");
        // Suggestions are appended to the current list, not replaced. listId and internalListId
        // are never set on them.
        if (promosJSON != null) {
                for (int i = 0; i < promosJSON.length(); i++) {
                        WishlistPromoItem promo = new WishlistPromoItem();
                        promo.fillFromJSON(promosJSON.getJSONObject(i));
                        promo.setInternalId(UUID.randomUUID().toString());
                        // Set after fillFromJSON so that SUGGESTION overrides any type the parse
                        // assigned.
                        promo.setType(WishlistPromoItem.Type.SUGGESTION);

                        suggestions.add(promo);
                }
        }
	}
}
