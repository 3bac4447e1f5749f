/*
 * Turns a scanned code into an open basket and then hands over to the shopping container.
 * initCamera and initScanner are hooks of the scanner base class; on the emulator the camera is
 * skipped and a debug dialog supplies the code instead. Each code goes through scanCodeFound,
 * which shows a progress dialog, runs connectAndOpen on a new thread and returns to the UI thread
 * in the listener callbacks. Success starts the container and finishes this activity; an error
 * shows a dialog whose listener finishes it.
 */
package com.jalvefen.smartbip.android.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.barcode.scanner.AbstractScannerActivity;
import com.jalvefen.smartbip.android.barcode.scanner.Barcode;
import com.jalvefen.smartbip.android.barcode.scanner.BarcodeScannerListener;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.SoundHelper;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCode;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCodesService;
import com.jalvefen.smartbip.android.services.debugcodes.impl.DebugDialogListener;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingServiceListener;
import com.jalvefen.smartbip.android.services.shopping.api.DataLogicCall;
import com.jalvefen.smartbip.android.ui.widgets.PreviewFrameLayout;

import it.app3.android.libs.security.Security;
import it.app3.android.log.Log;

/**
 * First activity of the shopping flow. It shows a barcode scanner on the
 * camera; once a code is scanned, a basket is opened on the shopping service
 * and the shopping container activity is started.
 */
public class OpenShoppingActivity extends AbstractScannerActivity {
	
	private static final String TAG = OpenShoppingActivity.class.getSimpleName();
	
	protected final ShoppingService shoppingService = Manager.getServiceFactory().getShoppingService();
	
	protected final DebugCodesService debugCodesService = Manager.getServiceFactory().getDebugCodesService();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Layout and action bar are set up only when Security.permissionDenied returns false.
		if(!Security.permissionDenied(this)) {
			setContentView(R.layout.open_shopping_activity);
			setupActionbar();
			
			Log.d(TAG, "activity created");
		}
	}
	
	/**
	 * Hook for subclasses; empty here.
	 */
	protected void setupActionbar() {
		// nothing to do at this level of concrete implementation
	}
	
	@Override
	public void initCamera() {
		if(MSSApplication.isRunningInEmulator()) {
			showDebugDialogForOpenShopping();
		} else {
			try {
				// The driver is opened on the surface holder, rotated and only then started in
				// preview.
				cameraService.openDriver(surfaceView.getHolder());
				cameraService.setDisplayOrientationClockwise();
				cameraService.startPreview();

				// Adjust the size of the preview layout
				PreviewFrameLayout cameraPreview = (PreviewFrameLayout) findViewById(R.id.camera_preview);
				// Ratio is preview height over width, e.g. 720 / 1280 = 0.5625; the double casts
				// keep integer division from making it 0.
				cameraPreview.setAspectRatio((double)cameraService.getCameraParameters().getPreviewHeight()/(double)cameraService.getCameraParameters().getPreviewWidth());
			} catch (Exception e) {
				// Any failure is only logged and the activity stays open without a working
				// preview.
				Log.w(TAG, "unexpected error initializating camera: " + e.getMessage());
			}
		}
	}
	
	protected void showDebugDialogForOpenShopping() {
		debugCodesService.showDebugDialogForOpenShopping(this, new DebugDialogListener() {
			@Override
			public void OnDebugCodeSelected(DebugCode code) {
				// The debug code's barcode goes through the same path as a scanned one, with no
				// image.
				scanCodeFound(code.getBarcode(),null);
			}
		});
	}

	@Override
	public void initScanner() {
		// A new scanner for basket opening is created on each call and receives the listener
		// below.
		barcodeScanner = barcodeScannerService.createScannerForOpenShopping();
		barcodeScanner.setListener(new BarcodeScannerListener() {
			@Override
			public void onBarcodeFound(Barcode barcode, Bitmap fullImage) {
				// the barcode scanning is finished
				barcodeScanner.stopScan();
				// Scanning is stopped first, so the scanner stops reporting codes while the basket
				// is opening.
				scanCodeFound(barcode, fullImage);
			}
		});
	}
	
	private void scanCodeFound(final Barcode barcode, Bitmap fullImage) {
		// handle the scanned code
		Log.d(TAG, "scanCodeFound");

		// start a dialog
		final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
		
        // Closing the error dialog ends this activity, leaving the scan screen instead of scanning
        // again.
        final DialogInterface.OnClickListener errorListener = new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
		
		// These callbacks may arrive on the thread started below, so the two that touch the UI
		// post their work through runOnUiThread.
		final ShoppingServiceListener listener = new ShoppingServiceListener() {
			@Override
			public void onSuccess(DataLogicCall call) {
				// dismiss the progress dialog
				OpenShoppingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						Log.d(TAG, "successfully opened a new basket on shopping service");
						SoundHelper.playSuccessSound(OpenShoppingActivity.this);
						startShopping();
					}
				});
			}
			@Override
			public void onError(final String errorMessage) {
				// dismiss the progress dialog
				OpenShoppingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						SoundHelper.playErrorSound(OpenShoppingActivity.this);
						DialogHelper.showDialog(OpenShoppingActivity.this, errorMessage, errorListener);
					}
				});
			}
			@Override
			public void onFreezeError(DataLogicCall call) {
				// Do nothing
			}
			@Override
			public void onAlreadyShoppedWeightingBag(
					DataLogicCall call) {
				// Do nothing
			}
		};
		
		// Start connection and open
		new Thread(new Runnable() {
	        public void run() {
	        	// The barcode's data goes to connectAndOpen off the UI thread, and its result
	        	// comes back only through the listener.
	        	shoppingService.connectAndOpen(barcode.getData(), listener);
	        }
	    }).start();
	}
	

	private void startShopping() {
		// The analytics event is sent before the container starts and this activity finishes.
		AnalyticsHelper.sendEvent(this, getString(R.string.ga_category_shopping), getString(R.string.ga_action_shopping_start));
		
		startActivity(new Intent(this, Manager.getActivityFactory()
						.getClassFor(ActivityFactory.ActivityType.ShoppingContainer)));
		
		// after starting the shopping, we don't need this activity anymore
		finish();
	}
}
