/*
 * Walks through the store detail fragment reached from the store list. The first test checks its
 * texts, its sections and the distance from a faked network location. It also covers the confirm
 * dialogs that hand off to the dialer and to a maps app that accepts geo URIs, and a flyer row
 * that opens FlyerDetailActivity. The second test covers a declined call, a geo hand-off with no
 * app to receive it, and a detail request after the server is stopped. locationOff resets
 * DeviceLocation after each test, so a fix set in one test does not reach the next.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.jalvefen.smartbip.android.helpers.DeviceLocation;
import com.jalvefen.smartbip.android.ui.FlyerDetailActivity;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.auchan.cassaxpress2.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import testsupport.AppTest;
import testsupport.Screens;

/** A store's details; call it, navigate to it, open its flyers. */
public class StoreDetailTest extends AppTest {
	@After
	public void locationOff() {
		DeviceLocation.reset();
	}

	@Test
	public void showsTheStoreThenCallsNavigatesAndOpensAFlyer() {
		// The device fix drives the distance label: from these coordinates to the store at 45.452,
		// 9.201 the screen shows 126.7 km.
		DeviceLocation.networkFix(45.07, 7.68); // Torino
		HomeSlidingMenuActivity home = Home.open();
		// Row 2 of the store list is the store whose details are asserted below.
		Home.tapRow(Home.stores(home), 2);
		Home.storeShown(home);
		View v = Home.content(home).getView();
		assertEquals("Ipermercato Il Girasole (MI)", Screens.text(v, R.id.shop_detail_name_textview));
		assertEquals("126.7 km", Screens.text(v, R.id.shop_detail_position_textview));
		assertEquals("Via dei Tigli 14, 20141 Milano (MI) - Tel. 02 5550 1212", Screens.text(v, R.id.shop_detail_address_textview));
		assertEquals("LUN - SAB\n08:30 - 21:00", Screens.text(v, R.id.shop_detail_opening_week_textview).trim());
		assertEquals(3, Home.texts(v.findViewById(R.id.shop_detail_services_layout), R.id.shop_function_title_textview).size());
		assertEquals(asList("Spesa veloce", "Ricette di primavera"), Home.texts(v, R.id.shop_advice_title));
		assertEquals("Marco Bellini", Screens.text(v, R.id.shop_principal_name));
		assertEquals(asList("Volantino della settimana", "Speciale Casa"), Home.texts(v, R.id.flyer_title_textview));
		View advice = v.findViewById(R.id.shop_detail_news_layout);
		// Tapping an advice image expands its detail layout in place.
		advice.findViewById(R.id.shop_advice_image).performClick();
		assertEquals(View.VISIBLE, advice.findViewById(R.id.shop_advice_detail_layout).getVisibility());

		ShadowActivity shadow = Shadows.shadowOf(home);
		Home.tap(home, R.id.shop_detail_phone_imageview);
		// Each hand-off asks first, and only the positive answer starts the intent.
		assertEquals(home.getString(R.string.shop_detail_telephone_message), Screens.dialogMessage());
		Screens.answer(DialogInterface.BUTTON_POSITIVE);
		Intent dial = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial URI keeps the number's spaces exactly as they are displayed.
		assertEquals("tel:02 5550 1212", dial.getDataString());

		// Registers an activity that accepts ACTION_VIEW geo URIs, because the navigator hand-off
		// needs such an activity; the second test leaves it out to show that nothing starts
		// without one.
		installMapsApp(home);
		Home.tap(home, R.id.shop_detail_map_imageview);
		assertEquals(home.getString(R.string.shop_detail_navigator_message), Screens.dialogMessage());
		Screens.answer(DialogInterface.BUTTON_POSITIVE);
		Intent geo = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The geo URI carries the store's coordinates and its street as the query.
		assertEquals("geo:45.452,9.201?q=Via dei Tigli 14", geo.getDataString());

		((View) Home.content(home).getView().findViewById(R.id.flyer_title_textview).getParent()).performClick();
		// Clicking the first flyer row's parent starts FlyerDetailActivity with that flyer's id as
		// an extra.
		Intent flyer = shadow.getNextStartedActivity();
		assertEquals(FlyerDetailActivity.class.getName(), flyer.getComponent().getClassName());
		assertEquals("501", flyer.getStringExtra(FlyerDetailActivity.EXTRA_FLYER_ID));
	}

	@Test
	public void cancelledOrUnhandledHandOffsStartNothingAndAFailedDetailShowsNetworkError() {
		HomeSlidingMenuActivity home = Home.open();
		// Row 1 is a different store, and no location fix is set in this test.
		Home.tapRow(Home.stores(home), 1);
		Home.storeShown(home);
		Home.tap(home, R.id.shop_detail_phone_imageview);
		Screens.answer(DialogInterface.BUTTON_NEGATIVE);
		Home.tap(home, R.id.shop_detail_map_imageview); // no maps app on the device
		Screens.answer(DialogInterface.BUTTON_POSITIVE);
		// Neither the declined call nor the geo request without a handling app started any
		// activity.
		assertNull(Shadows.shadowOf(home).getNextStartedActivity());

		// Stopping the server makes the list refresh and the detail request that follow fail.
		server.stop();
		home.onBackPressed();
		Home.answered(); // the list asks again and fails: its rows are the ones it had
		Home.tapRow((android.widget.ListView) home.findViewById(R.id.shops_listview), 2);
		Home.answered(); // the detail's answer: the list's error stays on screen under it
		assertEquals(home.getString(R.string.network_error), Screens.dialogMessage());
		// The name field stays empty because the detail never loaded.
		assertEquals("", Screens.text(Home.content(home).getView(), R.id.shop_detail_name_textview));
	}

	/**
	 * Adds a fake activity and a DEFAULT-category VIEW filter for the geo scheme to the shadow
	 * package manager, so geo intents resolve to it.
	 */
	private static void installMapsApp(HomeSlidingMenuActivity home) {
		ComponentName maps = new ComponentName("org.example.maps", "org.example.maps.Navigator");
		ShadowPackageManager pm = Shadows.shadowOf(home.getPackageManager());
		pm.addActivityIfNotPresent(maps);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("geo");
		pm.addIntentFilterForActivity(maps, filter);
	}
}
