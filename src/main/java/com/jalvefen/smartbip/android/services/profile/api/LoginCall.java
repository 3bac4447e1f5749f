/*
 * GET call to the profile login endpoint that fills the inherited User from the parsed JSON root.
 */
package com.jalvefen.smartbip.android.services.profile.api;

import it.app3.android.libs.network.AbstractCall;

public class LoginCall extends BaseLoginCall {

	@Override
	protected void init() {
		method = AbstractCall.HttpMethod.Get;
		path = "smartbip-portal-api/api/profile/v1/login";
	}

	@Override
	public boolean consumeResponseData(String responseData) {
		boolean ret = false;
		// The result is true only if the base parse succeeded and fillFromJSON threw nothing; any
		// exception there is caught and leaves the result false.
		if (super.consumeResponseData(responseData)){			
			try {
				user.fillFromJSON(rootElement);										
				ret = true;
			}catch (Exception e) {
			}
		}			
		return ret;
	}
	
}
