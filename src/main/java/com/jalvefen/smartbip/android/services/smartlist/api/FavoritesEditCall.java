/*
 * Sends a batch of favourite changes as one JSON POST to the same path the parent reads from.
 * prepareRequest serialises each upserted and deleted item with toJSON into the "updates" and
 * "deletes" arrays of a single object. It sets that object as a UTF-8 body. The server reply is
 * parsed by the inherited FavoritesCall logic, so getFavorites holds the returned list afterwards.
 */
package com.jalvefen.smartbip.android.services.smartlist.api;

import com.jalvefen.smartbip.android.models.smartlist.SmartlistItem;

import it.app3.android.log.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesEditCall extends FavoritesCall {
	private static final String TAG = FavoritesEditCall.class.getSimpleName();

	private ArrayList<SmartlistItem> upserted;
	private ArrayList<SmartlistItem> deleted;

	/**
	 * Both lists must be non-null, because prepareRequest iterates them directly. Empty lists are
	 * allowed and yield empty JSON arrays.
	 */
	public FavoritesEditCall(ArrayList<SmartlistItem> upserted, ArrayList<SmartlistItem> deleted) {
		super();
		this.upserted = upserted;
		this.deleted = deleted;
	}

	@Override
	protected void init() {
		// The Post method is what makes the HttpPost casts in prepareRequest valid.
		method = HttpMethod.Post;
		path = "smartbip-portal-api/api/v2/favs";
	}

	@Override
	protected void prepareRequest() {
		// The base preparation runs first, because it sets up httpRequest, which the casts below
		// rely on.
		super.prepareRequest();

		JSONArray updatesList = new JSONArray();
		for(SmartlistItem sp : upserted) {
			updatesList.put(sp.toJSON());
		}
		JSONArray deletesList = new JSONArray();
		for(SmartlistItem sp : deleted) {
			deletesList.put(sp.toJSON());
		}
		// With one upsert and no deletes, the body is {"updates":[{...}],"deletes":[]}.
		JSONObject element = new JSONObject();
		try {
			element.put("updates", updatesList);
			element.put("deletes", deletesList);
		} catch (JSONException e) {
			Log.t(TAG, e);
		}
		((HttpPost) httpRequest).addHeader("Content-type", "application/json");
		String body = element.toString();
		try {
			((HttpPost) httpRequest).setEntity(new StringEntity(body, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Log.t(TAG, e);
		}
	}
}
