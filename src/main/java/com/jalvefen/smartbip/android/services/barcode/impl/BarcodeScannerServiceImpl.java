/*
 * Builds BarcodeScanner instances for five scanning contexts. Each public factory method passes
 * one ScannerMode to two helpers. getBarcodeScanner picks a worker orientation (horizontal,
 * vertical or two-dimensional) and wraps a new ZBarBarcodeScannerWorker. getBarcodeFormats builds
 * the list of symbologies that the scanner is then told to accept. No state is kept between calls,
 * so each call returns a fresh scanner.
 */
package com.jalvefen.smartbip.android.services.barcode.impl;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.barcode.scanner.Barcode;
import com.jalvefen.smartbip.android.barcode.scanner.BarcodeScanner;
import com.jalvefen.smartbip.android.barcode.scanner.workers.IBarcodeScannerWorker;
import com.jalvefen.smartbip.android.barcode.scanner.workers.ZBarBarcodeScannerWorker;
import com.jalvefen.smartbip.android.services.barcode.BarcodeScannerService;

import java.util.ArrayList;
import java.util.List;

public class BarcodeScannerServiceImpl implements BarcodeScannerService
{
	/**
	 * Internal key that both helpers switch on; a value with no case in either switch would get
	 * the Vertical default and an empty format list.
	 */
	public enum ScannerMode
	{
		UserCardRegistration, OpenShopping, ShoppingItems, StartPayment, ActivatePayment
	};

	/**
	 * QR codes only, read with a two-dimensional worker.
	 */
	@Override
	public BarcodeScanner createScannerForOpenShopping()
	{
		BarcodeScanner barcodeScanner = getBarcodeScanner(ScannerMode.OpenShopping);
		barcodeScanner.setFormats(getBarcodeFormats(ScannerMode.OpenShopping));
		return barcodeScanner;
	}

	/**
	 * The only mode whose orientation depends on the user's preference; it accepts Code 128,
	 * EAN-8, EAN-13, UPC-A and UPC-E.
	 */
	@Override
	public BarcodeScanner createScannerForShoppingItems()
	{
		BarcodeScanner barcodeScanner = getBarcodeScanner(ScannerMode.ShoppingItems);
		barcodeScanner.setFormats(getBarcodeFormats(ScannerMode.ShoppingItems));
		return barcodeScanner;
	}

	/**
	 * Horizontal worker; the only mode that also accepts Code 39.
	 */
	@Override
	public BarcodeScanner createScannerForUserCardRegistration()
	{
		BarcodeScanner barcodeScanner = getBarcodeScanner(ScannerMode.UserCardRegistration);
		barcodeScanner.setFormats(getBarcodeFormats(ScannerMode.UserCardRegistration));
		return barcodeScanner;
	}

	/**
	 * QR codes only, read with a two-dimensional worker.
	 */
	@Override
	public BarcodeScanner createScannerForPaymentActivateService()
	{
		BarcodeScanner barcodeScanner = getBarcodeScanner(ScannerMode.ActivatePayment);
		barcodeScanner.setFormats(getBarcodeFormats(ScannerMode.ActivatePayment));
		return barcodeScanner;
	}

	/**
	 * Two-dimensional worker that accepts QR codes as well as the linear EAN-13 and UPC-A formats.
	 */
	@Override
	public BarcodeScanner createScannerForPaymentStart()
	{
		BarcodeScanner barcodeScanner = getBarcodeScanner(ScannerMode.StartPayment);
		barcodeScanner.setFormats(getBarcodeFormats(ScannerMode.StartPayment));
		return barcodeScanner;
	}

	/**
	 * Starts from Vertical so that every mode gets a worker mode. The ShoppingItems preference is
	 * read on each call, so a changed setting applies to the next scanner created.
	 */
	private BarcodeScanner getBarcodeScanner(ScannerMode scannerMode)
	{
		IBarcodeScannerWorker.ScannerWorkerMode scannerWorkerMode = IBarcodeScannerWorker.ScannerWorkerMode.Vertical;

		switch (scannerMode)
		{
		case UserCardRegistration:
			scannerWorkerMode = IBarcodeScannerWorker.ScannerWorkerMode.Horizontal;
			break;

		case OpenShopping:
			scannerWorkerMode = IBarcodeScannerWorker.ScannerWorkerMode.TwoDim;
			break;

		case ShoppingItems:
			scannerWorkerMode = MSSApplication.getPreferences().isCameraHorizontalScan() ? IBarcodeScannerWorker.ScannerWorkerMode.Horizontal : IBarcodeScannerWorker.ScannerWorkerMode.Vertical;
			break;

		case ActivatePayment:
			scannerWorkerMode = IBarcodeScannerWorker.ScannerWorkerMode.TwoDim;
			break;

		case StartPayment:
			scannerWorkerMode = IBarcodeScannerWorker.ScannerWorkerMode.TwoDim;
			break;
		}

		// Each scanner gets its own newly built worker.
		return new BarcodeScanner(new ZBarBarcodeScannerWorker(scannerWorkerMode));
	}

	/**
	 * Returns a new list on each call, in the order of the add calls. It is protected, so a
	 * subclass can change the formats per mode while the orientation choice stays private.
	 */
	protected List<Barcode.Format> getBarcodeFormats(ScannerMode scannerMode)
	{
		List<Barcode.Format> formats = new ArrayList<>();

		switch (scannerMode)
		{
		case UserCardRegistration:
			formats.add(Barcode.Format.CODE_39);
			formats.add(Barcode.Format.CODE_128);
			formats.add(Barcode.Format.EAN_8);
			formats.add(Barcode.Format.EAN_13);
			formats.add(Barcode.Format.UPC_A);
			formats.add(Barcode.Format.UPC_E);
			break;

		case OpenShopping:
			formats.add(Barcode.Format.QR_CODE);
			break;

		case ShoppingItems:
			formats.add(Barcode.Format.CODE_128);
			formats.add(Barcode.Format.EAN_8);
			formats.add(Barcode.Format.EAN_13);
			formats.add(Barcode.Format.UPC_A);
			formats.add(Barcode.Format.UPC_E);
			break;

		case ActivatePayment:
			formats.add(Barcode.Format.QR_CODE);
			break;

		case StartPayment:
			formats.add(Barcode.Format.QR_CODE);
			formats.add(Barcode.Format.EAN_13);
			formats.add(Barcode.Format.UPC_A);
			break;
		}

		return formats;
	}
}
