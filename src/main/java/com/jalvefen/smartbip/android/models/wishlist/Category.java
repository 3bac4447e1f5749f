package com.jalvefen.smartbip.android.models.wishlist;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO che rappresenta una categoria di prodotti
 * 
 */
public class Category extends Filter {

	/**
	 * Identificativo univoco della classe per la serializzazione
	 */
	private static final long serialVersionUID = 7161964894934255156L;
	
	/** Tag per il debug */
	protected static final String TAG = Category.class.getSimpleName();
	
	/** Numero di promozioni in cui la categoria è presente  */
	private int total;
	
	/**
	 * Restituisce il numero di promozioni in cui la categoria è prsente
	 * @return numero di promozioni
	 */
	public int getTotal() {
		return total;
	}
	
	@Override
	public String toString() {
		return "Category [total=" + total + "]";
	}

	/**
	 * Riempie i campi della classe attraverso il contenuto dell'oggetto JSON dato in ingresso
	 * @param json json dell'oggetto
	 * @throws JSONException se si verifica un errore durante il parsing
	 */
	public void fillFromJSON(JSONObject json) throws JSONException {

		// id and totale are required. nome_categoria gives "" when absent.
		id = json.getString("id");
		name = json.optString("nome_categoria");
		// getInt also accepts a numeric string, so "12" becomes 12.
		total = json.getInt("totale");
	}
}
