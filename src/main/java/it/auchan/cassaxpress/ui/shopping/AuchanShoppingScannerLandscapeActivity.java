/*
 * Landscape scanner screen that opens the camera driver on the surface holder and starts the
 * preview. It then fits the preview frame to the camera's aspect ratio, with no emulator branch.
 */
package it.auchan.cassaxpress.ui.shopping;

import com.jalvefen.smartbip.android.ui.widgets.HorizontalPreviewFrameLayout;

import it.app3.android.log.Log;
import it.auchan.cassaxpress2.R;

public class AuchanShoppingScannerLandscapeActivity extends AuchanShoppingScannerActivity {

	private static final String	TAG	= AuchanShoppingScannerLandscapeActivity.class.getSimpleName();
	
	@Override
	public void initCamera() {
		// A camera failure is logged and leaves the preview unsized.
		try {
			cameraService.openDriver(surfaceView.getHolder());
			cameraService.startPreview();
		} catch (Exception e) {
			Log.w(TAG, "unexpected error initializating camera: " + e.getMessage());
			return;
		}
		HorizontalPreviewFrameLayout cameraPreview = (HorizontalPreviewFrameLayout) findViewById(R.id.camera_preview);
		// This is reached only when both camera calls succeeded, so the frame takes the ratio of
		// the running preview.
		cameraPreview.setAspectRatio(cameraService.getCameraParameters().getPreviewAspectRatio());
	}
	
}
