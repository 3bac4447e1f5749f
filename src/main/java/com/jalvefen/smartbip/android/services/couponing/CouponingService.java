/*
 * Declares the couponing operations: listing coupons page by page, starting a coupon session (with
 * or without connecting through an encrypted code first) and processing chosen coupon ids. Results
 * do not come back as return values; each operation reports success or failure through the
 * CouponingServiceListener it is given. setAppContext supplies the context that implementations
 * use to build error messages.
 */
package com.jalvefen.smartbip.android.services.couponing;

import android.content.Context;

import com.jalvefen.smartbip.android.services.couponing.impl.CouponingServiceListener;

import java.util.List;

public interface CouponingService {

	public void setAppContext(Context appContext);

	public void requestCoupons(int offset, String selectedTab, final CouponingServiceListener listener);
	
	public void connectAndStartCoupons(String encryptedConnectionCode, Integer shopLane, 
			String customer_id, String customer_card, String store_id, int basket_id, CouponingServiceListener listener);

	public void startCoupons(Integer shopLane, String customer_id, String customer_card, String store_id,
							 int basket_id, CouponingServiceListener listener);

	public void processCoupons(Integer shopLane, List<String> couponsIds, CouponingServiceListener listener);

	public boolean isEnabled();
	


}
