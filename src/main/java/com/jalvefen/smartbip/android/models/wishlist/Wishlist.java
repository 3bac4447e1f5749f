package com.jalvefen.smartbip.android.models.wishlist;

import android.database.Cursor;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.helpers.ConverterHelper;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO che rappresenta un'intera lista della spesa 
 * 
 */
public class Wishlist extends AbstractModel {

	/** Numero di versione seriale */
	private static final long serialVersionUID = -4190830602255684579L;

	/** Tag per il debug */
	protected static final String TAG = Wishlist.class.getSimpleName();

	/** Titolo della lista dello shopping */
	public static final String TITLE_CURRENT_WISHLIST = "Lista della Spesa";
		
	/** Id interno alla della lista (usato per scopi interni all'applicazione) */
	private String internalId;
	
	/** Id della lista */
	private String id;
	
	/** Titolo della lista */
	private String title;

	/** Data creazione */
	private Date creationDate;
	
	/** Lista degli articoli **/
	private List<WishlistBaseItem> items = new ArrayList<WishlistBaseItem>();
	
	/** Costruttore */
	public Wishlist() {
	}
	
	/** Costruttore */
	public Wishlist(String internalId, String id, String title, Date creationDate) {
		
		this.internalId = internalId;
		this.id = id;
		this.title = title;
		this.creationDate = creationDate;
	}
	
	/**
	 * Restituisce l'ID interno
	 * @return ID interno
	 */
	public String getInternalId() {
		return internalId;
	}
	
	/**
	 * Imposta l'ID interno
	 * @param internalId ID interno
	 */
	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	/**
	 * Restituisce l'id della lista
	 * @return id della lista
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Imposta l'id della lista
	 * @param id Id della lista
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Restituisce il titolo della lista
	 * @return titolo della lista
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Imposta il titolo della lista
	 * @param title titolo della lista
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Restituisce la data creazione della lista
	 * @return data creazione della lista
	 */
	public Date getCreationDate() {
		return creationDate;
	}
	
	/**
	 * Imposta la data creazione della lista
	 * @param creationDate Data creazione della lista
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	
	/**
	 * Controlla se questa lista è quella corrente
	 * @return true se è la lista corrente, false altrimenti
	 */
	public boolean isCurrent() {
		// The stored smartlist id may match either the server id or the internal id.
		return (MSSApplication.getPreferences().getSmartlistId().equals(id) || 
				MSSApplication.getPreferences().getSmartlistId().equals(internalId)); 
	}
	
	/**
	 * Restituisce la lista degli articoli
	 * @return lista degli articoli
	 */
	public List<WishlistBaseItem> getItems() {
		// Returns the backing list itself, so changes to it change this wishlist.
		return items;
	}
	
	/**
	 * Imposta la lista degli articoli
	 * @param items lista degli articoli
	 */
	public void setItems(List<WishlistBaseItem> items) {
		this.items = items;
	}
	
	/**
	 * Restituisce la lista degli articoli generici
	 * @return lista degli articoli
	 */
	public List<WishlistGenericItem> getGenerics() {
		
		// A new list is built on each call, so adding to or removing from it leaves items
		// unchanged.
		List<WishlistGenericItem> generics = new ArrayList<WishlistGenericItem>();
		
		for (WishlistBaseItem item : items) {
			if (item instanceof WishlistGenericItem) {
				generics.add((WishlistGenericItem) item);
			}
		}
		return generics;
	}
	
	/**
	 * Restituisce la lista degli articoli promozionali
	 * @return lista degli articoli
	 */
	public List<WishlistPromoItem> getPromos() {
		
		List<WishlistPromoItem> promos = new ArrayList<WishlistPromoItem>();
		
		for (WishlistBaseItem item : items) {
			if (item instanceof WishlistPromoItem) {
				promos.add((WishlistPromoItem) item);
			}
		}
		
		return promos;
	}
	
	/**
	 * Riempie i campi della classe attraverso il contenuto dell'oggetto JSON dato in ingresso
	 * @param json json dell'oggetto
	 * @throws JSONException se si verifica un errore durante il parsing
	 */
	public void fillFromJSON(JSONObject json) throws JSONException {
		
		// isNull is true both for an absent key and for JSON null; either case gives the id "0".
		if (json.isNull("id_lista")) {
			id = "0";
		} else {
			// The number is stored as text, so 42 becomes "42".
			id = String.valueOf(json.getInt("id_lista"));
		}
		title = json.getString("nome_lista");
		creationDate = ConverterHelper.parseDatetimeISO(json.optString("data_creazione"));

		// Generici
		JSONArray genericsJSON = json.optJSONArray("prodotti_generici");
		// Items are appended, never replaced, so filling the same object twice duplicates them.
		// Generic items always come before promotional ones.
		if (genericsJSON != null) {
			for (int i = 0; i < genericsJSON.length(); i++) {
				WishlistGenericItem generic = new WishlistGenericItem();
				generic.fillFromJSON(genericsJSON.getJSONObject(i));
				// id is assigned above, so every item carries the list id. internalId is not read
				// from JSON, so it must be set before this call or the items get null.
				generic.setListId(id);
				generic.setInternalListId(internalId);
				// A new random UUID is created on each parse, so two parses of the same JSON give
				// different internal ids.
				generic.setInternalId(UUID.randomUUID().toString());
				items.add(generic);
			}
		}
		
		// Promozionali
		JSONArray promosJSON = json.optJSONArray("prodotti");
		if (promosJSON != null) {
			for (int i = 0; i < promosJSON.length(); i++) {
				WishlistPromoItem promo = new WishlistPromoItem();
				promo.fillFromJSON(promosJSON.getJSONObject(i));
				promo.setListId(id);
				promo.setInternalListId(internalId);
				promo.setInternalId(UUID.randomUUID().toString());
				items.add(promo);
			}
		}
	}
	
	/**
	 * Popola un oggetto wishlist dai dati contenuti in un cursore preso da DB
	 * @param cursor cursore del DB
	 */
	public void fillFromDb(Cursor cursor) {
		
		// Only the list columns are read; items are left as they are.
		id = cursor.getString(cursor.getColumnIndex("id"));
		internalId = cursor.getString(cursor.getColumnIndex("internalId"));
		title = cursor.getString(cursor.getColumnIndex("title"));
		// Uses a different parser from fillFromJSON, so the stored date format must match
		// parseDatetimeISOWishlist.
		creationDate = ConverterHelper.parseDatetimeISOWishlist(cursor.getString(cursor.getColumnIndex("creationDate")));
	}
}
