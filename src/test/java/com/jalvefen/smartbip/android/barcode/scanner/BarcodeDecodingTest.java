package com.jalvefen.smartbip.android.barcode.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.services.barcode.BarcodeScannerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Frames;

/** The ZBar worker as the app's scanner service builds it for each scanner mode. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeDecodingTest {
	private static final String EAN = "8012666013913";
	private static final String QR = "store entrance";

	private final BarcodeScannerService service = Manager.getServiceFactory().getBarcodeScannerService();

	private static Barcode decode(BarcodeScanner scanner, byte[] frame) {
		return scanner.barcodeScannerWorker.decode(frame, Frames.WIDTH, Frames.HEIGHT);
	}

	@Test
	public void decodesProductAndStoreCodesAndNothingInBlankFrame() {
		Barcode product = decode(service.createScannerForShoppingItems(), Frames.nv21(BarcodeFormat.EAN_13, EAN, true));
		assertEquals(Barcode.Format.EAN_13, product.getFormat());
		assertEquals(EAN, product.getData());
		Barcode store = decode(service.createScannerForOpenShopping(), Frames.nv21(BarcodeFormat.QR_CODE, QR, false));
		assertEquals(Barcode.Format.QR_CODE, store.getFormat());
		assertEquals(QR, store.getData());
		assertNull(decode(service.createScannerForShoppingItems(), Frames.nv21(BarcodeFormat.EAN_13, null, true)));
	}
}
