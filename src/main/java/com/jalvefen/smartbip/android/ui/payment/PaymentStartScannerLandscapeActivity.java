/*
 * Landscape variant that replaces only the camera setup. It leaves out the rotation call and the
 * emulator branch, and sizes a horizontal preview frame from the camera's own preview aspect
 * ratio.
 */
package com.jalvefen.smartbip.android.ui.payment;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.widgets.HorizontalPreviewFrameLayout;

import it.app3.android.log.Log;

public class PaymentStartScannerLandscapeActivity extends PaymentStartScannerActivity {

    /**
     * This hides the parent's TAG, so only code in this class logs under the landscape name.
     */
    protected static final String TAG = PaymentStartScannerLandscapeActivity.class.getSimpleName();

    @Override
    public void initCamera() {
        try {
            cameraService.openDriver(surfaceView.getHolder());

            cameraService.startPreview();

        } catch (Exception e) {
            Log.w(TAG, "unexpected error initializating camera: " + e.getMessage());
            // Returning early skips sizing the preview frame when the camera failed to open or
            // start.
            return;
        }

        HorizontalPreviewFrameLayout cameraPreview = (HorizontalPreviewFrameLayout) findViewById(R.id.camera_preview);
        cameraPreview.setAspectRatio(cameraService.getCameraParameters().getPreviewAspectRatio());
    }

}
