/*
 * Immutable pair of a barcode's symbology and its decoded text. Both values are set once in the
 * constructor and are only read back through the getters.
 */
package com.jalvefen.smartbip.android.barcode.scanner;

/**
 * A decoded barcode: its symbology and its text.
 */
public class Barcode {

	public enum Format {
		QR_CODE, UPC_E, UPC_A, EAN_8, EAN_13, CODE_128, CODE_39, PDF_417
	}

	private final Format format;
	private final String data;

	public Barcode(Format format, String data) {
		this.format = format;
		this.data = data;
	}

	public Format getFormat() {
		return format;
	}

	public String getData() {
		return data;
	}
}
