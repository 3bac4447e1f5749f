/*
 * Fetches the history list with a GET request and parses it into SmartlistItem objects plus an
 * "updated" timestamp. consumeResponseData only proceeds after the base JSON parse succeeds. It
 * then reads "data" from rootElement and appends one item per array element. It reports false on
 * any parsing problem.
 */
package com.jalvefen.smartbip.android.services.smartlist.api;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;
import com.jalvefen.smartbip.android.models.smartlist.SmartlistItem;

import it.app3.android.libs.network.api.AbstractJsonCall;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryCall extends AbstractJsonCall {

	/**
	 * Appended to only by consumeResponseData, so it is empty until a reply has been consumed.
	 */
	private final ArrayList<SmartlistItem> history = new ArrayList<SmartlistItem>();
	private Date updated = null;

	public HistoryCall() {
		super();
	}

	public ArrayList<SmartlistItem> getHistory() {
		return this.history;
	}

	public Date getUpdated() {
		return updated;
	}

	@Override
	protected void init() {
		method = HttpMethod.Get;
		path = "smartbip-portal-api/api/v2/history";
	}

	@Override
	public boolean consumeResponseData(String responseContent) {
		if (super.consumeResponseData(responseContent)) {

			JSONArray elements;
			try {
				// A missing or non-array "data" field throws JSONException and makes the reply a
				// failure.
				elements = rootElement.getJSONArray("data");

				updated = ConverterHelper.parseDatetimeISO(rootElement.optString("updated"));
			} catch (JSONException e) {
				return false;
			}
			try {
				for (int i = 0; i < elements.length(); i++) {

					SmartlistItem bip = new SmartlistItem();
					bip.fillFromJSON(elements.getJSONObject(i));
					history.add(bip);
				}
			} catch (Exception e) {
				return false;
			}

			return true;
		}
		return false;
	}
}
