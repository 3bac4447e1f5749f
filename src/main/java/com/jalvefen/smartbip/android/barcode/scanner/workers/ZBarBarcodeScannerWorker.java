/*
 * Adapts the ZBar ImageScanner to the worker contract. The constructor sets scan density by mode
 * and disables all symbologies, and setFormats re-enables the requested ones. decode converts each
 * NV21 frame to greyscale, scans it and keeps the symbol with the best quality. Two overloaded
 * convertFormat methods map between ZBar symbol types and the app's Barcode.Format values for
 * eight formats.
 */
package com.jalvefen.smartbip.android.barcode.scanner.workers;

import com.jalvefen.smartbip.android.barcode.scanner.Barcode;
import com.jalvefen.smartbip.android.barcode.scanner.Barcode.Format;

import it.app3.android.log.Log;

import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ZBarBarcodeScannerWorker implements IBarcodeScannerWorker {
	static {
		System.loadLibrary("iconv");		
	}

	private final String TAG = "ZBarBarcodeScannerWorker";
	private ImageScanner imageScanner;
	private Image barcodeImage;

	public ZBarBarcodeScannerWorker(ScannerWorkerMode mode) {
		imageScanner = new ImageScanner();

		// TwoDim sets density 1 on both axes, Horizontal sets X density to 0, and the else branch,
		// taken for Vertical, sets Y density to 0.
		if (mode.equals(ScannerWorkerMode.TwoDim)) {
			imageScanner.setConfig(Symbol.NONE, Config.X_DENSITY, 1);
			imageScanner.setConfig(Symbol.NONE, Config.Y_DENSITY, 1);
		} else if (mode.equals(ScannerWorkerMode.Horizontal)) {
			imageScanner.setConfig(Symbol.NONE, Config.X_DENSITY, 0);
			imageScanner.setConfig(Symbol.NONE, Config.Y_DENSITY, 1);
		} else {
			imageScanner.setConfig(Symbol.NONE, Config.X_DENSITY, 1);
			imageScanner.setConfig(Symbol.NONE, Config.Y_DENSITY, 0);
		}

		imageScanner.setConfig(Symbol.NONE, Config.ENABLE, 0);
		imageScanner.setConfig(Symbol.NONE, 64, 5);
	}

	@Override
	public void setFormats(List<Barcode.Format> formats) {
		// Formats are only ever enabled here, so repeated calls add up and every format from every
		// list stays enabled.
		for (Barcode.Format format : formats) {
			imageScanner.setConfig(convertFormat(format), Config.ENABLE, 1);
		}
	}

	@Override
	public Barcode decode(byte[] data, int width, int height) {
		// The frame is wrapped as NV21 and converted to Y800, the luminance-only format the
		// scanner reads; the barcodeImage field is replaced on every call.
		barcodeImage = new Image(width, height, "NV21");
		barcodeImage.setData(data);
		barcodeImage = barcodeImage.convert("Y800");

		int result = imageScanner.scanImage(barcodeImage);		
		Barcode resultData = null;

		if (result > 0) {
			SymbolSet syms = imageScanner.getResults();
			Symbol sym = null;
			
			// keep the symbol with the highest quality
			for (Symbol s : syms) {
				// Strict greater-than keeps the earlier symbol when qualities tie.
				if ((sym == null) || (s.getQuality() > sym.getQuality())) {
					sym = s;
				}
			}
			
			if (sym != null) {
				Log.t(TAG, "result found data=" + sym.getData() + ", format=" + sym.getType());
				// A symbol type outside the eight mapped ones gives a null format.
				resultData = new Barcode(convertFormat(sym), sym.getData());
			}
		}
		
		return resultData;
	}

	// Helpers
	
	public Format convertFormat(Symbol symbol) {
		return symbol.getType() == Symbol.QRCODE ? Format.QR_CODE
				: symbol.getType() == Symbol.UPCE ? Format.UPC_E
				: symbol.getType() == Symbol.UPCA ? Format.UPC_A
				: symbol.getType() == Symbol.EAN8 ? Format.EAN_8
				: symbol.getType() == Symbol.EAN13 ? Format.EAN_13
				: symbol.getType() == Symbol.CODE128 ? Format.CODE_128
				: symbol.getType() == Symbol.CODE39 ? Format.CODE_39
				: symbol.getType() == Symbol.PDF417 ? Format.PDF_417
				: null;
	}
	
	/**
	 * Any format without a mapping yields 0.
	 */
	public int convertFormat(Format format) {
		return format.equals(Format.QR_CODE) ? Symbol.QRCODE
				: format.equals(Format.UPC_E) ? Symbol.UPCE
				: format.equals(Format.UPC_A) ? Symbol.UPCA
				: format.equals(Format.EAN_8) ? Symbol.EAN8
				: format.equals(Format.EAN_13) ? Symbol.EAN13
				: format.equals(Format.CODE_128) ? Symbol.CODE128
				: format.equals(Format.CODE_39) ? Symbol.CODE39
				: format.equals(Format.PDF_417) ? Symbol.PDF417
				: 0;
	}
}
