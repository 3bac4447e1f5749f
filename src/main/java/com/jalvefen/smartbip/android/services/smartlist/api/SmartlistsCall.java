/*
 * Fetches the user's smart lists with a GET request and turns the reply into Smartlist objects
 * plus an "updated" timestamp. The base JSON parse must succeed first, and it supplies
 * rootElement. The "data" array is then walked element by element. SmartlistsEditCall inherits
 * this parsing to read the reply to its POST.
 */
package com.jalvefen.smartbip.android.services.smartlist.api;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;
import com.jalvefen.smartbip.android.models.smartlist.Smartlist;

import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SmartlistsCall extends AbstractJsonCall {
	private static final String TAG = SmartlistsCall.class.getSimpleName();

	/**
	 * Shared with SmartlistsEditCall, so after an edit it holds the lists returned by the server.
	 */
	private final List<Smartlist> smartlists = new ArrayList<Smartlist>();
	private Date updated = null;

	public SmartlistsCall() {
		super();
	}

	public List<Smartlist> getSmartlists() {
		return smartlists;
	}

	public Date getUpdated() {
		return updated;
	}

	@Override
	protected void init() {
		method = HttpMethod.Get;
		path = "smartbip-portal-api/api/v2/lists";
	}

	@Override
	public boolean consumeResponseData(String responseContent) {
		if (super.consumeResponseData(responseContent)) {
			JSONArray elements;
			try {
				// getJSONArray rejects a missing or non-array "data" field with JSONException,
				// which is logged before returning false.
				elements = rootElement.getJSONArray("data");

				updated = ConverterHelper.parseDatetimeISO(rootElement.optString("updated"));
			} catch (JSONException e) {
				Log.t(TAG, e);
				return false;
			}
			try {
				for (int i = 0; i < elements.length(); i++) {

					Smartlist smartlist = new Smartlist();
					smartlist.fillFromJSON(elements.getJSONObject(i));
					smartlists.add(smartlist);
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
