/*
 * Holds the preview size, white balance and continuous-focus flag chosen for the camera, and
 * derives width, height and aspect ratio from the size.
 */
package com.jalvefen.smartbip.android.services.camera.impl;

import android.hardware.Camera;

public class CameraParameters
{
	private Camera.Size previewSize;
	private String whiteBalance;
	private boolean hasFocusModeContinuous;

	public Camera.Size getPreviewSize()
	{
		return previewSize;
	}

	public void setPreviewSize(Camera.Size previewSize)
	{
		this.previewSize = previewSize;
	}

	public boolean hasFocusModeContinuous()
	{
		return hasFocusModeContinuous;
	}

	public void setFocusModeContinuous(boolean hasFocusModeContinuous)
	{
		this.hasFocusModeContinuous = hasFocusModeContinuous;
	}

	public String getWhiteBalance()
	{
		return whiteBalance;
	}

	public void setWhiteBalance(String whiteBalance)
	{
		this.whiteBalance = whiteBalance;
	}

	/**
	 * Width and height read as 0 when no size was chosen, so any buffer sized from them would be
	 * empty.
	 */
	public int getPreviewWidth()
	{
		return previewSize != null ? previewSize.width : 0;
	}

	public int getPreviewHeight()
	{
		return previewSize != null ? previewSize.height : 0;
	}

	public double getPreviewAspectRatio()
	{
		// Returns 1 when there is no size; for 640x480 it gives 640 / 480 = 1.333.
		return previewSize != null ? (double) previewSize.width / (double) previewSize.height : 1D;
	}
}
