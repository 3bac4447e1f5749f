/*
 * Tests the flyers screen, which lists the favourite store's flyers, and the flyer viewer it
 * starts. chooseFavourite sets a favourite through a store's detail, and flyers opens the list
 * from the menu and waits for its request. The first test follows a tapped flyer into a
 * FlyerDetailActivity built from the started intent. The second checks that the list is empty
 * without a favourite, then checks the network error once the server is stopped.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.ui.FlyerDetailActivity;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import fi.harism.curl.CurlView;

import it.auchan.cassaxpress2.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.Screens;
import testsupport.Waits;

/** The favourite store's flyers, leafed through in the viewer. */
public class FlyersTest extends AppTest {
	/**
	 * Rows are counted as in Home.tapRow, with the header as row 0; the positive answer confirms
	 * the favourite dialog.
	 */
	private static void chooseFavourite(HomeSlidingMenuActivity home, int row) {
		Home.tapRow(Home.stores(home), row);
		Home.storeShown(home); // the "favourite" button works once the detail has answered
		Home.tap(home, R.id.shop_detail_favorite_textview);
		Screens.answer(DialogInterface.BUTTON_POSITIVE);
	}

	private static ListView flyers(HomeSlidingMenuActivity home) {
		Screens.tapMenu(home, R.string.menu_flyers);
		Home.answered(); // the favourite store's flyers (nothing is asked without one)
		return (ListView) home.findViewById(R.id.flyer_listview);
	}

	@Test
	public void leafsThroughAFlyerOfTheFavouriteStore() {
		HomeSlidingMenuActivity home = Home.open();
		chooseFavourite(home, 3); // Le Due Torri, store 35
		ListView list = flyers(home);
		assertEquals(asList("Volantino della settimana", "Sapori di Bologna"), Home.rows(list, R.id.flyer_title_textview));
		Home.tapRow(list, 2);
		Intent open = Shadows.shadowOf(home).getNextStartedActivity();

		// The activity is only created here, so the counter's listener is in place before start
		// and resume write the page counter.
		ActivityController<FlyerDetailActivity> viewer = Robolectric.buildActivity(FlyerDetailActivity.class, open).create();
		TextView counter = (TextView) ((ViewGroup) viewer.get().findViewById(R.id.actionbar_button_right_layout)).getChildAt(0);
		List<String> shown = new ArrayList<>();
		counter.addTextChangedListener(new TextWatcher() { // every text the counter shows
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) { shown.add(s.toString()); }
		});
		viewer.start().resume().visible();
		// The counter first shows the page count and is then cleared. Waiting for the empty text
		// means both changes have happened, and the list records their order.
		Waits.until(() -> shown.contains(""));
		assertEquals(asList("Pagina 1 di 2", ""), shown);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		CurlView curl = (CurlView) viewer.get().findViewById(R.id.curl);
		// After moving to the second page, the curl view's first child must hold a drawable.
		curl.setCurrentIndex(1);
		assertNotNull(((ImageView) curl.getChildAt(0)).getDrawable());
	}

	@Test
	public void withoutAFavouriteTheListStaysEmptyAndFailuresShowNetworkError() {
		HomeSlidingMenuActivity home = Home.open();
		assertEquals(0, Home.rows(flyers(home), R.id.flyer_title_textview).size());
		assertEquals("Nessun negozio preferito", Screens.text(home, R.id.filter_shop_favorite_textview));

		chooseFavourite(home, 3);
		server.stop();
		assertEquals(0, Home.rows(flyers(home), R.id.flyer_title_textview).size());
		assertEquals(home.getString(R.string.network_error), Screens.dialogMessage());

		// The flyer id goes straight into the intent, so the viewer asks the stopped server
		// without going through the list.
		Intent open = new Intent(home, FlyerDetailActivity.class).putExtra(FlyerDetailActivity.EXTRA_FLYER_ID, "503");
		Robolectric.buildActivity(FlyerDetailActivity.class, open).setup();
		Home.answered(); // the flyer's answer: the list's error stays on screen under it
		assertEquals(home.getString(R.string.network_error), Screens.dialogMessage());
	}
}
