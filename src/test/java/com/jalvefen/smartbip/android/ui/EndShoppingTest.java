/*
 * Runs a basket to its end. Each test opens a basket, scans one product and then the lane code,
 * which freezes the basket on the server. The first test follows the end screen to "pay at the
 * lane" and back Home. The second test shows that a product scanned after the freeze is refused.
 */
package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.CredentialsSerializable;

import it.auchan.cassaxpress.ui.shopping.AuchanEndShoppingActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Screens;

public class EndShoppingTest extends AppTest {
	/**
	 * A UPC-A code that the server treats as a checkout lane: scanning it moves the basket from
	 * state 0 to state 1, the frozen state.
	 */
	static final String LANE_1 = "999999900012";

	@Test
	public void laneCodeFreezesAndPayAtLaneGoesHome() {
		// Stored credentials let the end screen greet the user by first name, which the assertion
		// on the user-name text checks.
		MSSApplication.storeCredentials(new CredentialsSerializable("gscirea", "Libero1982"));
		ActivityController<ShoppingContainerActivity> shop = Shopper.open(server.storeCode());
		Shopper.scan(shop, R.id.basket_add_item_button, BarcodeFormat.EAN_13, "8012666013913");
		Shopper.backToBasket(shop);
		// The product's photo is cached in the app's files directory under its barcode, and
		// freezing the basket must delete it.
		File photo = new File(shop.get().getFilesDir(), "8012666013913");
		ShoppingScannerActivity scanner = Shopper.scan(shop, R.id.basket_add_item_button, BarcodeFormat.UPC_A, LANE_1);
		int id = server.lastBasketId(Customer.SCIREA_CARD);
		assertEquals(1, server.basketState(id));
		assertFalse(photo.exists());
		EndShoppingActivity end = Shopper.next(scanner);
		assertEquals(AuchanEndShoppingActivity.class, end.getClass());
		assertEquals(end.getString(R.string.thankyou) + " Gaetano", Screens.text(end, R.id.endshop_user_name_textview));
		// The price comes from the product's 1,29 list price minus its 0,40 discount, as
		// ScanInTest checks: 1,29 − 0,40 = 0,89.
		assertTrue(Screens.text(end, R.id.endshop_price_textview).endsWith("0,89"));
		Screens.tap(end, "Paga alla cassa");
		Intent home = Shadows.shadowOf(end).getNextStartedActivity();
		assertEquals(HomeSlidingMenuActivity.class.getName(), home.getComponent().getClassName());
		// Paying at the lane clears the stored basket id to 0, so Home no longer offers to resume
		// this basket.
		assertEquals(0, MSSApplication.getPreferences().getBasketId());
	}

	@Test
	public void productAfterFreezeGetsShoppingClosed() {
		ActivityController<ShoppingContainerActivity> shop = Shopper.open(server.storeCode());
		Shopper.scan(shop, R.id.basket_add_item_button, BarcodeFormat.EAN_13, "8012666013913");
		Shopper.backToBasket(shop);
		Shopper.scan(shop, R.id.basket_add_item_button, BarcodeFormat.UPC_A, LANE_1);
		// Resuming the basket after the freeze makes the app pick up the frozen state before the
		// next scan.
		shop.resume();
		ShoppingScannerActivity scanner = Shopper.scan(shop, R.id.basket_add_item_button, BarcodeFormat.EAN_13, "8003495192092");
		assertEquals(scanner.getString(R.string.shopping_closed_error), Screens.alert());
		// The refused scan adds no line, so the frozen basket still holds only the first product.
		assertEquals(1, server.basketLines(server.lastBasketId(Customer.SCIREA_CARD)).size());
	}
}
