/*
 * Opens a basket, scans one product, returns to the basket, then cancels the shopping with the
 * action bar's left button and confirms the dialog. The test expects Home to start, the stored
 * basket id to drop to 0, the server's basket to reach state 3 and the product's photo file to be
 * gone.
 */
package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Screens;

public class CancelShoppingTest extends AppTest {

	@Test
	public void closeAsksThenAborts() {
		ActivityController<ShoppingContainerActivity> shop = Shopper.open(server.storeCode());
		Shopper.scan(shop, R.id.basket_add_item_button, BarcodeFormat.EAN_13, "8003495192092");
		Shopper.backToBasket(shop);
		ShoppingContainerActivity a = shop.get();
		// The scan leaves a file named by the product's barcode in the app's files directory;
		// cancelling must delete it.
		File photo = new File(a.getFilesDir(), "8003495192092");
		assertTrue(photo.exists());
		((ViewGroup) a.findViewById(R.id.actionbar_button_left_layout)).getChildAt(0).performClick();
		assertEquals(a.getString(R.string.are_you_sure_to_cancel_current_shopping), Screens.alert());
		Screens.answer(DialogInterface.BUTTON_POSITIVE);
		// Home is started asynchronously after the confirmation, so the test waits for the started
		// intent before reading it.
		Shopper.waitStarted(a);
		Intent home = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(HomeSlidingMenuActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(0, MSSApplication.getPreferences().getBasketId());
		assertEquals(3, server.basketState(server.lastBasketId(Customer.SCIREA_CARD)));
		assertFalse(photo.exists());
	}
}
