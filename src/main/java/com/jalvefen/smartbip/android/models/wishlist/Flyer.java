package com.jalvefen.smartbip.android.models.wishlist;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO che rappresenta un volantino 
 * 
 */
public class Flyer extends Filter {

	/** ID univoco della classe seriale */	
	private static final long serialVersionUID = 6024632759071831862L;
	
	/** Data di validità promozione di inizio */
	private Date start;

	/** Data di validità promozione di fine */
	private Date end;
	
	/** Data di pubbblicazione del volantino di inizio */
	private Date publishStart;

	/** Data di pubbblicazione del volantino di fine */
	private Date publishEnd;
	
	/** Id del volantino master */
	private String idMaster;
	
	/** Tipo di volantino: true se speciale, false altrimeti */
	private boolean special;
	
	/** URL della copertina */
	private String urlCover;
	
	/**
	 * Restituisce la data di inizio promozione
	 * @return data di inizio promozione
	 */
	public Date getStart() {
		return start;
	}
	
	/**
	 * Restituisce la data di fine promozione
	 * @return data di fine promozione
	 */
	public Date getEnd() {
		return end;
	}
	
	/**
	 * Restituisce la data di inizio pubblicazione volantino
	 * @return data di inizio pubblicazione volantino
	 */
	public Date getPublishStart() {
		return publishStart;
	}
	
	/**
	 * Restituisce la data di fine pubblicazione volantino
	 * @return data di fine pubblicazione volantino
	 */
	public Date getPublishEnd() {
		return publishEnd;
	}

	/**
	 * Restituisce l'id del volantino master
	 * @return id del volantino master
	 */
	public String getIdMaster() {
		return idMaster;
	}

	/**
	 * Restituisce il tipo di volantino
	 * @return true se speciale, false altrimeti
	 */
	public boolean isSpecial() {
		return special;
	}
	
	/**
	 * Restituisce l'url della cover
	 * @return url della cover
	 */
	public String getUrlCover() {
		return urlCover;
	}

	@Override
	public String toString() {
		return "Flyer [id=" + id + ", start=" + start + ", end=" + end + ", publishStart=" + publishStart + ", publishEnd="
				+ publishEnd + ", name=" + name + ", idMaster=" + idMaster + ", special=" + special + ", urlCover=" + urlCover	+ "]";
	}

	/**
	 * Riempie i campi della classe attraverso il contenuto dell'oggetto JSON dato in ingresso
	 * @param json json dell'oggetto
	 * @throws JSONException se si verifica un errore durante il parsing
	 */
	public void fillFromJSON(JSONObject json) throws JSONException {

		// Every key is required except nome_volantino and copertina, which give "" when absent.
		id = json.getString("id");
		name = json.optString("nome_volantino");
		// The validity window (start, end) and the publication window (publishStart, publishEnd)
		// are separate pairs. All four are plain dates parsed with parseDateISO.
		start = ConverterHelper.parseDateISO(json.getString("data_validita_inizio"));
		end = ConverterHelper.parseDateISO(json.getString("data_validita_fine"));
		publishStart = ConverterHelper.parseDateISO(json.getString("data_pubblicazione_inizio"));
		publishEnd = ConverterHelper.parseDateISO(json.getString("data_pubblicazione_fine"));
		idMaster = json.getString("id_volantino_master");
		// Only the text "1" marks a special flyer; "0", "true" or any other value gives false.
		special = "1".equals(json.getString("volantino_speciale"));
		urlCover = json.optString("copertina", "");
	}
}
