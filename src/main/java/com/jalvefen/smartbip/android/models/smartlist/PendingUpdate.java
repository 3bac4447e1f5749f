package com.jalvefen.smartbip.android.models.smartlist;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO che rappresenta i dati da aggiornare che resituisce il servizio smartlist 
 * 
 */
public class PendingUpdate extends AbstractModel {
	
	/**
	 * Changing this value makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -1975094391856556876L;
	
	/** Data di aggiornamento dei preferiti */
	private Date favorites;
	
	/** Data di aggiornamento delle liste */
	private Date lists;

	/** Data di aggiornamento degli elementi personalizzati */
	private Date custom;
	
	/** Data di aggiornamento della storia */
	private Date history;
	
	/** Data di aggiornamento delle categorie */
	private Date categories;
	
	/**
	 * Restituisce la data di aggiornamento dei preferiti
	 * @return data di aggiornamento dei preferiti
	 */
	public Date getFavorites() {
		return favorites;
	}

	/**
	 * Imposta la data di aggiornamento dei preferiti
	 * @param favorites data di aggiornamento dei preferiti
	 */
	public void setFavorites(Date favorites) {
		this.favorites = favorites;
	}
	
	/**
	 * Restituisce la data di aggiornamento delle liste
	 * @return data di aggiornamento delle liste
	 */
	public Date getLists() {
		return lists;
	}

	/**
	 * Imposta la data di aggiornamento delle liste
	 * @param lists data di aggiornamento delle liste
	 */
	public void setLists(Date lists) {
		this.lists = lists;
	}

	/**
	 * Restituisce la data di aggiornamento degli elementi personalizzati
	 * @return data di aggiornamento degli elementi personalizzati
	 */
	public Date getCustom() {
		return custom;
	}

	/**
	 * Imposta la data di aggiornamento degli elementi personalizzati
	 * @param custom data di aggiornamento degli elementi personalizzati
	 */
	public void setCustom(Date custom) {
		this.custom = custom;
	}
	
	/**
	 * Restituisce la data di aggiornamento della storia
	 * @return data di aggiornamento della storia
	 */
	public Date getHistory() {
		return history;
	}

	/**
	 * Imposta la data di aggiornamento della storia
	 * @param history data di aggiornamento della storia
	 */
	public void setHistory(Date history) {
		this.history = history;
	}
	
	/**
	 * Restituisce la data di aggiornamento delle categorie
	 * @return data di aggiornamento delle categorie
	 */
	public Date getCategories() {
		return categories;
	}

	/**
	 * Imposta la data di aggiornamento delle categorie
	 * @param categories data di aggiornamento delle categorie
	 */
	public void setCategories(Date categories) {
		this.categories = categories;
	}

	/**
	 * Riempie i campi della classe attraverso il contenuto dell'oggetto JSON dato in ingresso
	 * @param json json dell'oggetto
	 * @throws JSONException se si verifica un errore durante il parsing
	 */
	public void fillFromJSON(JSONObject json) throws JSONException {
		
		// All five keys are required. If any one is missing, JSONException is thrown and the dates
		// parsed before it keep their new values. These are full timestamps parsed with
		// parseDatetimeISO, unlike the plain dates used in the other models.
		favorites = ConverterHelper.parseDatetimeISO(json.getString("favorites"));
		lists = ConverterHelper.parseDatetimeISO(json.getString("lists"));
		custom = ConverterHelper.parseDatetimeISO(json.getString("custom"));
		history = ConverterHelper.parseDatetimeISO(json.getString("history"));
		categories = ConverterHelper.parseDatetimeISO(json.getString("categories"));
	}
}
