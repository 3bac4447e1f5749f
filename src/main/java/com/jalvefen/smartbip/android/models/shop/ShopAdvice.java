package com.jalvefen.smartbip.android.models.shop;

import android.content.Context;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ConverterHelper;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO che rappresenta un consiglio lo-shop 
 * 
 */
public class ShopAdvice extends AbstractModel {

	/**
	 * Identificativo univoco della classe per la serializzazione
	 */
	private static final long serialVersionUID = 5813444149773451053L;

	/** Tag per il debug */
	protected static final String TAG = ShopAdvice.class.getSimpleName();


	/**
	 * Tipo di articolo
	 */
	public enum Type {
		/**
		 * Sorting with ShopAdviceComparator follows the order of these constants, so reordering
		 * them changes the order of sorted lists.
		 */
		APPOINTMENT,
		NEWS,
		TIP,
		INITIATIVE
	};

	/** Id dell'articolo */
	private int id;
	
	/** Titolo dell'articolo */
	private String title;
	
	/** URL dell'immagine di anteprima di piccole dimensioni */
	private String thumbUrl;
	
	/** URL del contenuto mobile */
	private String contentMobile;

	/** Tipo di banner */
	private int bannerType;
	
	/** Tipo di contenuto */
	private int contentType;
	
	/** Id del contenuto (per default l'id dell'articolo) */
	private int contentId;

	/** Sottotitolo */
	private String subtitle;

	/** Contenuto testuale */
	private String content;

	/** URL dell'immagine associata al consiglio */
	private String imageUrl;
	
	/** Data di pubblicazione del consiglio */
	private Date start;

	/** Data di scadenza del consiglio */
	private Date end;
	
	/** Tipo di articolo. Non proveniente da JSON */
	private Type type;
	
	/** Lista di articoli correlati */
	private List<ShopAdvice> related;

	/**
	 * Restituisce il tipo
	 * @return tipo
	 */
	public Type getType() {
		return type;
	}
	
	/**
	 * Restituisce l'id
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Restituisce il titolo
	 * @return titolo
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Restituisce l'url dell'immagine di anteprima
	 * @return url
	 */
	public String getThumbUrl() {
		return thumbUrl;
	}

	/**
	 * Restituisce l'url del contenuto mobile
	 * @return url
	 */
	public String getContentMobile() {
		return contentMobile;
	}

	/**
	 * Restituisce il tipo di banner
	 * @return tipo banner
	 */
	public int getBannerType() {
		return bannerType;
	}

	/**
	 * Restituisce il tipo di contenuto
	 * @return tipo di contenuto
	 */
	public int getContentType() {
		return contentType;
	}

	/**
	 * Restituisce l'id contenuto
	 * @return id contenuto
	 */
	public int getContentId() {
		return contentId;
	}
	
	/**
	 * Restituisce il sottotitolo
	 * @return sottotitolo
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * Restituisce il contenuto testuale
	 * @return contenuto
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Restituisce l'URL dell'immagine associata al consiglio
	 * @return URL dell'immagine associata al consiglio
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Restituisce la data di pubblicazione del consiglio
	 * @return data di pubblicazione del consiglio
	 */
	public Date getStart() {
		return start;
	}
	
	/**
	 * Restituisce la data di scadenza del consiglio
	 * @return data di scadenza del consiglio
	 */
	public Date getEnd() {
		return end;
	}

	/**
	 * Restituisce i consigli collegati
	 * @return consigli collegati
	 */
	public List<ShopAdvice> getRelated() {
		return related;
	}

	/**
	 * Imposta i consigli collegati
	 * @param related consigli collegati
	 */
	public void setRelated(List<ShopAdvice> related) {
		this.related = related;
	}
	
	@Override
	public String toString() {
		return "ShopAdvice [id=" + id + ", title=" + title + ", thumbUrl=" + thumbUrl 
				+ ", contentMobile=" + contentMobile + ", bannerType=" + bannerType + ", contentType=" + contentType 
				+ ", contentId=" + contentId + ", subtitle=" + subtitle+ ", content=" + content
				+ ", imageUrl=" + imageUrl + ", related=" + related + "]";
	}

	/**
	 * Riempie i campi della classe attraverso il contenuto dell'oggetto JSON dato in ingresso
	 * @param json json dell'oggetto
	 * @param type tipo di articolo
	 * @throws JSONException se si verifica un errore durante il parsing
	 */
	public void fillFromJSON(JSONObject json, Type type) throws JSONException {
		
		// A missing id, titolo or img_small throws JSONException; fields assigned before the
		// failing key keep their new values.
		id = json.getInt("id");
		title = json.getString("titolo");
		thumbUrl = json.getString("img_small");
		
		subtitle = json.optString("sottotitolo", "");
		content = json.optString("testo", "");
		// contenuto_mobile is read first so that it becomes the fallback when url is absent on the
		// next line.
		contentMobile = json.optString("contenuto_mobile", "");
		contentMobile = json.optString("url", contentMobile); // Chi ha l'url lo usa al posto del contenuto mobile
		// Unlike the other optional strings, this one stays null when img_big is absent.
		imageUrl = json.optString("img_big", null);
		
		start = ConverterHelper.parseDate(json.optString("datainizio", null));
		end = ConverterHelper.parseDate(json.optString("datafine", null));
		
		bannerType = json.optInt("tipo_banner", 0);
		contentType = json.optInt("tipo_contenuto", 0);
		// Defaults to the article id, so id must already be assigned above.
		contentId = json.optInt("id_contenuto", id);
		
		// The type never comes from the JSON; it is whatever the caller passes in.
		this.type = type;
	}
	
	/**
	 * Restituisce la descrizione di un certo tipo in base al context
	 * @param type tipo di articolo
	 * @param context contesto di riferimento
	 * @return descrizione del tipo
	 */
	public static String describeType(ShopAdvice.Type type, Context context) {
		
		// Only NEWS and APPOINTMENT have a label; TIP and INITIATIVE return the empty string. A
		// null type throws NullPointerException at the switch.
		String description = "";
		
		switch (type) {
		case NEWS:
			description = context.getString(R.string.shop_advice_type_news);
			break;
		case APPOINTMENT:
			description = context.getString(R.string.shop_advice_type_appointment);
			break;
		default:
			break;
		}

		return description;
	}
	
	/**
	 * Comparatore di articoli per tipo
	 *
	 */
	public class ShopAdviceComparator implements Comparator<ShopAdvice> {
	    @Override
	    public int compare(ShopAdvice s1, ShopAdvice s2) {
	    	// A null advice, or one without a type, sorts before the other one.
	    	if (s1 == null || s1.getType() == null) {
	    		return -1;
	    	}

	    	if (s2 == null || s2.getType() == null) {
	    		return 1;
	    	}
	    	
	        // Compares by declaration order of Type, for example APPOINTMENT before NEWS.
	        return s1.getType().compareTo(s2.getType());
	    }
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends only on id; title, dates and type are ignored.
		return o != null && o instanceof ShopAdvice && ((ShopAdvice) o).getId() == id; 
	}
	
}
