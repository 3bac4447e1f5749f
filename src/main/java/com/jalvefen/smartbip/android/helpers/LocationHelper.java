/*
 * Keeps one process-wide LocationHelper that tracks the device position from the GPS and network
 * providers. start registers the two provider listeners on the LocationManager; both store each
 * non-null fix in lastLocation and forward it to the single SmartbipLocationListener set by
 * setListener, and stop unregisters them and clears the enabled flags. getLastLocation and
 * getDistanceFrom read the latest stored fix, which stays null until a provider reports.
 */
package com.jalvefen.smartbip.android.helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import it.app3.android.log.Log;

public class LocationHelper {
	protected static LocationHelper instance;

	protected static final String TAG = LocationHelper.class.getSimpleName();

	/**
	 * Update thresholds for requestLocationUpdates: 180000 ms and 100 metres between updates.
	 */
	protected final int MIN_TIME = 1000 * 60 * 3; //3 minuti
	protected final int MIN_DISTANCE = 100;

	/**
	 * Which providers start registered; stop resets both to false so that a later start registers
	 * again.
	 */
	protected boolean enabledGPS = false;
	protected boolean enabledNetwork = false;

	public interface SmartbipLocationListener {
		public void onLocationChanged(Location location);
	}

	protected LocationManager manager;
	protected Location lastLocation;
	/**
	 * Only one listener is kept; setListener replaces any earlier one.
	 */
	protected SmartbipLocationListener listener;

	private final LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			Log.d(TAG, "Refreshing GPS LOCATION: "+location);
			// Null fixes are dropped, so lastLocation keeps the previous position.
			if (null!=location){
				lastLocation = location;
				if (listener != null) {
					listener.onLocationChanged(location);
				}
			}
		}

		public void onProviderDisabled(String provider) {
			// do nothing
		}

		public void onProviderEnabled(String provider) {
			// do nothing
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			// do nothing
		}
	};

	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			Log.d(TAG, "Refreshing Net LOCATION: "+location);
			if (null!=location){
				lastLocation = location;
				if (listener != null) {
					listener.onLocationChanged(location);
				}
			}
		}

		public void onProviderDisabled(String provider) {
			// do nothing
		}

		public void onProviderEnabled(String provider) {
			// do nothing
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			// do nothing
		}
	};

	private LocationHelper() {
	}

	/**
	 * Created on first call; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized LocationHelper get() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return (instance);
	}

	public Location getLastLocation() {
		return (lastLocation);
	}

	/**
	 * Distance in metres from the last fix to lat and lng, via Location.distanceBetween into a
	 * one-element array; returns 0 when there is no fix yet or the arguments are rejected.
	 */
	public float getDistanceFrom(double lat, double lng) {
		float distance = 0;
		if (lastLocation != null) {
			try {
				float[] results = new float[1];
				Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), lat, lng, results);
				distance = results[0];
			} catch (IllegalArgumentException e) {
				distance = 0;
			}
		}
		return (distance);
	}

	public boolean start(Context context, boolean gps) {
		boolean success = true;
		// isRunning checks whether a provider is enabled on the device, not whether updates are
		// registered, so the enabled flags, which stop() clears, are checked as well before
		// returning true without requesting updates again.
		if (this.isRunning() && (enabledGPS || enabledNetwork)) {
			success = true;
		} else {
			if (manager == null) {
				manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			}
			// With gps false only the network provider is used, even if GPS is on.
			if (gps) {
				enabledGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} else {
				enabledGPS = false;
			}
			enabledNetwork = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// Returns false when no requested provider is enabled; nothing is registered then.
			if (enabledGPS == false && enabledNetwork == false) {
				success = false;
			} else {
				if (enabledGPS) {
					manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, locationListenerGps);
				}
				if (enabledNetwork) {
					manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, locationListenerNetwork);
				}
				success = true;
			}
		}
		return (success);
	}

	public boolean isRunning() {
		boolean running = false;
		if (manager != null) {
			running = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		return (running);
	}

	public boolean isGPSRunning() {
		boolean running = false;
		if (manager != null) {
			running = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		return (running);
	}

	public void stop() {
		// Does nothing before the first start, since manager is only obtained there.
		if (manager != null) {
			manager.removeUpdates(locationListenerGps);
			manager.removeUpdates(locationListenerNetwork);
			enabledGPS = false;
			enabledNetwork = false;
		}
	}

	public void setListener(SmartbipLocationListener listener) {
		this.listener = listener;
	}
}
