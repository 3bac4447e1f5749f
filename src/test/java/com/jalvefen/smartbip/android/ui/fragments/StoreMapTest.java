/*
 * Checks the store map opened from the store list header. With a location fix, there is a marker
 * for each store plus one for the current position, and the camera centres on the user. The test
 * also covers the info-window balloon and how clicking it opens the store detail. Without a fix,
 * only the store markers appear and the camera frames them all, and the Italy and list buttons
 * move the camera and return to the list. openMap returns the GoogleMap held by the ShopMap
 * fragment, so the tests can read its markers and call its listeners directly.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static org.junit.Assert.*;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalvefen.smartbip.android.helpers.DeviceLocation;
import com.jalvefen.smartbip.android.maps.ShopMap;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.auchan.cassaxpress2.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;

import testsupport.AppTest;
import testsupport.Screens;

/** The stores on the map, with "you are here"; a balloon opens the store. */
public class StoreMapTest extends AppTest {
	@After
	public void locationOff() {
		DeviceLocation.reset();
	}

	private static GoogleMap openMap(HomeSlidingMenuActivity home) {
		Home.stores(home);
		Home.tap(home, R.id.shops_header_map_imagebutton);
		assertTrue(Home.content(home) instanceof ShopsMapFragment);
		return ((ShopMap) home.getSupportFragmentManager().findFragmentById(R.id.shop_mapfragment)).getMap();
	}

	@Test
	public void showsStoresAndYouAreHereAndABalloonOpensTheStore() {
		DeviceLocation.networkFix(45.07, 7.68); // Torino
		HomeSlidingMenuActivity home = Home.open();
		GoogleMap map = openMap(home);
		List<Marker> markers = map.getMarkers();
		// Three stores plus the current-position marker, which is the last one, at index 3.
		assertEquals(4, markers.size());
		assertEquals(new LatLng(45.452, 9.201), markers.get(1).getPosition());
		Marker you = markers.get(3);
		assertEquals(home.getString(R.string.current_position), you.getTitle());
		assertEquals(new LatLng(45.07, 7.68), you.getPosition());
		// With a fix, the camera centres on the user's position at zoom 12.
		assertEquals(you.getPosition(), map.getCameraPosition().target);
		assertEquals(12f, map.getCameraPosition().zoom, 0.01);

		Marker milano = markers.get(1);
		// Returning false from onMarkerClick keeps the map's default handling, which opens the
		// info window.
		assertFalse(map.getOnMarkerClickListener().onMarkerClick(milano));
		View balloon = map.getInfoWindowAdapter().getInfoWindow(milano);
		assertEquals("126.7 km", Screens.text(balloon, R.id.map_balloon_title));
		assertEquals("MILANO\nVia dei Tigli 14, Milano (MI)", Screens.text(balloon, R.id.map_balloon_snippet));
		// The position marker gets no custom balloon: a null info window lets the map use its
		// default one.
		assertNull(map.getInfoWindowAdapter().getInfoWindow(you));

		map.getOnInfoWindowClickListener().onInfoWindowClick(milano);
		Home.storeShown(home);
		assertTrue(Home.content(home) instanceof ShopDetailFragment);
		assertEquals("Ipermercato Il Girasole (MI)", Screens.text(home, R.id.shop_detail_name_textview));
	}

	@Test
	public void withoutAFixFitsAllStoresAndTheButtonsMoveTheCamera() {
		HomeSlidingMenuActivity home = Home.open();
		GoogleMap map = openMap(home);
		// Without a fix there is no position marker, only the three stores.
		assertEquals(3, map.getMarkers().size());
		LatLng all = map.getCameraPosition().target;
		// The camera target is the middle of the stores' bounds: latitudes 44.487 to 45.452 give
		// about 44.970, and longitudes 7.68 to 11.39 give 9.535.
		assertEquals((44.487 + 45.452) / 2, all.latitude, 0.001);
		assertEquals((7.68 + 11.39) / 2, all.longitude, 0.001);

		Home.tap(home, R.id.shop_map_italy_imageview);
		// The Italy button centres the camera on fixed coordinates, whatever the markers are.
		assertEquals(new LatLng(43.0, 12.5), map.getCameraPosition().target);
		Home.tap(home, R.id.shop_map_gotolist_imageview);
		assertTrue(Home.content(home) instanceof ShopsFragment);
	}
}
