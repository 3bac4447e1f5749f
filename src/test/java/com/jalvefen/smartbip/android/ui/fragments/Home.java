package com.jalvefen.smartbip.android.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.auchan.cassaxpress2.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Screens;
import testsupport.Waits;

/** Test support: the home screen, its content, store list and list rows. */
public final class Home {
	private Home() {
	}

	/** Home, once its banners and sign-in have answered (see {@link #answered()}). */
	public static HomeSlidingMenuActivity open() {
		HomeSlidingMenuActivity home = Robolectric.buildActivity(HomeSlidingMenuActivity.class).setup().get();
		answered();
		return home;
	}

	/**
	 * Waits until no "please wait" dialog is up: the calls that the screens started (home's banners
	 * and sign-in, a store list, a store's detail, the flyers) have answered. A screen left before
	 * its answer gets it detached (home's banners then fail in HouseFragment.setupPagerDots).
	 */
	public static void answered() {
		Waits.until(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) return false;
			}
			return true;
		});
	}

	/** Waits until the store detail on screen has its answer: the store's name is filled in. */
	public static void storeShown(HomeSlidingMenuActivity home) {
		Waits.until(() -> content(home) instanceof ShopDetailFragment && content(home).getView() != null
				&& Screens.text(content(home).getView(), R.id.shop_detail_name_textview).length() > 0);
	}

	public static void tap(HomeSlidingMenuActivity home, int id) {
		home.findViewById(id).performClick();
		Waits.settle();
	}

	public static Fragment content(HomeSlidingMenuActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The texts that the views with this id show under root, in order. */
	public static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, List<String> out) {
		if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
	}

	/** The text each row of the list shows in the given view (header and footer rows left out). */
	public static List<String> rows(ListView list, int textView) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(textView);
			if (t != null) out.add(t.getText().toString());
		}
		return out;
	}

	/** Opens the store list from the menu and waits for its rows. */
	public static ListView stores(HomeSlidingMenuActivity home) {
		Screens.tapMenu(home, R.string.menu_shops);
		ListView list = (ListView) home.findViewById(R.id.shops_listview);
		Waits.until(() -> rows(list, R.id.shop_row_name_textview).size() == 3);
		return list;
	}

	/** Taps the list row at this position (the header counts as row 0). */
	public static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		Waits.settle();
	}
}
