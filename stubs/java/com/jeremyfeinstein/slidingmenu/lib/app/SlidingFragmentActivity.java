// Stand-in for SlidingMenu's SlidingFragmentActivity (r7 FragmentActivity); the menu is laid over the content in onPostCreate.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// No check is made that setBehindContentView was called; the library throws here when it
		// was not.
		super.onPostCreate(savedInstanceState);
		((ViewGroup) findViewById(android.R.id.content)).addView(slidingMenu);
	}

	@Override
	public <T extends View> T findViewById(int id) {
		T v = super.findViewById(id);
		return v != null || slidingMenu == null ? v : slidingMenu.<T>findViewById(id);
	}

	public void setBehindContentView(int layoutRes) {
		slidingMenu.setMenu(layoutRes);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}

	public void toggle() { slidingMenu.toggle(); }
	public void showContent() { slidingMenu.showContent(); }
	public void showMenu() { slidingMenu.showMenu(); }
	public void showSecondaryMenu() { slidingMenu.showSecondaryMenu(); }
}
