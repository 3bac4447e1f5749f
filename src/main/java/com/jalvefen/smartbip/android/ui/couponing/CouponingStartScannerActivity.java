/*
 * Scans a barcode to start a couponing session, then opens the coupon selection activity with the
 * coupons returned. On an emulator the camera is skipped and a debug dialog supplies the code.
 * Otherwise the camera preview is opened and sized to the preview frame. Both paths end in
 * scanCodeFound, which shows a progress dialog and calls the service on a worker thread. On
 * success the coupons go through CouponData to the process activity and this activity finishes. On
 * error a fixed network-error dialog is shown, and its button closes this activity.
 */
package com.jalvefen.smartbip.android.ui.couponing;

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
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.models.couponing.Coupon;
import com.jalvefen.smartbip.android.services.couponing.CouponingService;
import com.jalvefen.smartbip.android.services.couponing.api.StartCouponCall;
import com.jalvefen.smartbip.android.services.couponing.impl.CouponingServiceListener;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCode;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCodesService;
import com.jalvefen.smartbip.android.services.debugcodes.impl.DebugDialogListener;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.widgets.PreviewFrameLayout;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.security.Security;
import it.app3.android.log.Log;

import java.util.List;

public class CouponingStartScannerActivity extends AbstractScannerActivity {

	protected static final String TAG = CouponingStartScannerActivity.class.getSimpleName();
	protected final CouponingService couponingService;
	protected final DebugCodesService debugCodesService;

	/**
	 * Both services come from the global service factory when the activity is constructed, before
	 * onCreate runs.
	 */
	public CouponingStartScannerActivity() {
		couponingService = Manager.getServiceFactory().getCouponingService();
		debugCodesService = Manager.getServiceFactory().getDebugCodesService();
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!Security.permissionDenied(this)) {
			setContentView(R.layout.couponing_start_scanner_activity);
		}
	}

	@Override
	public void initCamera() {
		if (MSSApplication.isRunningInEmulator()) {
			debugCodesService.showDebugDialogForOpenShopping(this, new DebugDialogListener() {
				
				@Override
				public void OnDebugCodeSelected(final DebugCode code) {
					// A debug code takes the same path as a real scan but with a null bitmap.
					scanCodeFound(code.getBarcode(), null);
				}
			});
			
		} else {
			try {
				// The driver must be opened on the surface holder before orientation and preview
				// are set.
				cameraService.openDriver(surfaceView.getHolder());

				cameraService.setDisplayOrientationClockwise();
				cameraService.startPreview();
				final PreviewFrameLayout cameraPreview = (PreviewFrameLayout) findViewById(R.id.camera_preview);
				// Height over width, cast to double to avoid integer division; a 1280x720 preview
				// gives 720/1280 = 0.5625.
				cameraPreview.setAspectRatio((double) cameraService.getCameraParameters().getPreviewHeight()
						/ cameraService.getCameraParameters().getPreviewWidth());
			} catch (final Exception e) {
				// Any setup failure is only logged, and the activity stays open without a preview.
				Log.w(TAG, "unexpected error initializating camera: " + e.getMessage());
			}
		}
	}

	@Override
	public void initScanner() {
		barcodeScanner = barcodeScannerService.createScannerForPaymentStart();
		barcodeScanner.setListener(new BarcodeScannerListener() {
			@Override
			public void onBarcodeFound(final Barcode barcode, final Bitmap bitmap) {
				// Scanning stops first so no further barcode reaches scanCodeFound while this one
				// is being processed.
				barcodeScanner.stopScan();
				scanCodeFound(barcode, bitmap);
			}
		});
	}

	public void scanCodeFound(final Barcode barcode, final Bitmap bitmap) {
		final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
		final CouponingServiceListener listener = new CouponingServiceListener() {
			@Override
			public void onSuccess(final AbstractCall call) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						final List<Coupon> coupons = ((StartCouponCall)call).getCoupons();
						final Intent intent = new Intent(CouponingStartScannerActivity.this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.CouponingProcess));
						// CouponData stores the list in its static field, and the process activity
						// reads it back from there.
						intent.putExtra(CouponingProcessActivity.COUPONS_LIST_EXTRA, new CouponingProcessActivity.CouponData(coupons));
						startActivity(intent);
						// Finishing here means Back from the process screen does not return to the
						// scanner.
						finish();
					}
				});
			}

			@Override
			public void onError(final String message, final AbstractCall call) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// The service's message is ignored; a fixed string is shown and the
						// errorListener ends the activity.
						DialogHelper.showDialog(CouponingStartScannerActivity.this, getString(R.string.coupons_network_error), errorListener);
					}
				});
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every value is read on the worker thread at call time. The shop lane and store ID
				// are known only once the service has loaded the scanned code, so the service takes
				// them from it; the user, app and basket IDs come from application state.
				couponingService.connectAndStartCoupons(barcode.getData(), 
														null,
														MSSApplication.retrieveUser().getId(),
														MSSApplication.getPreferences().getAppId(), 
														null, 
														MSSApplication.getPreferences().getBasketId(), listener);
			}
		}).start();
	}

	/**
	 * Built with the instance and shared by every error dialog, so closing an error always ends
	 * the scanner.
	 */
	final DialogInterface.OnClickListener errorListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			finish();
		}
	};
}
