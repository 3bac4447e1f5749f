/*
 * Fetches the category list with a GET request and turns the reply into Category objects plus an
 * update timestamp. The base JSON call parses the body first. Only when that succeeds does
 * consumeResponseData read the "data" array and the "updated" field from the inherited
 * rootElement. Callers read the results through the getters after the call completes.
 */
package com.jalvefen.smartbip.android.services.smartlist.api;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;
import com.jalvefen.smartbip.android.models.smartlist.Category;

import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoriesCall extends AbstractJsonCall {
	private static final String TAG = CategoriesCall.class.getSimpleName();

	/**
	 * Filled only by consumeResponseData. Items parsed before a failing element stay in the list
	 * even when the method returns false.
	 */
	private final List<Category> categories = new ArrayList<Category>();
	private Date updated = null;

	public CategoriesCall() {
		super();
	}

	public List<Category> getCategories() {
		return categories;
	}

	public Date getUpdated() {
		return updated;
	}

	@Override
	protected void init() {
		method = HttpMethod.Get;
		path = "smartbip-portal-api/api/v2/categories";
	}

	@Override
	public boolean consumeResponseData(String responseContent) {
		if (super.consumeResponseData(responseContent)) {
			JSONArray elements;
			try {
				// getJSONArray throws JSONException when "data" is missing or is not an array, so
				// the reply is rejected before any element is parsed.
				elements = rootElement.getJSONArray("data");

				updated = ConverterHelper.parseDatetimeISO(rootElement.optString("updated"));
			} catch (JSONException e) {
				Log.t(TAG, e);
				return false;
			}
			try {
				for (int i = 0; i < elements.length(); i++) {

					Category category = new Category();
					category.fillFromJSON(elements.getJSONObject(i));
					categories.add(category);
				}
			}
			catch (Exception e) {
				return false;
			}
			return true;
		}
		return false;
	}
}
