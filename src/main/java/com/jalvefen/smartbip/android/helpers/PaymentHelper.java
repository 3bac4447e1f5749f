package com.jalvefen.smartbip.android.helpers;

import android.content.Context;
import android.util.Base64;

import it.app3.android.libs.utils.DeviceInfo;
import it.app3.android.log.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Payment helper
 */
public class PaymentHelper {

	/* logging */
	private static final String TAG = PaymentHelper.class.getSimpleName();

	/**
	 * Create contract id 
	 * 
	 * @param context
	 * @param pin
	 * @return String
	 */
	public static String createContractId(Context context,String pin) {

		String contract = null;
		MessageDigest md;

		try {
			DeviceInfo.init(context);
			StringBuilder contractBuilder = new StringBuilder("AU");
		
			//Add the device info
			contractBuilder.append(DeviceInfo.getDeviceInfo());
			//Add the pin typed by the user
			contractBuilder.append(pin);
			
			String cleartext= contractBuilder.toString();

			md = MessageDigest.getInstance("SHA-1");
			md.update(cleartext.getBytes());
			byte[] bytesContract = md.digest();

			//Create contract id
			contract = new String(Base64.encode(bytesContract, 3));
		} catch (Exception e) {
			Log.t(TAG, e);
		}
		
		return contract;
	}
	
	/**
	 * @param context
	 * @return String
	 */
	public static String createDeviceId(Context context) {

		String device = null;
		MessageDigest md;

		try {
			DeviceInfo.init(context);
		
			//Add the device info
			String cleartext= DeviceInfo.getDeviceInfo();

			md = MessageDigest.getInstance("SHA-1");
			md.update(cleartext.getBytes());
			byte[] bytesDevice = md.digest();

			//Create device id
			device = new String(Base64.encode(bytesDevice, 3));
		} catch (Exception e) {
			Log.t(TAG, e);
		}
		
		return device;
	}
	
	/**
	 * Calculate hash
	 * 
	 * Upper case hexadecimal SHA-1 of the UTF-8 bytes of the given text
	 * 
	 * @param clear
	 * @return String
	 */
	public static String calcHash(String clear) {

		StringBuffer hexString = new StringBuffer();
		String retHash = null;

		try {
			MessageDigest algorithm = MessageDigest.getInstance("SHA-1");
			byte[] clearBytes = clear.getBytes("UTF-8");
			algorithm.update(clearBytes, 0, clearBytes.length);
			byte hash[] = algorithm.digest();
		
			for (int i = 0; i < hash.length; i++) {

				String s = Integer.toHexString(0xFF & hash[i]);

				//Check the hexadecimal length
				if (s.length() == 1)
					s = "0" + s;

				//Append to the buffer and upper case 
				hexString.append(s.toUpperCase());
			}

			//String for server
			retHash = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
		
		} catch (UnsupportedEncodingException e) {

		}
		
		return retHash;
	}
}
