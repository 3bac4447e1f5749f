package it.app3.android.libs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi connection, its SSID and DHCP info.
 */
public class NetworkStatus {

	public static boolean isWifiConnected (Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo (ConnectivityManager.TYPE_WIFI);

		return info != null && info.isConnected ();
	}

	/***
	 * Returns the SSID without the quotes WifiInfo adds, or null when there is none.
	 */

	public static String getConnectedWifiSSID (Context context)
	{
		WifiInfo info = getWifiManager (context).getConnectionInfo ();
		String ssid = info != null ? info.getSSID () : null;

		if (ssid != null && ssid.length () > 1 && ssid.startsWith ("\"") && ssid.endsWith ("\""))
			ssid = ssid.substring (1, ssid.length () - 1);

		return ssid;
	}

	public static DhcpInfo getDhcpInfo (Context context)
	{
		DhcpInfo info = getWifiManager (context).getDhcpInfo ();

		return info != null ? info : new DhcpInfo ();
	}

	private static WifiManager getWifiManager (Context context)
	{
		return (WifiManager) context.getApplicationContext ().getSystemService (Context.WIFI_SERVICE);
	}
}
