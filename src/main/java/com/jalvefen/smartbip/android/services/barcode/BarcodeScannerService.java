/*
 * Declares factory methods that each return a BarcodeScanner set up for one scanning context, from
 * opening a shopping session to starting payment.
 */
package com.jalvefen.smartbip.android.services.barcode;

import com.jalvefen.smartbip.android.barcode.scanner.BarcodeScanner;

public interface BarcodeScannerService
{
	BarcodeScanner createScannerForOpenShopping();
	BarcodeScanner createScannerForShoppingItems();
	BarcodeScanner createScannerForUserCardRegistration();
	BarcodeScanner createScannerForPaymentActivateService();
	BarcodeScanner createScannerForPaymentStart();
}
