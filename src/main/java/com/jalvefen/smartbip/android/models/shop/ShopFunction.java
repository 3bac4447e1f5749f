package com.jalvefen.smartbip.android.models.shop;

import it.app3.android.libs.domain.models.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO che rappresenta una funzione nella home del servizio lo-shop 
 * 
 */
public class ShopFunction extends AbstractModel {

	/**
	 * Identificativo univoco della classe per la serializzazione
	 */
	private static final long serialVersionUID = 5498228769699095282L;

	/** Tag per il debug */
	protected static final String TAG = ShopFunction.class.getSimpleName();

	/** Id della funzione */
	private String id;
	
	/** Titolo della funzione */
	private String title;
	
	/** Nome dell'immagine associata alla funzione */
	private String image;
	
	/** Ranking in classifica in alto nella home */
	private int top;
	
	/** Grandezza del font nella home */
	private int fontSize;
	
	/** Informazione aggiuntiva */
	private String extra;
	
	/** Se il link stesso deve essere mostrato nell'applicazione */
	private boolean inside;

	/**
	 * Restituisce l'id della funzione
	 * @return id della funzione
	 */
	public String getId() {
		return id;
	}

	/**
	 * Restituisce il titolo della funzione
	 * @return titolo della funzione
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Restituisce l'immagine associata
	 * @return immagine associata
	 */
	public String getImage() {
		return image;
	}
	
	/**
	 * Restituisce il rank in classifica della funzione
	 * @return rank
	 */
	public int getTop() {
		return top;
	}

	/**
	 * Restituisce la grandezza del font
	 * @return grandezza font
	 */
	public int getFontSize() {
		return fontSize;
	}

	/**
	 * Restituisce l'informazione aggiuntiva
	 * @return informazione aggiuntiva
	 */
	public String getExtra() {
		return extra;
	}

	/**
	 * Restituisce se il link stesso deve essere mostrato nell'applicazione
	 * @return true se il link stesso deve essere mostrato nell'applicazione,
	 * false altrimenti
	 */
	public boolean isInside() {
		return inside;
	}
	
	@Override
	public String toString() {
		return "ShopFunction [id=" + id + ", title=" + title + ", image=" + image 
				+ ", top=" + top + ", fontSize=" + fontSize + ", extra=" + extra 
				+ ", inside=" + inside + "]";
	}

	/**
	 * Riempie i campi della classe attraverso il contenuto dell'oggetto JSON dato in ingresso
	 * @param json json dell'oggetto
	 * @throws JSONException se si verifica un errore durante il parsing
	 */
	public void fillFromJSON(JSONObject json) throws JSONException {
		
		// A missing id, servizio or immagine throws JSONException.
		id = json.getString("id");
		title = json.getString("servizio");
		image = json.getString("immagine");

		// Rimozione dell'eventuale estensione
		int dot = image.lastIndexOf(".");
		// For example "icon.png" becomes "icon" and "a.b.png" becomes "a.b". A name without a dot
		// is kept unchanged, and ".png" becomes "".
		if (dot != -1) {
			image = image.substring(0, dot);
		}
		
		// When top or font_size is absent it reads as 0.
		top = json.optInt("top", 0);
		fontSize = json.optInt("font_size", 0);

		// An absent key gives "". A JSON null gives the text "null", which the next check turns
		// into "" as well.
		extra = json.optString("extra");
		if ("null".equals(extra)) {
			extra = "";
		}
		
		// Absent means the link is not shown inside the app.
		inside = json.optBoolean("inside", false);
	}

}
