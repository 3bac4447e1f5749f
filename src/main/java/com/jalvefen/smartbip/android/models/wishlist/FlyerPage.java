package com.jalvefen.smartbip.android.models.wishlist;

import it.app3.android.libs.domain.models.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO che rappresenta la pagina di un volantino
 * 
 */
public class FlyerPage extends AbstractModel {
	
	/**
	 * Identificativo univoco della classe per la serializzazione
	 */
	private static final long serialVersionUID = 7186470018306603333L;

	/** Identificativo univoco pagina */
	private Integer id;
	
	/** Numero di pagina */
	private Integer pageId;

	/** Url dell'immagine media del volantino */
	private String imgNormal;

	/** Url dell'immagina grande del volantino */
	private String imgBig;
	
	/** Url dell'immagine di piccole dimensioni del volantino */
	private String imgThumb;
	
	/**
	 * Restituisce l'id della pagina
	 * @return id 
	 */
	public Integer getId() {
		// Returns null until fillFromJSON or setId has run, since the field is an Integer.
		return id;
	}
	
	/**
	 * Imposta l'id della pagina
	 * @param id della pagina
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	
	/**
	 * Restituisce il numero di pagina
	 * @return numero di pagina
	 */
	public Integer getPageId() {
		return pageId;
	}
	
	/**
	 * Imposta il numero di pagina
	 * @param pageId numero pagina
	 */
	public void setPageId(Integer pageId) {
		this.pageId = pageId;
	}
	
	/**
	 * Restituisce l'url dell'immagine media
	 * @return URL dell'immagine media
	 */
	public String getImgNormal() {
		return imgNormal;
	}
	
	/**
	 * Imposta l'url dell'immagino media
	 * @param imgNormal URL dell'immagine media
	 */
	public void setImgNormal(String imgNormal) {
		this.imgNormal = imgNormal;
	}
	
	/**
	 * Restituisce l'url dell'immagine grande
	 * @return URL dell'immagine grande
	 */
	public String getImgBig() {
		return imgBig;
	}
	
	/**
	 * Imposta l'url dell'immagine grande
	 * @param imgBig URL dell'immagine grande
	 */
	public void setImgBig(String imgBig) {
		this.imgBig = imgBig;
	}
	
	/**
	 * Restituisce l'url dell'immagine di piccole dimensioni
	 * @return URL dell'immagina di piccole dimensioni
	 */
	public String getImgThumb() {
		return imgThumb;
	}
	
	/**
	 * Imposta l'url dell'immagino di piccole dimensioni
	 * @param imgThumb URL dell'immagine di piccole dimensioni
	 */
	public void setImgThumb(String imgThumb) {
		this.imgThumb = imgThumb;
	}
	
	@Override
	public String toString() {
		return "FlyerPage [id=" + id + ", pageId=" + pageId + ", imgNormal=" + imgNormal + ", imgBig=" + imgBig + ", imgThumb=" + imgThumb + "]";
	}
	
	/**
	 * Riempie i campi della classe attraverso il contenuto dell'oggetto JSON dato in ingresso
	 * @param json json dell'oggetto
	 * @throws JSONException se si verifica un errore durante il parsing
	 */
	public void fillFromJSON(JSONObject json) throws JSONException {

		// Both values arrive as text and are parsed, so "12" becomes 12. A missing key throws
		// JSONException. Non-numeric text such as "3a" or "" throws NumberFormatException, which
		// is not a JSONException.
		id = Integer.valueOf(json.getString("contatore"));
		pageId = Integer.valueOf(json.getString("numero_pagina"));
		// When an image key is absent its URL is "", not null.
		imgNormal = json.optString("img_normal");
		imgBig = json.optString("img_big");
		imgThumb = json.optString("img_thumb");
	}
}
