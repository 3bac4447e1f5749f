/*
 * After the licence check passes, shows the coupons layout and creates the pull-to-refresh
 * attacher, which is then exposed through a getter.
 */
package com.jalvefen.smartbip.android.ui.couponing;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.widgets.pulltorefresh.PullToRefreshAttacher;

import it.app3.android.libs.security.Security;

/**
 * Hosts the CouponsFragment with pull-to-refresh.
 */
public class CouponsActivity extends FragmentActivity {

	private PullToRefreshAttacher mPullToRefreshAttacher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the check fails, Security shows its alert and neither the layout nor the attacher
		// is created.
		if (!Security.permissionDenied(this)) {
			setContentView(R.layout.coupons_activity);
			mPullToRefreshAttacher = new PullToRefreshAttacher(this);
		}
	}

	/**
	 * Returns null if the licence check failed in onCreate.
	 */
	public PullToRefreshAttacher getPullToRefreshAttacher() {
		return mPullToRefreshAttacher;
	}
}
