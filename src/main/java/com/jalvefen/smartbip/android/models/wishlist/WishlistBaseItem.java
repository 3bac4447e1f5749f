package com.jalvefen.smartbip.android.models.wishlist;

import android.database.Cursor;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO astratto per la rappresentazione di un qualsiasi articolo della lista della spesa 
 * 
 */
public abstract class WishlistBaseItem extends AbstractModel implements Cloneable {

	/**
	 * Identificativo univoco della classe per la serializzazione
	 */
	private static final long serialVersionUID = 126433455780577462L;

	/** Tag per il debug */
	protected static final String TAG = WishlistBaseItem.class.getSimpleName();

	/** Id interno univoco (usato per scopi interni all'applicazione) */
	protected String internalId;

	/** Id promozione univoco */
	protected String id;
	
	/** Data ultimo inserimento/aggiornamento */
	protected Date insertDate;

	/** Id della lista a cui appartiene */
	protected String listId;

	/** Id interno della lista (ossia wishlist.internalId) a cui appartiene l'elemento */
	protected String internalListId;

	/**
	 * Restituisce l'id della promozione
	 * @return ID della promozione
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Imposta l'id della promozione
	 * @param id ID della promozione
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Restituisce la data di ultima inserimento/aggiornamento
	 * @return data di ultimo inserimento/aggiornamento
	 */
	public Date getInsertDate() {
		return insertDate;
	}
	
	/**
	 * Imposta la data di ultimo inserimento/aggiornamento
	 * @param insertDate data di ultimo inserimento/aggiornamento
	 */
	public void setInsertDate(Date insertDate) {
		this.insertDate = insertDate;
	}
	
	/**
	 * Restituisce l'id della lista a cui appartiene
	 * @return id della lista a cui appartiene
	 */
	public String getListId() {
		return listId;
	}
	
	/**
	 * Imposta l'id della lista a cui appartiene 
	 * @param listId ID della lista a cui appartiene
	 */
	public void setListId(String listId) {
		this.listId = listId;
	}
	
	/**
	 * Retituisce l'id interno alla lista corrente a cui appartiene l'elemento
	 * @return ID alla lista corrente a cui appartiene l'elemento
	 */
	public String getInternalListId() {
		return internalListId;
	}
	
	/**
	 * Imposta l'id interno alla lista corrente a cui appartiene l'elemento
	 * @param internalListId ID interno alla lista corrente a cui appartiene l'elemento
	 */
	public void setInternalListId(String internalListId) {
		this.internalListId = internalListId;
	}
	
	/**
	 * Restituisce l'id interno dell'elemento
	 * @return ID interno dell'elemento
	 */
	public String getInternalId() {
		return internalId;
	}
	
	/**
	 * Imposta l'ID interno dell'elemento
	 * @param internalId ID interno dell'elemento
	 */
	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}
	
	/**
	 * Riempie i campi della classe attraverso il contenuto dell'oggetto JSON dato in ingresso
	 * @param json json dell'oggetto
	 * @throws JSONException se si verifica un errore durante il parsing
	 */
	public void fillFromJSON(JSONObject json) throws JSONException {

		// id is required. data_inserimento may be absent, in which case null is passed to the
		// parser.
		id = json.getString("id");
		insertDate = ConverterHelper.parseDateISO(json.optString("data_inserimento", null));
	}
	
	/**
	 * Popola un oggetto base wishlist item dai dati contenuti in un cursore preso dal db
	 * @param cursor cursore del db
	 */
	public void fillFromDb(Cursor cursor) {
		
		// Reads only the base columns. Subclasses call this first and then read their own columns.
		id = cursor.getString(cursor.getColumnIndex("id"));
		internalId = cursor.getString(cursor.getColumnIndex("internalId"));
		listId = cursor.getString(cursor.getColumnIndex("listId"));
		internalListId = cursor.getString(cursor.getColumnIndex("internalListId"));
		// The database path uses parseDatetimeISOWishlist, while the JSON path uses parseDateISO.
		insertDate = ConverterHelper.parseDatetimeISOWishlist(cursor.getString(cursor.getColumnIndex("insertDate")));
	}
	
	/**
	 * The return type is narrowed so callers need no cast. No field is deep-copied here, so
	 * mutable fields such as insertDate, and a subclass's suggestions list, are not duplicated by
	 * this method.
	 */
	@Override
	public WishlistBaseItem clone() throws CloneNotSupportedException {
	    return (WishlistBaseItem) super.clone();
	}
}
