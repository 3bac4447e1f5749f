/*
 * Sets the registration layout only when Security.permissionDenied returns false; otherwise the
 * activity is left with no content view.
 */
package com.jalvefen.smartbip.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalvefen.smartbip.android.R;

import it.app3.android.libs.security.Security;

/**
 * Activity that only shows the registration layout.
 */
public class RegistrationActivity extends FragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!Security.permissionDenied(this)) {
			setContentView(R.layout.registration_activity);
		}
	}
	
}
