/*
 * Opens the camera or, in an emulator, a debug list of sample barcodes, and returns the first code
 * found to the caller as a result extra keyed by EXTRA_SCANNERRESULT_STRING. Both the dialog
 * choice and a live scan end in scanCodeFound, which plays a sound, sets RESULT_OK and finishes.
 * The barcodeScanner, cameraService and surfaceView fields come from AbstractScannerActivity.
 */
package com.jalvefen.smartbip.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.barcode.scanner.AbstractScannerActivity;
import com.jalvefen.smartbip.android.barcode.scanner.Barcode;
import com.jalvefen.smartbip.android.barcode.scanner.BarcodeScannerListener;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.SoundHelper;
import com.jalvefen.smartbip.android.ui.widgets.PreviewFrameLayout;

import it.app3.android.libs.security.Security;
import it.app3.android.log.Log;

public class SmartlistDetailScannerActivity extends AbstractScannerActivity {

	private static final String TAG = SmartlistDetailScannerActivity.class.getSimpleName();

	public static final String EXTRA_SCANNERRESULT_STRING = "EXTRA_SCANNERRESULT_STRING";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is set only when Security.permissionDenied reports false.
		if (!Security.permissionDenied(this)) {
			setContentView(R.layout.smartlist_detail_scanner_activity);
		}
	}

	@Override
	protected void initCamera() {
		if (MSSApplication.isRunningInEmulator()) {

			String[] items = new String[] { "TORTIGLIONI", "SUGO OLIVE", "RISO GALLO", "ACQUA FRIZ.GUIZZA (EAN8)",
					"ACQUA FRIZ.GUIZZA (X6 CODE128)" };
			// Matched to items by index, so the chosen label's position picks the code passed to
			// scanCodeFound.
			final String[] itemsData = new String[] { "8076802085837", "8005360202264", "8001420002058", "80007852",
					"000008000785206" };

			DialogHelper.showDebugDialog(this, "Select barcode", items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					scanCodeFound(itemsData[which]);

				}
			});
		} else {
			try {
				cameraService.openDriver(surfaceView.getHolder());
				// Portrait path: the preview is rotated clockwise, and the aspect ratio is height
				// over width, e.g. 480 / 640.0 = 0.75.
				cameraService.setDisplayOrientationClockwise();
				cameraService.startPreview();

				PreviewFrameLayout cameraPreview = (PreviewFrameLayout) findViewById(R.id.camera_preview);
				cameraPreview.setAspectRatio(cameraService.getCameraParameters().getPreviewHeight()
						/ (double) cameraService.getCameraParameters().getPreviewWidth());
			} catch (Exception e) {
				Log.w(TAG, "unexpected error initializating camera: " + e.getMessage());
			}
		}

	}

	@Override
	public void initScanner() {
		barcodeScanner = barcodeScannerService.createScannerForShoppingItems();
		barcodeScanner.setListener(new BarcodeScannerListener() {

			@Override
			public void onBarcodeFound(Barcode barcode, Bitmap image) {
				// Scanning stops before the result is reported, so only the first barcode found is
				// returned.
				barcodeScanner.stopScan();
				scanCodeFound(barcode.getData());
			}

		});
	}

	/**
	 * Reads the code in SmartlistDetailActivity.onActivityResult through
	 * EXTRA_SCANNERRESULT_STRING.
	 */
	protected void scanCodeFound(String scanCode) {
		SoundHelper.playSuccessSound(this);

		Intent intent = new Intent();
		intent.putExtra(EXTRA_SCANNERRESULT_STRING, scanCode);
		setResult(RESULT_OK, intent);
		finish();
	}
}
