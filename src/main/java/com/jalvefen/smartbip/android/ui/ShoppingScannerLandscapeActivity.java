/*
 * Landscape scanner that opens the camera without rotating the display and sizes a horizontal
 * preview frame from the camera's aspect ratio; all scanning, request and result handling is
 * inherited from ShoppingScannerActivity.
 */
package com.jalvefen.smartbip.android.ui;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.widgets.HorizontalPreviewFrameLayout;

import it.app3.android.log.Log;

public class ShoppingScannerLandscapeActivity extends ShoppingScannerActivity {

    private static final String TAG = ShoppingScannerLandscapeActivity.class.getSimpleName();

    @Override
    public void initCamera() {

        // Unlike the parent there is no emulator check, so the debug-code dialog is never shown
        // here.
        try {
            cameraService.openDriver(surfaceView.getHolder());
            cameraService.startPreview();
        } catch (Exception ex) {
            Log.w(TAG, "unexpected error initializating camera: " + ex.getMessage());
            // Returning early skips the frame sizing, since the preview parameters are read only
            // after the driver opened successfully.
            return;
        }
        HorizontalPreviewFrameLayout cameraPreview = (HorizontalPreviewFrameLayout) findViewById(R.id.camera_preview);
        cameraPreview.setAspectRatio(cameraService.getCameraParameters().getPreviewAspectRatio());
    }
}
