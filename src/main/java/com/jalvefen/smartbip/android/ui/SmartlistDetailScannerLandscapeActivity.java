/*
 * Landscape variant of the item scanner: only camera setup is overridden, keeping the inherited
 * emulator dialog, scanner listener and result return. The preview is not rotated, and the aspect
 * ratio comes straight from the camera parameters.
 */
package com.jalvefen.smartbip.android.ui;

import android.content.DialogInterface;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.ui.widgets.HorizontalPreviewFrameLayout;

import it.app3.android.log.Log;

public class SmartlistDetailScannerLandscapeActivity extends SmartlistDetailScannerActivity {

	private static final String TAG = SmartlistDetailScannerLandscapeActivity.class.getSimpleName();

	@Override
	protected void initCamera() {
		if (MSSApplication.isRunningInEmulator()) {

			String[] items = new String[] { "TORTIGLIONI", "SUGO OLIVE", "RISO GALLO", "ACQUA FRIZ.GUIZZA (EAN8)",
					"ACQUA FRIZ.GUIZZA (X6 CODE128)" };
			final String[] itemsData = new String[] { "8076802085837", "8005360202264", "8001420002058", "80007852",
					"000008000785206" };

			// Same debug choices as the portrait scanner; picking one returns its code at once.
			DialogHelper.showDebugDialog(this, "Select barcode", items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					scanCodeFound(itemsData[which]);

				}
			});
		} else {
			try {
				cameraService.openDriver(surfaceView.getHolder());
				cameraService.startPreview();
			} catch (Exception e) {
				Log.w(TAG, "unexpected error initializating camera: " + e.getMessage());
				// Returning here skips the aspect-ratio step, which needs a started camera; the
				// activity stays open with no preview.
				return;
			}

			final HorizontalPreviewFrameLayout cameraPreview = (HorizontalPreviewFrameLayout) findViewById(R.id.camera_preview);
			// Unlike the portrait version, the ratio is taken as computed by the camera parameters
			// instead of height over width.
			cameraPreview.setAspectRatio(cameraService.getCameraParameters().getPreviewAspectRatio());
		}

	}
}
