/*
 * Shows the splash layout and, 2000 ms later, opens the home activity that the activity factory
 * resolves, then finishes itself. The delayed launch is posted in onResume and removed in onPause,
 * so leaving the screen cancels it and coming back starts the full delay again. When
 * Security.permissionDenied returns true, the handler stays null and nothing is ever scheduled.
 */
package com.jalvefen.smartbip.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;

import it.app3.android.libs.security.Security;

public class SplashActivity extends Activity {

	private static final int DELAY_MSEC = 2000;

	protected static final String TAG = "SplashActivity";
	
	private Runnable startHomeActivityRunnable;
	private Handler threadHandler;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Security.permissionDenied(this)) {
			setContentView(R.layout.splash_activity);

			threadHandler = new Handler();
			startHomeActivityRunnable = new Runnable() {

				@Override
				public void run() {
					// Finishing after the launch removes the splash from the back stack, so Back
					// from home does not return here.
					startActivity(new Intent(SplashActivity.this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.Home)));
					finish();
				}
			};
		}
	}
	
	@Override
	protected void onPause() {
		if (threadHandler != null) {
			threadHandler.removeCallbacks(startHomeActivityRunnable);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (threadHandler != null) {
			threadHandler.postDelayed(startHomeActivityRunnable, DELAY_MSEC);
		}
		super.onResume();
	}
}
