/*
 * POST call for password recovery that sends email and card parameters, then turns the JSON
 * error_code into a success flag and an error message.
 */
package com.jalvefen.smartbip.android.services.profile.api;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;

public class RetrievePasswordCall extends AbstractJsonCall{
	
	protected static final String TAG = RetrievePasswordCall.class.getSimpleName();
	
	private String errorMessage;
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Path and parameters are set in the constructor, while init supplies only the POST method.
	 */
	public RetrievePasswordCall(String email, String nectar){
		super();
		path = "/api/recupero_password.php";
		addParameter("email", email);
		addParameter("carta_nectar",nectar);
	}

	@Override
	protected void init() {
		method = AbstractCall.HttpMethod.Post;
	}
	
	@Override
	public boolean consumeResponseData(String responseData) {
		boolean ret = false;
		if (super.consumeResponseData(responseData)){			
			try {
				// A missing error_code counts as 0, which is success. A nonzero code, for example
				// 3, stores error_description (null if absent) and returns false.
				int code = rootElement.optInt("error_code", 0);
				if (code!=0){
					errorMessage = rootElement.optString("error_description", null);
				} else {
					ret = true;
				}					
			} catch (Exception e) {
				
			}
		}			
		return ret;
	}

}
