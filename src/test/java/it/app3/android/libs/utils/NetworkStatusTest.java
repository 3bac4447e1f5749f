package it.app3.android.libs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.jalvefen.smartbip.android.Connection;
import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.MSSNetworkClient;

import it.auchan.cassaxpress2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StandInServer;

/** The WiFi answers as the store connection check and the web client's cache-only switch read them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private void wifi(boolean connected, String ssid) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		Shadows.shadowOf(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setSSID(ssid);
	}

	/** The primary client with a store code that names the store's WiFi. */
	private static MSSNetworkClient storeClient(String ssid) {
		MSSNetworkClient client = MSSApplication.getPrimaryNetworkClient();
		String code = StandInServer.seal(Connection.QRCode.newBuilder().setQrCodeVersion(1)
				.setHostScheme(Connection.QRCode.HostSchemeType.HTTP).setHostName("127.0.0.1").setHostPort(8090)
				.setAndroidVersion(1).setIOSVersion(1).setStoreId("12").setStoreName("Negozio").setSsid(ssid).build().toByteArray());
		assertTrue(client.loadConnectionParametersFromCode(code));
		return client;
	}

	@Test
	public void storeCheckFollowsWifiAndSsid() {
		MSSNetworkClient client = storeClient("CassaSelf");
		wifi(false, "CassaSelf");
		assertEquals(String.format(context.getString(R.string.wifi_not_connected_with_ssid_error), "CassaSelf"),
				client.errorMessageForNetworkCheck(context));
		wifi(true, "CassaSelf");
		assertEquals("CassaSelf", NetworkStatus.getConnectedWifiSSID(context));
		assertNull(client.errorMessageForNetworkCheck(context));
	}

	@Test
	public void webQueuesGoCacheOnlyOnStoreWifi() {
		wifi(false, "AuchanSelf");
		assertFalse(MSSApplication.getWebNetworkClient().getMainQueue().isNetworkBlocked());
		wifi(true, "AuchanSelf");
		assertTrue(MSSApplication.getWebNetworkClient().getMainQueue().isNetworkBlocked());
		assertTrue(MSSApplication.getWebNetworkClient().createQueue().isNetworkBlocked());
		wifi(true, "Ospiti");
		assertFalse(MSSApplication.getWebNetworkClient().getMainQueue().isNetworkBlocked());
	}
}
