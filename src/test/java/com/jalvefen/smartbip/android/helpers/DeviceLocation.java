package com.jalvefen.smartbip.android.helpers;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Test support: the device's network location. The app starts LocationHelper once per process,
 * but the host keeps its singleton from one test to the next (with the previous test's location
 * manager and fix), so each test starts it afresh as the application does at start.
 */
public final class DeviceLocation {
	private DeviceLocation() {
	}

	/** Network location on, the app's helper started as at application start, then one fix. */
	public static void networkFix(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager manager = app.getSystemService(LocationManager.class);
		Shadows.shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		LocationHelper.instance = null;
		LocationHelper.get().start(app, false);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		Shadows.shadowOf(manager).simulateLocation(fix);
	}

	/** Location off, as on a device with no provider: the helper started as at application start. */
	public static void off() {
		LocationHelper.instance = null;
		LocationHelper.get().start(RuntimeEnvironment.getApplication(), false);
	}
}
