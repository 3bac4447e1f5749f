/*
 * Serializable product category pairing a code with a description. It can be built directly
 * through the constructor or setters, or filled from JSON, where both keys are required.
 */
package com.jalvefen.smartbip.android.models.smartlist;

import it.app3.android.libs.domain.models.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Categoria generica di prodotto usata come suggerimento nella smartlist
 */
public class Category extends AbstractModel {

	private static final long serialVersionUID = 6187304926613728350L;

	private String code;
	private String description;

	/**
	 * The empty constructor is the one used before fillFromJSON.
	 */
	public Category() {
	}

	public Category(String code, String description) {
		this.code = code;
		this.description = description;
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

	/**
	 * getString throws JSONException when either key is absent. The code is set first, so an
	 * absent description leaves the new code in place with the old description.
	 */
	public void fillFromJSON(JSONObject json) throws JSONException {
		code = json.getString("code");
		description = json.getString("description");
	}
}
