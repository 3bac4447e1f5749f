/*
 * Landscape scanner that skips the clockwise display rotation and sizes a horizontal preview frame
 * from the camera's own preview aspect ratio. If camera setup throws, it logs the error and
 * returns before touching the frame.
 */
package com.jalvefen.smartbip.android.ui.payment;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.widgets.HorizontalPreviewFrameLayout;

import it.app3.android.log.Log;

public class PaymentActivateServiceScannerLandscapeActivity extends PaymentActivateServiceScannerActivity {
	private static final String TAG = PaymentActivateServiceScannerLandscapeActivity.class.getSimpleName();

	@Override
	public void initCamera() {
		try {
			cameraService.openDriver(surfaceView.getHolder());
			cameraService.startPreview();
		}
		catch (Exception e) {
			Log.w(TAG, "unexpected error initializating camera: " + e.getMessage());
			return;
		}

		HorizontalPreviewFrameLayout cameraPreview = (HorizontalPreviewFrameLayout) this.findViewById(R.id.camera_preview);
		cameraPreview.setAspectRatio(cameraService.getCameraParameters().getPreviewAspectRatio());
	}
}
