package it.app3.android.libs.helpers;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a raw resource as UTF-8 text.
 */
public class ResourcesHelper {

	/**
	 * Returns null when the resource cannot be read.
	 */
	public static String readTextRawResource (Resources resources, int id)
	{
		try {
			return new String (readRawResource (resources, id), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null when the resource cannot be read.
	 */
	public static byte[] readRawResource (Resources resources, int id)
	{
		try {
			InputStream in = resources.openRawResource (id);
			ByteArrayOutputStream out = new ByteArrayOutputStream ();
			byte[] buffer = new byte[4096];
			int n;

			while ((n = in.read (buffer)) != -1)
				out.write (buffer, 0, n);
			in.close ();

			return out.toByteArray ();
		} catch (Exception e) {
			return null;
		}
	}
}
