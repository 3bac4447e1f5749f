package com.jalvefen.smartbip.android.ui;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.widgets.HorizontalPreviewFrameLayout;

import it.app3.android.log.Log;

/**
 * Landscape variant of {@link OpenShoppingActivity}: the camera preview keeps
 * its default orientation and uses a horizontal preview layout.
 */
public class OpenShoppingLandscapeActivity extends OpenShoppingActivity {
	
	private static final String TAG = OpenShoppingLandscapeActivity.class.getSimpleName();
	
	/**
	 * Unlike the parent, no clockwise rotation is set. The preview keeps its default orientation,
	 * and the ratio comes from getPreviewAspectRatio.
	 */
	@Override
	public void initCamera() {
		if(MSSApplication.isRunningInEmulator()) {
			showDebugDialogForOpenShopping();
		} else {
			try {
				cameraService.openDriver(surfaceView.getHolder());
				cameraService.startPreview();
			} catch (Exception e) {
				Log.w(TAG, "unexpected error initializating camera: " + e.getMessage());
				return;
			}
			
			// Adjust the size of the preview layout
			HorizontalPreviewFrameLayout cameraPreview = (HorizontalPreviewFrameLayout) findViewById(R.id.camera_preview);
			cameraPreview.setAspectRatio(cameraService.getCameraParameters().getPreviewAspectRatio());
		}
	}
	
}
