/*
 * Declares the camera operations the scanning code relies on: capability queries, a listener for
 * preview frames and the chosen preview parameters. It also covers the lifecycle of opening the
 * driver on a surface, starting and stopping preview, and closing it.
 */
package com.jalvefen.smartbip.android.services.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import com.jalvefen.smartbip.android.services.camera.impl.CameraParameters;
import com.jalvefen.smartbip.android.services.camera.impl.CameraServiceListener;

import java.io.IOException;

public interface CameraService
{
	boolean isEnabled();

	boolean hasAutoFocus(Context context);

	boolean hasFocusModeContinuous();

	CameraServiceListener getListener();

	void setListener(CameraServiceListener listener);

	CameraParameters getCameraParameters();

	void openDriver(SurfaceHolder holder) throws IOException;

	void setDisplayOrientationClockwise();

	void closeDriver();

	void startPreview();

	void stopPreview();
}
