/*
 * Picks the barcode formats the scanner accepts for each scanner mode of the base service. Product
 * scanning takes linear retail formats, and card registration accepts the same set plus CODE_39.
 * Opening a shop and activating payment read only QR codes. Starting a payment accepts QR, EAN-13
 * and UPC-A.
 */
package it.auchan.cassaxpress.services.impl;

import com.jalvefen.smartbip.android.barcode.scanner.Barcode;
import com.jalvefen.smartbip.android.services.barcode.impl.BarcodeScannerServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class AuchanBarcodeScannerServiceImpl extends BarcodeScannerServiceImpl {

    @Override
    protected List<Barcode.Format> getBarcodeFormats(BarcodeScannerServiceImpl.ScannerMode mode) {
        List<Barcode.Format> formats = new ArrayList<>();

        switch (mode) {
            case ShoppingItems:
                formats.add(Barcode.Format.CODE_128);
                formats.add(Barcode.Format.EAN_8);
                formats.add(Barcode.Format.EAN_13);
                formats.add(Barcode.Format.UPC_A);
                formats.add(Barcode.Format.UPC_E);
                break;
            // Same list as ShoppingItems with CODE_39 added in front.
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
            // Mixes QR with two linear formats, so payment can start from either kind of code.
            case StartPayment:
                formats.add(Barcode.Format.QR_CODE);
                formats.add(Barcode.Format.EAN_13);
                formats.add(Barcode.Format.UPC_A);
                break;
            case ActivatePayment:
                formats.add(Barcode.Format.QR_CODE);
        }

        // A mode with no case above gets an empty list; a new list is built on every call.
        return formats;
    }
}
