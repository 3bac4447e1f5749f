/*
 * Checks each given permission against the running app or its caller, and logs an error for each
 * one that is not granted. It only reports and does not request anything.
 */
package it.app3.android.libs.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

import it.app3.android.log.Log;

/**
 * Logs each permission the app is not granted.
 */
public class PermissionsHelper {

	private static final String TAG = PermissionsHelper.class.getSimpleName ();

	public static void verifyPermissions (Context context, String[] permissions)
	{
		for (String permission : permissions) {

			// A denied permission is logged and the loop goes on, so every missing permission is
			// reported in one pass.
			if (context.checkCallingOrSelfPermission (permission) != PackageManager.PERMISSION_GRANTED)
				Log.e (TAG, "missing permission " + permission);
		}
	}
}
