/*
 * Checks that, with the build product set to "sdk", both scanners show a list of codes to pick
 * once their preview surface exists. On the open-shopping scanner the test picks entry 1 and
 * expects the barcode error. On the product scanner it picks entry 0 and expects that product
 * added once to the basket.
 */
package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSurfaceView;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Screens;
import testsupport.Waits;

public class EmulatorDebugCodesTest extends AppTest {

	/** The system creates the scanner's preview surface: the screen opens its camera (or the code list). */
	private static void surfaceCreated(Activity scanner) {
		SurfaceView v = (SurfaceView) scanner.findViewById(R.id.camera_frame);
		// Robolectric creates no real surface, so every callback registered on the fake holder is
		// called by hand.
		ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(v).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
	}

	/** Picks an entry of the "Select Code" list on screen; returns its label. */
	private static String pick(int index) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = d.getListView();
		String label = String.valueOf(items.getAdapter().getItem(index));
		// The row view comes from the adapter, and the position also serves as the item id.
		items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
		return label;
	}

	@Test
	public void scannersOfferDebugCodes() {
		MSSApplication.getPreferences().setAppId(Customer.SCIREA_CARD);
		ShadowBuild.setProduct("sdk");
		Activity scanner = Shopper.openScanner();
		surfaceCreated(scanner);
		assertEquals("Wrong Code", pick(1));
		assertEquals(scanner.getString(R.string.open_shopping_barcode_error), Screens.dialogMessage());

		// Opening the basket scans a store code through the open-shopping scanner's frames, so the
		// product is changed away from "sdk" for that step and set back before the product scanner
		// opens.
		ShadowBuild.setProduct("robolectric");
		ActivityController<ShoppingContainerActivity> shop = Shopper.open(server.storeCode());
		ShadowBuild.setProduct("sdk");
		shop.get().findViewById(R.id.basket_add_item_button).performClick();
		ShoppingScannerActivity items = Shopper.next(shop.get());
		surfaceCreated(items);
		assertEquals("SPINACI BIO", pick(0));
		Waits.until(items::isFinishing);
		assertEquals(Integer.valueOf(1), server.basketLines(server.lastBasketId(Customer.SCIREA_CARD)).get("8003495192092"));
	}
}
