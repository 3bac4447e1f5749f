/*
 * A shopping-list entry that converts to and from JSON by code, description, amount, update date
 * and list id. The favorite and in-basket flags are never written to or read from JSON, so they
 * stay local to the object. The code also decides what is shown to the user: category and UUID
 * codes are replaced by a generic label.
 */
package com.jalvefen.smartbip.android.models.smartlist;

import android.content.Context;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ConverterHelper;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Elemento di una smartlist, dei preferiti o della storia
 */
public class SmartlistItem extends AbstractModel {

	private static final long serialVersionUID = 4409178832519203660L;

	/**
	 * A whole string of five hex groups with 8, 4, 4, 4 and 12 digits, in either letter case.
	 */
	private static final String UUID_REGEX = "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";

	private String listId;
	private String code;
	private String description;
	private int amount;
	private Date updated;
	private boolean favorite;
	private boolean inBasket;

	public SmartlistItem() {
	}

	/**
	 * Only code and date are set. The description stays null and the amount stays 0.
	 */
	public SmartlistItem(String code, Date updated) {
		this.code = code;
		this.updated = updated;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isInBasket() {
		return inBasket;
	}

	public void setInBasket(boolean inBasket) {
		this.inBasket = inBasket;
	}

	/** Il codice e' quello di una categoria generica */
	public boolean isCategoryCode() {
		// A case-sensitive substring test. For example, "category_12" matches, while "Category_12"
		// does not.
		return code != null && code.contains("category");
	}

	/** Il codice e' un UUID assegnato a un elemento scritto a mano */
	public boolean isCodeUUID() {
		// matches needs the whole code to fit the pattern. "123e4567-e89b-12d3-a456-426614174000"
		// passes, but the same text with a prefix fails.
		return code != null && code.matches(UUID_REGEX);
	}

	/** Testo da mostrare al posto del codice */
	public String codeViewed(Context context) {
		// For example, "category_12" shows the generic label, while "8001234567890" is shown as
		// is. A null code is returned as null.
		return (isCategoryCode() || isCodeUUID()) ? context.getString(R.string.smartlist_generic) : code;
	}

	/**
	 * The code is required. The favorite and inBasket flags are left untouched, so refilling keeps
	 * their local values.
	 */
	public void fillFromJSON(JSONObject json) throws JSONException {
		code = json.getString("code");
		description = json.optString("description", null);
		// An absent amount reads as 0.
		amount = json.optInt("amount");
		updated = ConverterHelper.parseDatetimeISO(json.optString("updated"));
		listId = json.optString("listId", null);
	}

	/**
	 * A null description or listId drops that key, since put with a null value removes it.
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("description", description);
			json.put("amount", amount);
			json.put("updated", ConverterHelper.formatDatetimeISO(updated));
			json.put("listId", listId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
