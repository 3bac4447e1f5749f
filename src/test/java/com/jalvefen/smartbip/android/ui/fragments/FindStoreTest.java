/*
 * Checks the store list with and without a device location. With a network fix, the rows are
 * ordered by distance and labelled in kilometres, the header's sort buttons switch between name
 * and distance order, and a tapped row opens that store's detail. Without a fix, and with the
 * server stopped, going back to the list shows a network error but keeps the rows already loaded.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.helpers.DeviceLocation;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.auchan.cassaxpress2.R;

import org.junit.After;
import org.junit.Test;

import testsupport.AppTest;
import testsupport.Screens;

/** Find a store in the list, sorted by distance or by name. */
public class FindStoreTest extends AppTest {
	/**
	 * Resets the location a test has set after each test, so it does not carry into tests that
	 * expect no fix.
	 */
	@After
	public void locationOff() {
		DeviceLocation.reset();
	}

	@Test
	public void listsStoresByDistanceOrNameAndOpensOne() {
		DeviceLocation.networkFix(45.07, 7.68); // Torino
		HomeSlidingMenuActivity home = Home.open();
		ListView list = Home.stores(home);
		// No favourite is stored yet, so the favourite header is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.shops_header_favorite_layout).getVisibility());
		assertEquals(asList("Supermercato Borgo Nuovo (TO)", "Ipermercato Il Girasole (MI)", "Ipermercato Le Due Torri (BO)"),
				Home.rows(list, R.id.shop_row_name_textview));
		assertEquals(asList("1.0 km", "126.7 km", "300.7 km"), Home.rows(list, R.id.shop_row_position_textview));

		Home.tap(home, R.id.shops_header_alphabetical_order_imagebutton);
		assertEquals(asList("Ipermercato Il Girasole (MI)", "Ipermercato Le Due Torri (BO)", "Supermercato Borgo Nuovo (TO)"),
				Home.rows(list, R.id.shop_row_name_textview));
		Home.tap(home, R.id.shops_header_position_order_imagebutton);
		assertEquals("Supermercato Borgo Nuovo (TO)", Home.rows(list, R.id.shop_row_name_textview).get(0));

		// Row 3 is the third store, counting the header as row 0; after sorting by distance again,
		// that is the farthest store, Le Due Torri.
		Home.tapRow(list, 3);
		Home.storeShown(home);
		assertTrue(Home.content(home) instanceof ShopDetailFragment);
		assertEquals("Ipermercato Le Due Torri (BO)", Screens.text(home, R.id.shop_detail_name_textview));
	}

	@Test
	public void networkFailureShowsNetworkErrorAndKeepsTheList() {
		HomeSlidingMenuActivity home = Home.open();
		Home.tapRow(Home.stores(home), 1);
		Home.storeShown(home); // the detail has its answer before the server goes
		server.stop();
		// nothing cached to fall back on, so the new request of the list fails
		MSSApplication.getWebNetworkClient().getCacheManager().invalidateCache();
		home.onBackPressed();
		Home.answered(); // the list's new request has failed

		assertEquals(home.getString(R.string.network_error), Screens.dialogMessage());
		assertTrue(Home.content(home) instanceof ShopsFragment);
		assertEquals(asList("Ipermercato Il Girasole (MI)", "Supermercato Borgo Nuovo (TO)", "Ipermercato Le Due Torri (BO)"),
				Home.rows((ListView) home.findViewById(R.id.shops_listview), R.id.shop_row_name_textview));
	}
}
