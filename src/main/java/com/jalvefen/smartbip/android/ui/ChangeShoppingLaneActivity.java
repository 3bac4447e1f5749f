/*
 * Runs a scanner screen that accepts only codes listed in the end_shopping_scancodes resource
 * array and sends a matching code to the shopping service. Codes reach scanCodeFound from the
 * camera scanner, or in the emulator from a debug dialog. A code that is not listed plays an error
 * sound, and scanning restarts once the user dismisses the message. A match shows a progress
 * dialog and calls store on a new worker thread. The listener then closes the screen after
 * success, or after the user acknowledges the error message.
 */
package com.jalvefen.smartbip.android.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.barcode.scanner.AbstractScannerActivity;
import com.jalvefen.smartbip.android.barcode.scanner.Barcode;
import com.jalvefen.smartbip.android.barcode.scanner.BarcodeScannerListener;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ScancodesHelper;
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

public class ChangeShoppingLaneActivity extends AbstractScannerActivity {
	
	private static final String TAG = "ChangeShoppingLaneActivity";
	
	/**
	 * Both services are taken from the factory in Manager when the activity is constructed.
	 */
	protected final ShoppingService shoppingService;
	protected final DebugCodesService debugCodeService;
	
	public ChangeShoppingLaneActivity() {
		this.shoppingService = Manager.getServiceFactory().getShoppingService();
		this.debugCodeService = Manager.getServiceFactory().getDebugCodesService();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When permissionDenied reports true, this returns before the layout is set, so no views
		// from change_shop_lane_activity exist.
		if (Security.permissionDenied(this)) { return; }
		setContentView(R.layout.change_shop_lane_activity);
		Log.d(TAG, "activity created");
	}

	@Override
	public void initCamera() {
		// The emulator path skips the camera: the debug dialog passes the selected code straight
		// to scanCodeFound, with a null frame.
		if (MSSApplication.isRunningInEmulator()) {
			debugCodeService.showDebugDialogForCloseShopping(
					this,
					new DebugDialogListener() {

						@Override
						public void OnDebugCodeSelected(DebugCode debugCode) {
							scanCodeFound(debugCode.getBarcode(), null);
						}
					});
		} else {
			try {
				cameraService.openDriver(surfaceView.getHolder());
				cameraService.setDisplayOrientationClockwise();
				cameraService.startPreview();
	
				//setup auto size of frameview
				PreviewFrameLayout cameraPreview = (PreviewFrameLayout)findViewById(R.id.camera_preview);
				// The cast makes the division floating point, so a 480 by 640 preview gives 0.75
				// where integer division would give 0.
				double aspectRatio = (double)cameraService.getCameraParameters().getPreviewHeight() / cameraService.getCameraParameters().getPreviewWidth();
				cameraPreview.setAspectRatio(aspectRatio);			
			} catch (Exception e) {
				Log.w(TAG, "unexpected error initializating camera: "+e.getMessage());
			}
		}	
	}
	
	@Override
	public void initScanner() {
		// this is to reset the barcode scanner
		barcodeScanner = barcodeScannerService.createScannerForShoppingItems();
		barcodeScanner.setListener(new BarcodeScannerListener() {
			
			@Override
			public void onBarcodeFound(Barcode barcode, Bitmap frame) {
				// The scanner is stopped before the code is handled. It is restarted only from the
				// mismatch dialog, so after a match scanning stays off.
				barcodeScanner.stopScan();
				scanCodeFound(barcode, frame);					
			}	
		});
	}
	
	protected void scanCodeFound(Barcode barcode, Bitmap frame) {
		// only accept ending shopping action barcode
		if (ScancodesHelper.checkScanCodeForSpecialScanCodes(barcode.getData(), getResources().getStringArray(R.array.end_shopping_scancodes))) {
			// ScancodesHelper derives the type string passed on from the scanner's barcode format.
			changeShoppingLane(barcode.getData(), ScancodesHelper.getBarcodeType(barcode.getFormat()));
		} else {
			// avoid loop on error. need to show the feedback message
			SoundHelper.playErrorSound(this);
			DialogHelper.showDialog(this, getString(R.string.change_shop_lane_barcode_error), 
				new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// Scanning resumes only after the user taps the dialog button.
					barcodeScanner.startScan();		
				}
			});	
		}	
	}
	
	private void changeShoppingLane(final String itemBarcode, final String itemBarcodeType) {
		// The dialog is shown on the UI thread before the worker starts, and it is dismissed in
		// both onSuccess and onError.
		final ProgressDialog dialog = ProgressDialog.show(ChangeShoppingLaneActivity.this, "", getString(R.string.please_wait));
		final ShoppingServiceListener listener = new ShoppingServiceListener() {
			
			@Override
			public void onSuccess(DataLogicCall dataLogicCall) {
				// Because store runs on the worker thread started below, the listener may be
				// called off the main thread. Dismissing the dialog and finishing are therefore
				// posted back with runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						SoundHelper.playSuccessSound(ChangeShoppingLaneActivity.this);
						finish();
					}
				});
			}
			
			@Override
			public void onError(final String errorMessage) {
				runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						SoundHelper.playErrorSound(ChangeShoppingLaneActivity.this);
						DialogHelper.showDialog(ChangeShoppingLaneActivity.this, errorMessage, 
							new DialogInterface.OnClickListener() {	
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									// After an error the screen closes once the user acknowledges
									// it; the scanner is not restarted.
									finish();
								}
							});
					}
				});
			}
			
			@Override
			public void onFreezeError(DataLogicCall dataLogicCall) {

			}

			@Override
			public void onAlreadyShoppedWeightingBag(DataLogicCall dataLogicCall) {
				
			}
		};
		
		// The service call runs on a fresh thread, and results come back only through the
		// listener.
		new Thread (new Runnable() {
			
			@Override
			public void run() {
				// Sends the scanned data and the derived type, with the constant argument 1.
				shoppingService.store(itemBarcode, itemBarcodeType, 1, listener);
			}
		}).start();
	}

}
