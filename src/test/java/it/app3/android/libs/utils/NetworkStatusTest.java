/*
 * Checks that the web client's queues block the network only when Wi-Fi is connected to the
 * store's SSID. The same SSID while disconnected, or another SSID while connected, leaves them
 * open. wifi sets both the shadow network info and the SSID before each check.
 */
package it.app3.android.libs.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.jalvefen.smartbip.android.MSSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The WiFi answers as the web client's cache-only switch reads them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private void wifi(boolean connected, String ssid) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the detailed and the plain state follow the flag, so any reading of the network
		// info agrees.
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		Shadows.shadowOf(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setSSID(ssid);
	}

	@Test
	public void webQueuesGoCacheOnlyOnStoreWifi() {
		wifi(false, "AuchanSelf");
		assertFalse(MSSApplication.getWebNetworkClient().getMainQueue().isNetworkBlocked());
		wifi(true, "AuchanSelf");
		assertTrue(MSSApplication.getWebNetworkClient().getMainQueue().isNetworkBlocked());
		// A newly created queue is blocked as well as the main one.
		assertTrue(MSSApplication.getWebNetworkClient().createQueue().isNetworkBlocked());
		// Connected to a different SSID, the main queue is open again.
		wifi(true, "Ospiti");
		assertFalse(MSSApplication.getWebNetworkClient().getMainQueue().isNetworkBlocked());
	}
}
