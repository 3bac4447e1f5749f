/*
 * Sends the chosen coupon ids for a shop lane as a JSON POST and parses the reply into an id, a
 * Ticket and a list of Reward objects. It also sums the reward values into a total. The body
 * string is built once in the constructor. prepareRequest attaches that string to the request, and
 * consumeResponseData fills the fields that the getters later expose.
 */
package com.jalvefen.smartbip.android.services.couponing.api;

import com.jalvefen.smartbip.android.models.couponing.Reward;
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

public class ProcessCouponCall extends AbstractJsonCall {

	protected String jsonString;

	private static final String TAG = ProcessCouponCall.class.getSimpleName();
	private String id;
	private Ticket ticket = new Ticket();
	private List<Reward> rewards;
	private Double totalValueCoupons;

	/**
	 * The body has the form {"shopLane":3,"couponIds":["a","b"]}. The ids keep the order of
	 * couponIds, and duplicates are sent as given.
	 */
	public ProcessCouponCall(Integer shopLane, List<String> couponIds) {
		super();
		this.listener = null;
		this.path = "smartbip-cpc-couponing/api/term/process";
		this.method = AbstractCall.HttpMethod.Post;
		/*create body for post request*/
		JSONObject obj = new JSONObject();
		JSONArray couponArray = new JSONArray();
		for (String couponId: couponIds) {
			couponArray.put(couponId);
		}
		try {
			obj.put("shopLane", shopLane);
			obj.put("couponIds", couponArray);
		} catch (JSONException e) {

		}
		jsonString = obj.toString();
	}

	@Override
	protected void init() {}

	public Double getTotalValueCoupons() {
		return totalValueCoupons;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public List<Reward> getRewards() {
		return rewards;
	}

	public void setRewards(List<Reward> rewards) {
		this.rewards = rewards;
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
		// The reply must contain "id" and a "ticket" object. If either is missing, a JSONException
		// is logged and false is returned, although id may already have been assigned. "rewards"
		// is optional.
		if (super.consumeResponseData(content)) {
			try {
				id = rootElement.getString("id");
				ticket.fillFromJSON(rootElement.getJSONObject("ticket"));
				JSONArray rewardsJSON = rootElement.optJSONArray("rewards");
				rewards = new ArrayList<>();
				// The total is reset on every successful parse. For example, rewards worth 1.5 and
				// 2.0 give 3.5. A missing or empty rewards array gives an empty list and 0.0.
				totalValueCoupons = 0.0;
				for (int i = 0; rewardsJSON != null && i < rewardsJSON.length(); i++) {
					Reward reward = new Reward();
					reward.fillFromJSON(rewardsJSON.getJSONObject(i));
                    rewards.add(reward);
					totalValueCoupons += reward.getValue();
				}
				ret = true;
			} catch (JSONException e) {
				Log.t(TAG, e);
			}
		}
		return ret;
	}

}
