/*
 * Contract for the profile feature: an enable check, a setter for the application context, and the
 * login, banner-plus-login, password retrieval and signup requests, each reporting back through
 * the listener it is given.
 */
package com.jalvefen.smartbip.android.services.profile;

import android.app.Activity;
import android.content.Context;

import com.jalvefen.smartbip.android.models.User;

import it.app3.android.libs.network.CallListener;

public interface ProfileService {

	boolean isEnabled();

	void setAppContext(Context appContext);

	void login(Activity activity, CallListener callListener);

	void requestBannerAndLogin(Activity activity, ProfileQueueListener queueListener);
	
	void retrievePassword(String email, String nectar, CallListener callListener);

	void register(User newUser, String password, CallListener signupCallListener);

}
