/*
 * Receives each camera preview frame as NV21 bytes with its width and height.
 */
package com.jalvefen.smartbip.android.services.camera.impl;

public interface CameraServiceListener
{
	void onPreviewFrame(byte[] data, int width, int height);
}
