/*
 * Callback that receives each decoded barcode together with the rotated frame it was read from.
 */
package com.jalvefen.smartbip.android.barcode.scanner;

import android.graphics.Bitmap;

public interface BarcodeScannerListener {
	void onBarcodeFound(Barcode barcode, Bitmap image);
}
