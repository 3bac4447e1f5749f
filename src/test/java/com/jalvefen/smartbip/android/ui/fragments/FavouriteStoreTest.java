/*
 * Follows one user path across three screens. It picks the first store as favourite from its
 * detail screen. It then checks that the store list shows that store in its favourite header and
 * that tapping the header reopens the detail. Finally it checks that the flyers screen filters on
 * that store. Each step waits in Home.answered or Home.storeShown, so no screen is left before its
 * request has answered.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.auchan.cassaxpress2.R;

import org.junit.Test;

import testsupport.AppTest;
import testsupport.Screens;

/** Choose the favourite store; it then heads the store list and drives the flyers. */
public class FavouriteStoreTest extends AppTest {
	@Test
	public void favouriteStoreHeadsTheListAndDrivesTheFlyers() {
		HomeSlidingMenuActivity home = Home.open();
		// Row 1 is the first store because the header counts as row 0; the favourite id "12"
		// asserted below is that store's id on the test server.
		Home.tapRow(Home.stores(home), 1);
		Home.storeShown(home); // the "favourite" button works once the detail has answered
		Home.tap(home, R.id.shop_detail_favorite_textview);
		assertEquals(home.getString(R.string.shop_detail_confirm_set_favorite), Screens.dialogMessage());
		Screens.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(home.getString(R.string.shop_detail_favorite), Screens.text(home, R.id.shop_detail_favorite_textview));
		assertEquals("12", MSSApplication.retrieveFavoriteShop().getId());

		home.onBackPressed();
		Home.answered(); // the list asks again: its answer comes before the list is left
		View list = home.findViewById(R.id.shops_listview);
		assertEquals(View.VISIBLE, list.findViewById(R.id.shops_header_favorite_layout).getVisibility());
		assertEquals("Ipermercato Il Girasole (MI)", Screens.text(list, R.id.shops_header_name_textview));
		assertEquals("Via dei Tigli 14, 20141 Milano (MI) - Tel. 02 5550 1212", Screens.text(list, R.id.shops_header_address_textview));
		((View) list.findViewById(R.id.shops_header_favorite_layout).getParent()).performClick();
		testsupport.Waits.settle();
		assertTrue(Home.content(home) instanceof ShopDetailFragment);
		assertEquals(home.getString(R.string.shop_detail_favorite), Screens.text(home, R.id.shop_detail_favorite_textview));

		// The action-bar logo goes back to home, whose banner request must answer before the
		// flyers button leaves it.
		Home.tap(home, R.id.actionbar_logo_imageview);
		Home.answered(); // home's banners, before home is left
		Home.tap(home, R.id.dashboard_flyers_button);
		Home.answered(); // the favourite store's flyers
		ListView flyers = (ListView) home.findViewById(R.id.flyer_listview);
		assertEquals("Ipermercato Il Girasole", Screens.text(flyers, R.id.filter_shop_favorite_textview));
		assertEquals(asList("Volantino della settimana"), Home.rows(flyers, R.id.flyer_title_textview));
	}
}
