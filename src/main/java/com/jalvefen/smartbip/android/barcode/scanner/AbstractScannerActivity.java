/*
 * Base activity for camera barcode scanning. It connects a SurfaceView's holder to the camera
 * service, forwards each preview frame to a BarcodeScanner, and starts and stops scanning with the
 * activity lifecycle. Subclasses implement initScanner, which must set barcodeScanner before
 * onResume calls startScan. The camera opens only once a surface exists: onResume opens it if
 * hasSurface is already true, otherwise the surfaceCreated callback does. onPause stops the
 * preview and closes the driver on every pause.
 */
package com.jalvefen.smartbip.android.barcode.scanner;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.services.barcode.BarcodeScannerService;
import com.jalvefen.smartbip.android.services.camera.CameraService;
import com.jalvefen.smartbip.android.services.camera.impl.CameraServiceListener;

import it.app3.android.log.Log;

public abstract class AbstractScannerActivity extends Activity {
	private static final String TAG = AbstractScannerActivity.class
			.getSimpleName();

	/**
	 * True between surfaceCreated and surfaceDestroyed; it decides whether onResume can open the
	 * camera now or must wait for the callback.
	 */
	protected boolean hasSurface;
	protected BarcodeScanner barcodeScanner;	
	protected SurfaceView surfaceView;
	protected final SurfaceHolderCallback surfaceHolderCallback = new SurfaceHolderCallback();
	protected final CameraService cameraService = Manager.getServiceFactory().getCameraService();
	protected final BarcodeScannerService barcodeScannerService = Manager.getServiceFactory().getBarcodeScannerService();
	
	protected abstract void initScanner();

	// Lifecycle events

	protected void initCamera() {
		// Failures are logged as warnings and swallowed, so the activity keeps running without a
		// preview.
		try {
			cameraService.openDriver(surfaceView.getHolder());

			cameraService.startPreview();
		} catch (Exception ex) {
			Log.w(TAG, "unexpected error initializating camera: "
					+ ex.getMessage());
		}
	}

	@Override
	protected void onStart() {		
		super.onStart();		
		
		// The view lookup and callback registration happen only on the first start, so the holder
		// callback is added once.
		if (surfaceView == null) {			
			Log.d(TAG, "creating a new surface view");
			surfaceView = (SurfaceView) findViewById(R.id.camera_frame);
			surfaceView.setKeepScreenOn(true);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();			
			surfaceHolder.addCallback(surfaceHolderCallback);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);			
		}
		
		// preview data callback
		cameraService.setListener(new CameraServiceListener() {			
			@Override
			public void onPreviewFrame(byte[] data, int width, int height) {
				barcodeScanner.enqueueDecode(data, width, height);			
			}
		});
		
		// init volume control
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// init the barcode scanner
		if (barcodeScanner == null) {
			initScanner();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// init the camera
		if (hasSurface) {
			initCamera();
		}
		
		// start scanning
		barcodeScanner.startScan();

		// handle missing camera autofocus
		if (!cameraService.hasAutoFocus(this) && MSSApplication.getPreferences().askMessageNoAutofocus()) {
			DialogHelper.showDialog(this,
					getString(R.string.message_camera_no_focus),
					getString(R.string.ok), "Non ricordarmelo più",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_NEGATIVE) {
								MSSApplication.getPreferences().setAskMessageNoAutofocus(false);
							}
						}
					});

		}		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Scanning stops first, so incoming frames are ignored, and the preview is stopped before
		// the driver is closed.
		barcodeScanner.stopScan();
		cameraService.stopPreview();
		cameraService.closeDriver();
	}

	// Handlers and Listeners
		
	protected class SurfaceHolderCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {			
			// The guard keeps a repeated surfaceCreated from opening the camera a second time.
			if (!hasSurface) {
				hasSurface = true;
				initCamera();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			hasSurface = false;
		}
	}
}
