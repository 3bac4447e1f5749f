/*
 * Fetches an image with GET and decodes the response stream into a bitmap, which getImage exposes.
 */
package it.app3.android.libs.network.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import it.app3.android.log.Log;

import java.io.InputStream;

public class ImageStreamCall extends AbstractStreamCall {

	private static final String TAG = ImageStreamCall.class.getSimpleName();
	
	private Bitmap image;
	
	public Bitmap getImage() {
		return image;
	}
	
	public ImageStreamCall(String path) {
		this.path = path;
	}

	@Override
	protected void init() {
		method = HttpMethod.Get;
	}

	/**
	 * Success means decoding produced a bitmap. BitmapFactory returns null for data it cannot
	 * decode, and an exception also leaves image null. The stream is closed in every case.
	 */
	@Override
	public boolean consumeResponseStream(InputStream responseStream) {
		// decode the stream in a bitmap
		try {
			image = BitmapFactory.decodeStream(responseStream);
		} 
		catch (Exception e) {
			Log.t(TAG, e);
			image = null;
		}
		 
		// close the stream
		try {
			responseStream.close();
		} 
		catch (Exception e) {
			Log.t(TAG, e);
		}
		
		return image != null;
	}	
}
