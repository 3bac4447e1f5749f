/*
 * Fetches the user's favourites with a GET request and parses them into SmartlistItem objects plus
 * the server's "updated" timestamp. consumeResponseData runs the base JSON parse first. It then
 * reads "data" and "updated" from rootElement and fills the list one element at a time.
 * FavoritesEditCall reuses this parsing for the reply to its POST.
 */
package com.jalvefen.smartbip.android.services.smartlist.api;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;
import com.jalvefen.smartbip.android.models.smartlist.SmartlistItem;

import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FavoritesCall extends AbstractJsonCall {
	private static final String TAG = FavoritesCall.class.getSimpleName();

	/**
	 * Shared with the subclass, so the reply to an edit POST lands in this same list.
	 */
	private final List<SmartlistItem> items = new ArrayList<SmartlistItem>();
	private Date updated = null;

	public FavoritesCall() {
		super();
	}

	public List<SmartlistItem> getFavorites() {
		return items;
	}

	public Date getUpdated() {
		return updated;
	}

	@Override
	protected void init() {
		method = HttpMethod.Get;
		path = "smartbip-portal-api/api/v2/favs";
	}

	@Override
	public boolean consumeResponseData(String responseContent) {
		if (super.consumeResponseData(responseContent)) {
			JSONArray elements;
			try {
				// A missing or non-array "data" field raises JSONException, which is logged and
				// turns the reply into a failure.
				elements = rootElement.getJSONArray("data");

				updated = ConverterHelper.parseDatetimeISO(rootElement.optString("updated"));
			} catch (JSONException e) {
				Log.t(TAG, e);
				return false;
			}
			try {
				for (int i = 0; i < elements.length(); i++) {

					SmartlistItem item = new SmartlistItem();
					item.fillFromJSON(elements.getJSONObject(i));
					items.add(item);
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
