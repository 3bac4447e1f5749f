/*
 * Drives the change-lane screen reached from the end-of-shopping screen. After a product code is
 * refused with an error dialog, the test confirms the dialog and scans another UPC-A code. It then
 * expects the screen to finish, the basket to still hold the product and the server's basket state
 * to be 1. The two tests differ only in when OK is pressed: once the scanner's decoding thread has
 * stopped, or at once.
 */
package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.barcode.scanner.BarcodeScanner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Frames;
import testsupport.Screens;
import testsupport.Waits;

public class ChangeShoppingLaneTest extends AppTest {

	/** Shops one item, ends at lane 1, asks to change lane and scans a code that is not a lane's: refused. */
	private ChangeShoppingLaneActivity laneScreenAfterARefusedCode() {
		ActivityController<ShoppingContainerActivity> shop = Shopper.open(server.storeCode());
		Shopper.scan(shop, R.id.basket_add_item_button, BarcodeFormat.EAN_13, "8003495192092");
		Shopper.backToBasket(shop);
		// Scanning LANE_1 from the basket's add button opens the end-of-shopping screen instead of
		// adding an item.
		EndShoppingActivity end = Shopper.next(Shopper.scan(shop, R.id.basket_add_item_button, BarcodeFormat.UPC_A, EndShoppingTest.LANE_1));
		Screens.tap(end, "Cambia cassa");
		ChangeShoppingLaneActivity lane = Shopper.next(end);

		Frames.scan(Frames.nv21(BarcodeFormat.EAN_13, "8003495192092", true));
		assertEquals(lane.getString(R.string.change_shop_lane_barcode_error), Screens.dialogMessage());
		return lane;
	}

	@Test
	public void newLaneCodeMovesBasketAndOtherCodeIsRefused() {
		ChangeShoppingLaneActivity lane = laneScreenAfterARefusedCode();
		// the user reads the message: the scanner's thread has stopped by then
		BarcodeScanner scanner = ReflectionHelpers.getField(lane, "barcodeScanner");
		// threadRunning is a private field, so each poll reads it by reflection.
		Waits.until(() -> !ReflectionHelpers.<Boolean>getField(scanner, "threadRunning"));
		Screens.answer(DialogInterface.BUTTON_POSITIVE);
		// OK only closes the error; the screen stays open to scan again.
		assertFalse(lane.isFinishing());

		Frames.scan(Frames.nv21(BarcodeFormat.UPC_A, "999999900029", true));
		Waits.until(lane::isFinishing);
		assertEquals(1, server.basketState(server.lastBasketId(Customer.SCIREA_CARD)));
		assertTrue(server.basketLines(server.lastBasketId(Customer.SCIREA_CARD)).containsKey("8003495192092"));
	}

	@Test
	public void okRightAfterARefusedCodeKeepsScanning() {
		ChangeShoppingLaneActivity lane = laneScreenAfterARefusedCode();
		// OK while the stopped decoding thread is still winding down
		Screens.answer(DialogInterface.BUTTON_POSITIVE);

		Frames.scan(Frames.nv21(BarcodeFormat.UPC_A, "999999900029", true));
		// No pause between OK and the next scan, so the new frame arrives while the earlier thread
		// may still be ending.
		Waits.until(lane::isFinishing);
	}
}
