/*
 * Base for JSON profile calls that parse into one User object created with the call and expose an
 * error message; subclasses set the HTTP method and path in init.
 */
package com.jalvefen.smartbip.android.services.profile.api;

import com.jalvefen.smartbip.android.models.User;

import it.app3.android.libs.network.api.AbstractJsonCall;

public class BaseLoginCall extends AbstractJsonCall {

	protected final User user = new User();		

	public User getUser() {
		return user;
	}

	protected String errorMessage;
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Empty here, so this class sets no method or path of its own.
	 */
	@Override
	protected void init() {
		
	}

}
