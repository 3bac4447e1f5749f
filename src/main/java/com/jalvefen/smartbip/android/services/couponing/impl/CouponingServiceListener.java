/*
 * Receives couponing results. On error, the call may be null when a pre-check failed.
 */
package com.jalvefen.smartbip.android.services.couponing.impl;

import it.app3.android.libs.network.AbstractCall;

public interface CouponingServiceListener {

	public void onError(String errorMessage, AbstractCall call);
	
	public void onSuccess(AbstractCall call);
}
