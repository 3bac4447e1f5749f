/*
 * Holds one promotional product parsed from a JSON object: its texts, validity dates, price,
 * discount figures, image links and a list of related promos. fillFromJSON fills every field in
 * one pass. It builds the related promos recursively from the same JSON shape and gives each
 * nested one a fresh random internalId, while the outer object's internalId is left for the caller
 * to set through setInternalId. Apart from internalId there are no setters, so the fields change
 * only through fillFromJSON.
 */
package com.jalvefen.smartbip.android.models;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;

import it.app3.android.libs.domain.models.AbstractModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Promo extends AbstractModel {

	protected static final String TAG = Promo.class.getSimpleName();

	private static final long serialVersionUID = 1625225026109133727L;

	private String id;
	private String title;
	private String code;
	private String description;
	private String clientCategory;
	private String brand;
	private Date start;
	private Date end;
	private BigDecimal price;
	private String priceUnit;
	private String thumbUrl;
	private int discountType;
	private String longDescription;
	private String garanty;
	private String notes;
	private String idFlyer;
	private String stockQuantityUnit;
	private String stockQuantityValue;
	private String imageUrl;
	private int discountPercent;
	private BigDecimal discountEuro;
	private int discountPoints;
	private int nectar;

	/**
	 * Rebuilt by each fillFromJSON call and never null afterwards; it is empty when the JSON has
	 * no related array, and each element may hold related promos of its own.
	 */
	private List<Promo> promoRelated;

	/**
	 * Client-side identifier not taken from the JSON; nested promos get a random UUID here, while
	 * the top-level promo keeps whatever the caller sets.
	 */
	private String internalId;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getClientCategory() {
		return clientCategory;
	}

	public String getBrand() {
		return brand;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public int getDiscountType() {
		return discountType;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public String getGaranty() {
		return garanty;
	}

	public String getNotes() {
		return notes;
	}

	public String getIdFlyer() {
		return idFlyer;
	}

	public String getStockQuantityUnit() {
		return stockQuantityUnit;
	}

	public String getStockQuantityValue() {
		return stockQuantityValue;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getDiscountPercent() {
		return discountPercent;
	}

	public BigDecimal getDiscountEuro() {
		return discountEuro;
	}

	public int getDiscountPoints() {
		return discountPoints;
	}

	public int getNectar() {
		return nectar;
	}

	public List<Promo> getPromoRelated() {
		return promoRelated;
	}

	public String getInternalId() {
		return internalId;
	}

	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	@Override
	public String toString() {
		// Omits id, title and internalId; promoRelated is printed through each nested promo's
		// toString, so deep nesting gives long output.
		return "Promo [code=" + code + ", description=" + description + ", clientCategory="
				+ clientCategory + ", brand=" + brand + ", start=" + start + ", end=" + end
				+ ", price=" + price + ", priceUnit=" + priceUnit + ", thumbUrl=" + thumbUrl
				+ ", discountType=" + discountType + ", description_long=" + longDescription
				+ ", garanty=" + garanty + ", notes=" + notes + ", idFlyer=" + idFlyer
				+ ", stockQuantityUnit=" + stockQuantityUnit + ", stockQuantityValue="
				+ stockQuantityValue + ", imageUrl=" + imageUrl + ", discountPercent="
				+ discountPercent + ", discountEuro=" + discountEuro + ", discountPoints="
				+ discountPoints + ", nectar=" + nectar + ", promoRelated=" + promoRelated + "]";
	}

	/**
	 * id, codice_prodotto, nome, descrizione, brand, categoria_cliente and both validity dates are
	 * read with getString, which throws JSONException when a key is missing; the other keys use
	 * opt calls with defaults. An exception partway through leaves this object partly filled.
	 */
	public void fillFromJSON(JSONObject jsonObject) throws JSONException {
		this.id = jsonObject.getString("id");
		this.code = jsonObject.getString("codice_prodotto");
		this.title = jsonObject.getString("nome");
		// Android's org.json returns a JSON null as the text "null" from getString and optString,
		// so that text is mapped to an empty string here and for the other text fields handled the
		// same way.
		this.title = title.equals("null") ? "" : title;
		this.description = jsonObject.getString("descrizione");
		this.description = description.equals("null") ? "" : description;
		this.brand = jsonObject.getString("brand");
		this.brand = brand.equals("null") ? "" : brand;
		clientCategory = jsonObject.getString("categoria_cliente");
		clientCategory = clientCategory.equals("null") ? "" : clientCategory;
		start = ConverterHelper.parseDateISO(jsonObject.getString("data_validita_inizio"));
		end = ConverterHelper.parseDateISO(jsonObject.getString("data_validita_fine"));
		// Passing null as the fallback hands a missing price to ConverterHelper.parseDecimal as
		// null rather than as an empty string.
		price = ConverterHelper.parseDecimal(jsonObject.optString("prezzo_valore", null));
		discountType = jsonObject.optInt("tipo_sconto", 0);
		longDescription = jsonObject.optString("descrizione_lunga", "");
		longDescription = longDescription.equals("null") ? "" : longDescription;
		garanty = jsonObject.optString("garanzia", "");
		garanty = garanty.equals("null") ? "" : garanty;
		notes = jsonObject.optString("note", "");
		notes = notes.equals("null") ? "" : notes;
		idFlyer = jsonObject.optString("id_volantino", "");

		// isNull is true both for a missing key and for a JSON null; in that case unit and value
		// are both null, so a unit is kept only when a value exists.
		if (jsonObject.isNull("stock_quantity_value")) {
			stockQuantityValue = null;
			stockQuantityUnit = null;
		} else {
			stockQuantityUnit = jsonObject.optString("stock_quantity_unit", "");
			stockQuantityValue = jsonObject.optString("stock_quantity_value", "");
		}
		thumbUrl = jsonObject.optString("img_small", "");
		imageUrl = jsonObject.optString("img_big", "");
		priceUnit = jsonObject.optString("prezzo_unita", "");
		// optInt gives 0 when a discount key is missing or cannot be read as a number.
		discountPercent = jsonObject.optInt("sconto_percentuale", 0);
		discountEuro = ConverterHelper.parseDecimal(jsonObject.optString("sconto_euro", null));
		discountPoints = jsonObject.optInt("sconto_punti", 0);
		nectar = jsonObject.optInt("nectar", 0);

		// A new list is made on each call, so filling the same object twice replaces the related
		// promos rather than appending to them.
		promoRelated = new ArrayList<Promo>();
		JSONArray arrayData = jsonObject.optJSONArray("prodotti_correlati");
		if (arrayData != null) {
			for (int i = 0; i < arrayData.length(); i++) {
				Promo promo = new Promo();
				promo.setInternalId(UUID.randomUUID().toString());
				// Recursive: the nested promo reads its own prodotti_correlati; getJSONObject
				// throws if an array element is not an object, which aborts the whole parse.
				promo.fillFromJSON(arrayData.getJSONObject(i));
				promoRelated.add(promo);
			}
		}
	}

}
