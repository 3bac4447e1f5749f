package it.app3.android.libs.utils;

import android.content.Context;
import android.os.Build;

/**
 * The device identity, built from Build fields, so it stays the same across runs.
 */
public class DeviceInfo {

	private static String deviceInfo;

	public static void init (Context context)
	{
		deviceInfo = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.DEVICE + "/" + Build.PRODUCT;
	}

	public static String getDeviceInfo ()
	{
		return deviceInfo;
	}
}
