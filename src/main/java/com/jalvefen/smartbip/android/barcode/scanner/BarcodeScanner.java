/*
 * Decodes camera preview frames on one background thread and reports found barcodes on the thread
 * that created the scanner. Frames arrive through enqueueDecode into a single shared buffer
 * guarded by volatile flags. A frame is accepted only while the thread runs, no stop is pending
 * and the previous frame has been consumed, so frames that arrive during a decode are dropped.
 * startScan and stopScan only set flags, and the loop polls them, sleeping 200 ms when no frame is
 * waiting.
 */
package com.jalvefen.smartbip.android.barcode.scanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;

import com.jalvefen.smartbip.android.barcode.scanner.workers.IBarcodeScannerWorker;

import it.app3.android.log.Log;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class BarcodeScanner {	
	private static final String TAG = "BarcodeScanner";

	/**
	 * Built on the constructing thread, which must have a Looper; listener callbacks are posted to
	 * that thread.
	 */
	protected Handler handler = new Handler();
	protected IBarcodeScannerWorker barcodeScannerWorker;
	/**
	 * Set by enqueueDecode when it stores a frame and cleared by the decoding thread after
	 * processing; the buffer fields are written only while it is false.
	 */
	protected volatile boolean imageBufferReady;
	protected volatile boolean threadRunning;
	protected volatile boolean requestForThreadStop;
	protected byte[] data;
	protected int width;
	protected int height;
	protected BarcodeScannerListener listener;

	public BarcodeScannerListener getListener() {
		return listener;
	}

	public void setListener(BarcodeScannerListener listener) {
		this.listener = listener;
	}

	public void setFormats(List<Barcode.Format> formats) {
		barcodeScannerWorker.setFormats(formats);
	}
	
	public void startScan() {		
		Log.d(TAG, "scanner start");
		startDecodingThread();
	}
	
	public synchronized void stopScan() {
		Log.d(TAG, "scanner stop");
		requestForThreadStop = true;
	}
	
	public void enqueueDecode(byte[] data, int width, int height) {
		if (threadRunning && !requestForThreadStop && !imageBufferReady) {
			this.data = data;
			this.width = width;
			this.height = height;		
			imageBufferReady = true;
		}
	}
	
	protected synchronized void startDecodingThread() {
		// At most one decoding thread runs at a time, and a call while it runs cancels a pending stop.
		if (this.threadRunning) {
			requestForThreadStop = false;
		} else {
			this.threadRunning = true;
			requestForThreadStop = false;
	
			// start thread
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "start decoding thread");
	
					Barcode barcode;
	
					while (!requestForThreadStop) {						
						if (imageBufferReady) {
							// decode
							barcode = barcodeScannerWorker.decode(data, width, height);
	
							if (barcode != null) {
								// notify listener: first param is the barcode, the second is the captured frame
								notifyListener(barcode, convertNV21toBitmap(data, width, height));						
							} 
							
							// Cleared only after decoding and the optional bitmap conversion, so
							// the buffer is not overwritten while it is still being read.
							imageBufferReady = false;
						} else {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}							
						}
					}
					
					// If startScan ran after the loop exited but before threadRunning was cleared,
					// it only reset the stop flag; this starts a fresh thread so that request is
					// not lost.
					synchronized (BarcodeScanner.this) {
						threadRunning = false;
						if (!requestForThreadStop) {
							startDecodingThread();
						}
					}
					
					Log.d(TAG, "stop decoding thread");
				}
			}).start();		
		}
	}
	
	protected void notifyListener(final Barcode barcode, final Bitmap image) {
		if (listener != null) {			
			handler.post(new Runnable() {				
				@Override
				public void run() {
					listener.onBarcodeFound(barcode, image);					
				}
			});
		}
	}

	/**
	 * The NV21 frame is compressed to JPEG at quality 80, decoded back and rotated 90 degrees, so
	 * a 640x480 frame becomes a 480x640 bitmap.
	 */
	protected Bitmap convertNV21toBitmap(byte[] data, int width, int height) {
		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width, height, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		yuvimage.compressToJpeg(new Rect(0, 0, width, height), 80, baos);
		byte[] jdata = baos.toByteArray();
		
		Matrix mtx = new Matrix();
		mtx.postRotate(90);
		
		Bitmap bmp = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);		
		return Bitmap.createBitmap(bmp, 0, 0, width, height, mtx, true);
	}
	
	public BarcodeScanner(IBarcodeScannerWorker barcodeWorker) {
		this.barcodeScannerWorker = barcodeWorker;
	}
}
