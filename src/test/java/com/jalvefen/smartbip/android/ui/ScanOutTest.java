/*
 * Checks taking products back out by scanning with the basket's remove button. Removing lowers a
 * line's quantity, removing an item not in the basket shows an error and changes nothing, and a
 * pack code adds or removes all of its units at once. When the last unit goes, the screen shows
 * the empty basket and disables the remove button.
 */
package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Screens;

public class ScanOutTest extends AppTest {
	/**
	 * A product code used in all three tests, added and removed by EAN-13 scans.
	 */
	private static final String WATER = "8003495192092";

	@Test
	public void removeScanLowersCount() {
		ActivityController<ShoppingContainerActivity> shop = Shopper.open(server.storeCode());
		// Each add goes back to the basket before the next scan, so the quantity reaches 2.
		for (int i = 0; i < 2; i++) {
			Shopper.scan(shop, R.id.basket_add_item_button, BarcodeFormat.EAN_13, WATER);
			Shopper.backToBasket(shop);
		}
		// One remove scan takes away a single unit: 2 − 1 = 1.
		Shopper.scan(shop, R.id.basket_remove_item_button, BarcodeFormat.EAN_13, WATER);
		Shopper.backToBasket(shop);
		assertEquals(Integer.valueOf(1), server.basketLines(server.lastBasketId(Customer.SCIREA_CARD)).get(WATER));
		ShoppingContainerActivity a = shop.get();
		ListView list = (ListView) a.findViewById(R.id.basket_listview);
		assertEquals("1", Screens.text(list.getAdapter().getView(0, null, list), R.id.basket_item_amount_textview));
		assertEquals(a.getString(R.string.last_item_removed_from_basket), Screens.text(a, R.id.basket_last_item_title));
	}

	@Test
	public void itemNotInBasketGivesItsMessage() {
		ActivityController<ShoppingContainerActivity> shop = Shopper.open(server.storeCode());
		Shopper.scan(shop, R.id.basket_add_item_button, BarcodeFormat.EAN_13, WATER);
		Shopper.backToBasket(shop);
		// This code is not in the basket, so the scanner shows an error and the existing line is
		// left as it was.
		ShoppingScannerActivity scanner = Shopper.scan(shop, R.id.basket_remove_item_button, BarcodeFormat.EAN_13, "8076802085837");
		assertEquals(scanner.getString(R.string.item_not_shopped_error), Screens.alert());
		assertEquals(Integer.valueOf(1), server.basketLines(server.lastBasketId(Customer.SCIREA_CARD)).get(WATER));
	}

	@Test
	public void packCodeRemovesItsUnitsAndEmptiesBasket() {
		ActivityController<ShoppingContainerActivity> shop = Shopper.open(server.storeCode());
		// The server books this CODE_128 pack code as six units under a different line key,
		// 80007852.
		Shopper.scan(shop, R.id.basket_add_item_button, BarcodeFormat.CODE_128, "000008000785206");
		Shopper.backToBasket(shop);
		int id = server.lastBasketId(Customer.SCIREA_CARD);
		assertEquals(Integer.valueOf(6), server.basketLines(id).get("80007852"));
		// Removing the same pack code removes all six units at once, not one.
		Shopper.scan(shop, R.id.basket_remove_item_button, BarcodeFormat.CODE_128, "000008000785206");
		Shopper.backToBasket(shop);
		assertTrue(server.basketLines(id).isEmpty());
		ShoppingContainerActivity a = shop.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.basket_empty_layout).getVisibility());
		// With no lines left, the remove button is disabled and the empty-basket layout is shown.
		assertFalse(a.findViewById(R.id.basket_remove_item_button).isEnabled());
	}
}
