package com.jalvefen.smartbip.android.helpers;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Test support: the device's location. The app starts LocationHelper once per process, but the
 * host keeps that singleton from one test to the next (with the previous test's location manager
 * and fix), so each test starts it afresh as the application does at start.
 */
public final class DeviceLocation {
	private DeviceLocation() {
	}

	private static LocationManager manager() {
		return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
	}

	/** Network location on, the app's helper started as at application start, then one fix. */
	public static void networkFix(double latitude, double longitude) {
		Shadows.shadowOf(manager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		reset();
		fix(LocationManager.NETWORK_PROVIDER, latitude, longitude, 0);
	}

	/** A fix from this provider, taken this many minutes after the first one. */
	public static void fix(String provider, double latitude, double longitude, int minute) {
		Shadows.shadowOf(manager()).setProviderEnabled(provider, true);
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minute));
		fix.setElapsedRealtimeNanos(TimeUnit.MINUTES.toNanos(minute));
		Shadows.shadowOf(manager()).simulateLocation(fix);
	}

	/** The app's helper started afresh, as at application start, with the providers as they are and no fix. */
	public static void reset() {
		Application app = RuntimeEnvironment.getApplication();
		LocationHelper.instance = null;
		LocationHelper.get().start(app, false);
	}
}
