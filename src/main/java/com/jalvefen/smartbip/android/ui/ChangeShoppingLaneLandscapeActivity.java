/*
 * Landscape variant of the change-lane scanner. It keeps the parent's scanning and store flow and
 * changes only camera setup: the display is not rotated, and the preview frame takes its aspect
 * ratio directly from the camera parameters.
 */
package com.jalvefen.smartbip.android.ui;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCode;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCodesService;
import com.jalvefen.smartbip.android.services.debugcodes.impl.DebugDialogListener;
import com.jalvefen.smartbip.android.ui.widgets.HorizontalPreviewFrameLayout;

import it.app3.android.log.Log;

public class ChangeShoppingLaneLandscapeActivity extends ChangeShoppingLaneActivity {
	
	private static final String TAG = ChangeShoppingLaneLandscapeActivity.class.getSimpleName();
	
	/**
	 * This field hides the parent's field of the same name. Both are filled from the same factory
	 * call, and initCamera here reads this one.
	 */
	protected final DebugCodesService debugCodeService;
	
	public ChangeShoppingLaneLandscapeActivity() {
		this.debugCodeService = Manager.getServiceFactory().getDebugCodesService();
	}
	
	@Override
	public void initCamera() {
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
				// Unlike the parent, this does not rotate the display orientation before starting
				// the preview.
				cameraService.startPreview();

				// setup auto size of frameview
				HorizontalPreviewFrameLayout cameraPreview = (HorizontalPreviewFrameLayout) findViewById(R.id.camera_preview);
				// Uses getPreviewAspectRatio as supplied instead of dividing preview height by
				// width.
				cameraPreview.setAspectRatio(cameraService.getCameraParameters().getPreviewAspectRatio());
			} catch (Exception e) {
				Log.w(TAG, "unexpected error initializating camera: "+e.getMessage());
			}
		}
	}

}
