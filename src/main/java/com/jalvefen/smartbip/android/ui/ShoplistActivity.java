/*
 * Shows the shop list layout, unless Security.permissionDenied reports true, in which case
 * onCreate returns before any layout is set.
 */
package com.jalvefen.smartbip.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalvefen.smartbip.android.R;

import it.app3.android.libs.security.Security;

public class ShoplistActivity extends FragmentActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		if(Security.permissionDenied(this))
			return;
		
		setContentView(R.layout.shoplist_activity);
	}
}
