/*
 * Landscape open-shopping screen that keeps the close button but starts the camera its own way. In
 * the emulator it shows a debug dialog instead of opening a camera. On a device it opens the
 * driver on the surface holder, starts the preview, then sizes the preview frame to the camera's
 * aspect ratio.
 */
package it.auchan.cassaxpress.ui.shopping;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.ui.widgets.HorizontalPreviewFrameLayout;

import it.app3.android.log.Log;
import it.auchan.cassaxpress2.R;

public class AuchanOpenShoppingLandscapeActivity extends AuchanOpenShoppingActivity {

	private static final String	TAG	= AuchanOpenShoppingLandscapeActivity.class.getSimpleName();

	/**
	 * Start camera preview
	 */
	@Override
	public void initCamera() {
		if (MSSApplication.isRunningInEmulator()) {
			showDebugDialogForOpenShopping();
		} else {
			// A camera failure is logged and leaves the preview unsized.
			try {
				cameraService.openDriver(surfaceView.getHolder());
				cameraService.startPreview();
			} catch (Exception e) {
				Log.w(TAG, "unexpected error initializating camera: " + e.getMessage());
				return;
			}
			HorizontalPreviewFrameLayout cameraPreview = (HorizontalPreviewFrameLayout) findViewById(R.id.camera_preview);
			// This runs only after the open and the start both succeeded, so the ratio comes from
			// the camera that is actually previewing.
			cameraPreview.setAspectRatio(cameraService.getCameraParameters().getPreviewAspectRatio());
		}
	}

}
