/*
 * POST call to the signup endpoint that keeps LoginCall's response handling, so a successful reply
 * fills the inherited User. The request body is a JSON object built from the new user's fields and
 * the password.
 */
package com.jalvefen.smartbip.android.services.profile.api;

import com.jalvefen.smartbip.android.models.User;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.log.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupCall extends LoginCall {

	private static final String TAG = SignupCall.class.getSimpleName();

	private User newUser;

	private String password;

	public SignupCall(User newUser, String password) {
		super();
		this.newUser = newUser;
		this.password = password;
	}

	@Override
	protected void init() {
		method = AbstractCall.HttpMethod.Post;
		path = "smartbip-portal-api/api/profile/v1/signup";
	}

	@Override
	protected void prepareRequest() {
		// The base request is prepared first, then the header and the JSON entity are added to it;
		// the HttpPost casts rely on init having chosen the Post method.
		super.prepareRequest();
		JSONObject jsonObj = new JSONObject();
		JSONObject basicObj = new JSONObject();
		try {
			jsonObj.put("email", newUser.getEmail());
			jsonObj.put("locale", newUser.getLocale());
			jsonObj.put("lastname", newUser.getLastname());
			jsonObj.put("phone", newUser.getPhone());
			basicObj.put("password", password);
			// The password is nested under "basic", as in {"basic":{"password":"..."}}, while the
			// other fields sit at the top level.
			jsonObj.put("basic", basicObj);
			// The firstname field is taken from getUsername.
			jsonObj.put("firstname", newUser.getUsername());			
		} catch (JSONException e) {			
			Log.t(TAG, e);
		}
		
		((HttpPost) httpRequest).addHeader("Content-type", "application/json");
		String body = jsonObj.toString();
		try {
			((HttpPost) httpRequest).setEntity(new StringEntity(body, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Log.t(TAG, e);
		}
	}

}
