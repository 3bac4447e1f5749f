/*
 * Opens a coupon session with a JSON POST that carries the lane, customer, card, store and basket.
 * The reply is parsed into a session id, a Ticket and the list of available Coupon objects. The
 * body is built once in the constructor and attached in prepareRequest. The getters are meaningful
 * only after consumeResponseData has succeeded.
 */
package com.jalvefen.smartbip.android.services.couponing.api;

import com.jalvefen.smartbip.android.models.couponing.Coupon;
import com.jalvefen.smartbip.android.models.couponing.Ticket;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.log.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartCouponCall extends AbstractJsonCall {

	protected String jsonString;

	private static final String TAG = StartCouponCall.class.getSimpleName();
	private String id;
	private Ticket ticket = new Ticket();
	private List<Coupon> coupons;

	/**
	 * Builds a body of the form
	 * {"shopLane":..,"customerId":..,"customerCard":..,"storeId":..,"basketId":..}. The snake_case
	 * parameters map to camelCase keys.
	 */
	public StartCouponCall(Integer shopLane,String customer_id,String customer_card,String store_id,int basket_id) {
		super();
		this.listener = null;
		this.path = "smartbip-cpc-couponing/api/term/start";
		this.method = AbstractCall.HttpMethod.Post;
		/*create body for post request*/
		JSONObject obj = new JSONObject();
		try {
			obj.put("shopLane", shopLane);
			obj.put("customerId", customer_id);
			obj.put("customerCard", customer_card);
			obj.put("storeId", store_id);
			obj.put("basketId", basket_id);
		} catch (JSONException e) {

		}
		jsonString = obj.toString();
	}

	@Override
	protected void init() {}

	public String getId() {
		return id;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public List<Coupon> getCoupons() {
		return coupons;
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		// The cast relies on the method being set to Post in the constructor.
		HttpPost request = (HttpPost) this.httpRequest;
		request.setHeader("Content-Type", "application/json");
		try {
			Log.t(TAG, "POST string body " + jsonString);
			StringEntity postingString = new StringEntity(jsonString, "UTF-8");
			request.setEntity(postingString);
		} catch (UnsupportedEncodingException e) {}
	}

	@Override
	public boolean consumeResponseData(String content) {
		boolean ret = false;
		if(super.consumeResponseData(content)) {
			try {
				// "id" and a "ticket" object are required. If either is missing, the exception is
				// logged and the method returns false, with id possibly already set. A missing
				// "coupons" array leaves the coupon list empty instead of null.
				id = rootElement.getString("id");
				ticket.fillFromJSON(rootElement.getJSONObject("ticket"));
				JSONArray couponsJSON = rootElement.optJSONArray("coupons");
                coupons = new ArrayList<>();
				for (int i = 0; couponsJSON != null && i < couponsJSON.length(); i++) {
					Coupon coupon = new Coupon();
					coupon.fillFromJSON(couponsJSON.getJSONObject(i));
					coupons.add(coupon);
				}
				ret = true;
			} catch (JSONException e) {
				Log.t(TAG, e);
			}
		}
		return ret;
	}
}
