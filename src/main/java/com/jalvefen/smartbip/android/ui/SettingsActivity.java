/*
 * Shows the settings layout and shows a thank-you dialog when an activity started with the
 * SEND_EMAIL_ACTIVITY request code returns.
 */
package com.jalvefen.smartbip.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.DialogHelper;

import it.app3.android.libs.security.Security;

public class SettingsActivity extends FragmentActivity {
	protected static final String TAG = SettingsActivity.class.getSimpleName();
	
	/**
	 * Request code the email activity must be started with for the thank-you dialog in
	 * onActivityResult to appear.
	 */
	public static final int SEND_EMAIL_ACTIVITY = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		if(Security.permissionDenied(this))
			return;
		
		setContentView(R.layout.settings_activity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The dialog appears for any result code, including a cancelled send.
		if (requestCode == SEND_EMAIL_ACTIVITY) {
			DialogHelper.showDialog(this, getString(R.string.send_log_thanks), null);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
