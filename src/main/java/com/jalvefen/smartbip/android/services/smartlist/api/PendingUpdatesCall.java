/*
 * Asks the server for pending updates and parses the whole reply body directly into one
 * PendingUpdate object. It skips the base class parsing. A null body is reported to the listener
 * as a server error on the caller thread, and malformed JSON simply yields false.
 */
package com.jalvefen.smartbip.android.services.smartlist.api;

import com.jalvefen.smartbip.android.models.smartlist.PendingUpdate;

import it.app3.android.libs.network.api.AbstractJsonCall;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingUpdatesCall extends AbstractJsonCall {

	private final PendingUpdate pendingUpdate = new PendingUpdate();

	public PendingUpdatesCall() {
		super();
	}

	public PendingUpdate getPendingUpdate() {
		return pendingUpdate;
	}

	@Override
	protected void init() {
		method = HttpMethod.Get;
		path = "smartbip-portal-api/api/v2/pendingupdates";
	}

	@Override
	public boolean consumeResponseData(String responseContent) {

		// Here the body is parsed directly, and a null body gets its own handling. The
		// server-error callback is posted with runOnCallerThread so the listener runs on the
		// thread that started the call.
		if(responseContent == null) {
			runOnCallerThread(new Runnable() {			
				@Override
				public void run() {
					getListener().onServerError(PendingUpdatesCall.this);			
				}
			});
		} else {
			try {
				JSONObject element = new JSONObject(responseContent);

				pendingUpdate.fillFromJSON(element);
				return true;

			} catch (JSONException e) {}				
		}
		return false;
	}
}
