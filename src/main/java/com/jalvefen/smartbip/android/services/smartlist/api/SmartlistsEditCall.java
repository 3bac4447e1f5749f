/*
 * Sends smart-list changes as a single JSON POST to the lists path. prepareRequest serialises each
 * upserted and deleted list with toJSON into "updates" and "deletes" arrays. It logs the body and
 * attaches it as UTF-8 JSON. The reply is parsed by the inherited SmartlistsCall code.
 */
package com.jalvefen.smartbip.android.services.smartlist.api;

import com.jalvefen.smartbip.android.models.smartlist.Smartlist;

import it.app3.android.log.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartlistsEditCall extends SmartlistsCall {
	private static final String TAG = SmartlistsEditCall.class.getSimpleName();

	private ArrayList<Smartlist> upserted;
	private ArrayList<Smartlist> deleted;

	/**
	 * Neither list may be null, since prepareRequest loops over both. Empty lists produce empty
	 * arrays in the body.
	 */
	public SmartlistsEditCall(ArrayList<Smartlist> upserted, ArrayList<Smartlist> deleted) {
		super();
		this.upserted = upserted;
		this.deleted = deleted;
	}

	@Override
	protected void init() {
		// The Post method is required, because prepareRequest casts httpRequest to HttpPost.
		method = HttpMethod.Post;
		path = "smartbip-portal-api/api/v2/lists";
	}

	@Override
	protected void prepareRequest() {
		// This must run before the casts below, so that the base class has created httpRequest.
		super.prepareRequest();

		JSONArray updatesList = new JSONArray();
		for(Smartlist sp : upserted) {
			updatesList.put(sp.toJSON());
		}
		JSONArray deletesList = new JSONArray();
		for(Smartlist sp : deleted) {
			deletesList.put(sp.toJSON());
		}
		JSONObject element = new JSONObject();
		try {
			element.put("updates", updatesList);
			element.put("deletes", deletesList);
		} catch (JSONException e) {
			Log.t(TAG, e);
		}
		((HttpPost) httpRequest).addHeader("Content-type", "application/json");
		String body = element.toString();
		Log.t(TAG, "body: "+body);
		try {
			((HttpPost) httpRequest).setEntity(new StringEntity(body, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Log.t(TAG, e);
		}
	}
}
