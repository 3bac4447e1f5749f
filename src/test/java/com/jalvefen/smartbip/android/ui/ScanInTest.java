/*
 * Checks adding products by scanning. A known EAN-13 code puts one line in the server's basket,
 * and the basket screen shows it with its price, discount and totals, while the product is written
 * to the local history. An unknown code shows "item not found", closes the scanner and leaves the
 * basket empty.
 */
package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.database.SmartlistDatabase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Screens;

public class ScanInTest extends AppTest {

	@Test
	public void scannedProductShowsInBasket() {
		ActivityController<ShoppingContainerActivity> shop = Shopper.open(server.storeCode());
		ShoppingContainerActivity a = shop.get();
		// The footer's camera button opens the same product scanner as the basket's add button.
		Shopper.scan(shop, R.id.footer_scanner_button, BarcodeFormat.EAN_13, "8012666013913"); // the footer's camera button
		Shopper.backToBasket(shop);
		int id = server.lastBasketId(Customer.SCIREA_CARD);
		// The server keys basket lines by barcode, and each value is the quantity, here 1.
		assertEquals(Integer.valueOf(1), server.basketLines(id).get("8012666013913"));
		ListView list = (ListView) a.findViewById(R.id.basket_listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Passata di pomodoro 700 g", Screens.text(row, R.id.basket_item_description_textview));
		assertEquals(View.VISIBLE, a.findViewById(R.id.basket_last_item_layout).getVisibility());
		assertEquals(a.getString(R.string.last_item_added_to_basket), Screens.text(a, R.id.basket_last_item_title));
		// The server's total is in cents: 129 is 1,29.
		assertEquals(129, server.basketTotalCents(id));
		assertTrue(Screens.text(a, R.id.basket_discount_layout_price_textview).endsWith("€ 1,29"));
		// The discount shown is 0,40, so the footer shows 1,29 − 0,40 = 0,89.
		assertTrue(Screens.text(a, R.id.basket_discount_layout_discount_textview).endsWith("€ 0,40"));
		assertEquals("€ 0,89", Screens.text(a, R.id.footer_price_textview));
		// The items text comes from the formatter_items_amount format string with a count of 1.
		assertEquals(String.format(a.getString(R.string.formatter_items_amount), 1), Screens.text(a, R.id.footer_amount_textview));
		// The database is opened on the activity's context and closed after the check, so the
		// scanned code must already be in the history.
		SmartlistDatabase db = new SmartlistDatabase(a).open();
		assertNotNull(db.isItemInHistoryById("8012666013913"));
		db.close();
	}

	@Test
	public void unknownBarcodeGivesItemNotFound() {
		ActivityController<ShoppingContainerActivity> shop = Shopper.open(server.storeCode());
		// The server does not know this code, so the scanner shows an alert instead of closing.
		ShoppingScannerActivity scanner = Shopper.scan(shop, R.id.basket_add_item_button, BarcodeFormat.EAN_13, "8000690100167");
		assertEquals(scanner.getString(R.string.item_not_found_error), Screens.alert());
		Screens.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(scanner.isFinishing());
		// Nothing was added, so the basket has no lines at all.
		assertTrue(server.basketLines(server.lastBasketId(Customer.SCIREA_CARD)).isEmpty());
	}
}
