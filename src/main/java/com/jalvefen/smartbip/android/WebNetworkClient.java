/*
 * Marks each call queue the network client hands out as blocked or not, depending on whether the
 * device is on the WiFi network whose SSID was given at construction. The WiFi check runs again
 * each time the main queue is fetched or a queue is created, so a queue reflects the WiFi state at
 * that moment.
 */
package com.jalvefen.smartbip.android;

import android.content.Context;

import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.NetworkClient;
import it.app3.android.libs.utils.NetworkStatus;
import it.app3.android.log.Log;

public class WebNetworkClient extends NetworkClient {
	private static final String TAG = WebNetworkClient.class.getSimpleName();

	private final String localSsid;
	private Context appContext;

	public WebNetworkClient(Context appContext, String localSsid) {
		this.appContext = appContext;
		this.localSsid = localSsid;
	}

	private boolean isNetworkBlocked() {
		boolean isBlocked = false;

		Log.t(TAG, "Checking if WiFi is the blocked \"" + localSsid + "\" ...");
		if (NetworkStatus.isWifiConnected(appContext)) {

			String currentSsid = NetworkStatus.getConnectedWifiSSID(appContext);
			Log.t(TAG, "Connected to WiFi: " + currentSsid);
			// Case is ignored, and a null current SSID gives false.
			isBlocked = localSsid.equalsIgnoreCase(currentSsid);
		} else {
			Log.t(TAG, "Not connected to any WiFi.");
		}

		return isBlocked;
	}

	@Override
	public synchronized CallQueue getMainQueue() {
		CallQueue queue = super.getMainQueue();
		queue.setNetworkBlocked(isNetworkBlocked());
		return queue;
	}

	@Override
	public CallQueue createQueue() {
		CallQueue queue = super.createQueue();
		queue.setNetworkBlocked(isNetworkBlocked());
		return queue;
	}
}
