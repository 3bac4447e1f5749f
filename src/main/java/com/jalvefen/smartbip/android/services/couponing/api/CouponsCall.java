/*
 * Builds a GET request for one page of coupons and parses the JSON reply into a CouponHeader.
 * After the call finishes, callers read the result through getCouponHeader. The header object is
 * created once per call, so every successful parse fills that same instance.
 */
package com.jalvefen.smartbip.android.services.couponing.api;

import com.jalvefen.smartbip.android.models.couponing.CouponHeader;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.log.Log;

import org.json.JSONException;

public class CouponsCall extends AbstractJsonCall {

	private static final String TAG = CouponsCall.class.getSimpleName();
	private CouponHeader couponHeader = new CouponHeader();

	public CouponsCall() {
		super();
		this.path = "smartbip-portal-api/api/coupons/v1/current";
		addParameter("offset", "0");
	}

	/**
	 * The path is the base plus selTab. For example, offset 20 with selTab "current" gives path
	 * .../v1/current with offset "20". The no-argument constructor is the same case with offset
	 * "0".
	 */
	public CouponsCall(int offset, String selTab){
		super();
		this.path = "smartbip-portal-api/api/coupons/v1/"+selTab;
		addParameter("offset", String.valueOf(offset));
	}

	public CouponHeader getCouponHeader() {
		return couponHeader;
	}

	@Override
	protected void init() {
		this.method = AbstractCall.HttpMethod.Get;
	}

	@Override
	public boolean consumeResponseData(String content) {
		boolean ret = false;
		// Returns false when the base class rejects the content or the header cannot be filled
		// from rootElement. A JSONException is logged and never thrown to the caller.
		if(super.consumeResponseData(content)) {
			try {
				couponHeader.fillFromJSON(rootElement);
				ret = true;
			} catch (JSONException e) {
				Log.t(TAG, e);
			}
		}
		return ret;
	}

}
