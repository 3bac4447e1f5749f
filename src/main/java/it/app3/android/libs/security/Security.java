package it.app3.android.libs.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import it.app3.android.libs.R;
import it.app3.android.libs.helpers.ResourcesHelper;

/**
 * The licence check: validates R.raw.entitlements with EntitlementsValidator.
 */
public final class Security {

	/***
	 * Checks the entitlements; on a failure shows an alert whose button finishes the activity.
	 *
	 * @return true if the activity must not go on, false otherwise.
	 */

	public static boolean permissionDenied (final Activity activity)
	{
		EntitlementsValidator validator = new EntitlementsValidator (activity);
		int message = 0;

		if (!validator.initialize (ResourcesHelper.readRawResource (activity.getResources (), R.raw.entitlements)))
			message = R.string.error_security_initialization;
		else if (validator.isExpired ())
			message = R.string.error_security_application_expired;
		else if (validator.isInvalidOnThisDevice ())
			message = R.string.error_security_invalid_device;

		if (message == 0)
			return false;

		new AlertDialog.Builder (activity)
			.setTitle (R.string.app_name)
			.setMessage (message)
			.setCancelable (false)
			.setPositiveButton (R.string.ok, new DialogInterface.OnClickListener () {
				@Override
				public void onClick (DialogInterface dialog, int which)
				{
					activity.finish ();
				}
			})
			.show ();

		return true;
	}
}
