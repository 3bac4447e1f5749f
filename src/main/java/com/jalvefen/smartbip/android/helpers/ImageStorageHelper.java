/*
 * Saves, loads and deletes bitmaps as files in the app's private files directory, each addressed
 * by a filename relative to that directory.
 */
package com.jalvefen.smartbip.android.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import it.app3.android.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageStorageHelper {
	protected static final String TAG = "ImageStorageHelper";

	private static String getStorageDir(Context context) {
		return (context.getFilesDir() + File.separator);
	}

	public static Bitmap loadBitmap(Context context, String filename) {
		Log.d(TAG, "load bitmap from file " + filename);

		String filepath = getStorageDir(context) + filename;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, so a 2000x1600 image loads as 500x400;
		// decodeFile yields null if the file is missing or cannot be decoded.
		options.inSampleSize = 4;
		return BitmapFactory.decodeFile(filepath, options);
	}

	public static void saveBitmap(Context context, String filename, Bitmap bitmap) {
		Log.d(TAG, "saving bitmap to file " + filename);

		String filepath = getStorageDir(context) + filename;
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(filepath);
			// Writes JPEG at quality 75 whatever the filename's extension; IO errors are printed
			// and not passed to the caller.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void deleteBitmap(Context context, String filename) {
		Log.d(TAG, "delete bitmap in file " + filename);

		String filepath = getStorageDir(context) + filename;
		File file = new File(filepath);
		file.delete();
	}

}
