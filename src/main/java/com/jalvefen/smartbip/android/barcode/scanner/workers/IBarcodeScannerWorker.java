/*
 * Contract for decoders of raw preview frames, limited to the set formats; BarcodeScanner treats a
 * null result as no barcode found.
 */
package com.jalvefen.smartbip.android.barcode.scanner.workers;

import com.jalvefen.smartbip.android.barcode.scanner.Barcode;

import java.util.List;

public interface IBarcodeScannerWorker {
	public enum ScannerWorkerMode {
		TwoDim,
		Vertical,
		Horizontal
	}
	
	void setFormats(List<Barcode.Format> formats);
	Barcode decode(byte[] data, int width, int height);
}
