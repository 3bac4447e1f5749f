package com.jalvefen.smartbip.android.helpers;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.location.LocationManager;
import android.widget.ListView;

import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.fragments.Home;

import it.auchan.cassaxpress2.R;

import org.junit.After;
import org.junit.Test;

import testsupport.AppTest;

/** The network location the app tracks, as the store list shows it. */
public class LocationTrackingTest extends AppTest {
	@After
	public void forgetLocation() {
		DeviceLocation.reset();
	}

	@Test
	public void followsNetworkFixesAtMostEveryThreeMinutes() {
		DeviceLocation.networkFix(45.07, 7.68); // Torino
		DeviceLocation.fix(LocationManager.GPS_PROVIDER, 44.49, 11.39, 0); // Bologna, by GPS
		DeviceLocation.fix(LocationManager.NETWORK_PROVIDER, 44.49, 11.39, 1);
		HomeSlidingMenuActivity home = Home.open();
		ListView list = Home.stores(home);
		assertEquals("Supermercato Borgo Nuovo (TO)", Home.rows(list, R.id.shop_row_name_textview).get(0));

		DeviceLocation.fix(LocationManager.NETWORK_PROVIDER, 44.49, 11.39, 4);
		Home.tap(home, R.id.shops_header_alphabetical_order_imagebutton);
		Home.tap(home, R.id.shops_header_position_order_imagebutton);
		assertEquals(asList("Ipermercato Le Due Torri (BO)", "Ipermercato Il Girasole (MI)", "Supermercato Borgo Nuovo (TO)"),
				Home.rows(list, R.id.shop_row_name_textview));
		assertEquals("333 m", Home.rows(list, R.id.shop_row_position_textview).get(0));
	}

	@Test
	public void withoutALocationProviderStoresHaveNoDistance() {
		DeviceLocation.reset();
		HomeSlidingMenuActivity home = Home.open();
		ListView list = Home.stores(home);
		assertEquals(asList("Ipermercato Il Girasole (MI)", "Supermercato Borgo Nuovo (TO)", "Ipermercato Le Due Torri (BO)"),
				Home.rows(list, R.id.shop_row_name_textview));
		assertEquals(asList("", "", ""), Home.rows(list, R.id.shop_row_position_textview));
	}
}
