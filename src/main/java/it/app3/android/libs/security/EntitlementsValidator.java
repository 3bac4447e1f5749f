package it.app3.android.libs.security;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import it.app3.android.libs.helpers.PermissionsHelper;
import it.app3.android.libs.security.crypto.AESCrypto;
import it.app3.android.libs.security.crypto.VSCrypto;
import it.app3.android.log.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/***
 * 
 * Class for validation of entitlements.
 * 
 */

public final class EntitlementsValidator {

	private Context context;
	private Entitlements entitlements;
	private Date expirationDate;

	private static final String TAG = EntitlementsValidator.class.getSimpleName();
	private static final String KEY = "XENPh8VnFo9rXB9Xj2lSallWVyZ63xuU";

	/***
	 * Instantiates a new Entitlements Validator.
	 * 
	 * @param context the Android Activity or Service context.
	 */

	public EntitlementsValidator (Context context)
	{
		this.context = context;

		PermissionsHelper.verifyPermissions (context, new String[] { Manifest.permission.READ_PHONE_STATE });
	}

	/***
	 * Initialize and decrypt an entitlements buffer.
	 * 
	 * @param buffer the encrypted entitlements.
     *
     * @return true if initialization successful, false otherwise.
	 */

	public boolean initialize (byte[] buffer)
	{
		if (buffer == null)
			return false;

		try {
			AESCrypto crypter = new AESCrypto (new VSCrypto ().decrypt (Base64.decode (KEY.getBytes (), Base64.DEFAULT)));
			byte [] body = crypter.decrypt (buffer);
			entitlements = (Entitlements) getObject (body);
		} catch (Exception e) {
			Log.t (TAG, e);
			return false;
		}

		if (entitlements == null)
			return false;

		if (entitlements.getExpirationDate () != null) {

			try {
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US);

				this.expirationDate = formatter.parse (entitlements.getExpirationDate ());
			} catch (Exception e) {
				Log.t (TAG, e);
				return false;
			}
		}

		return true;
	}

	/***
	 * Check if the entitlement is expired.
	 * 
	 * @return true if it is, false otherwise.
	 */

	public boolean isExpired ()
	{
		if (expirationDate == null)
			return false;

		Date now = new Date ();

		return now.after (expirationDate);
	}

	/***
	 * Check if the entitlement is valid on this device.
	 * 
	 * @return true if it is not, false otherwise.
	 */

	public boolean isInvalidOnThisDevice ()
	{
		if (entitlements.getValidUdidCodes () == null)
			return false;

		TelephonyManager tm = (TelephonyManager) context.getSystemService (Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId ();

		for (String id : entitlements.getValidUdidCodes ()) {

			if (id.equals (deviceId))
				return false;
		}

		return true;
	}

	private Object getObject (byte[] bytes) throws IOException
	{
		ByteArrayInputStream bis = new ByteArrayInputStream (bytes);
		ObjectInput in = new ObjectInputStream (bis);
		Object o = null;

		try {
			o = in.readObject ();
		} catch (ClassNotFoundException e) {
			Log.t (TAG, e);
		}

		bis.close ();
		in.close ();

		return o;
	}
}
