/*
 * Drives the shopping scanner's item preview for a code the basket already holds, then checks the
 * detail screen and the server basket before and after a cancel. InStore.shop seeds one unit, and
 * the preview itself adds a second unit on the server. Cancelling, once confirmed, must remove
 * only the unit the preview added and finish the detail screen.
 */
package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.instore.InStore;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;

import java.util.Map;

import org.junit.Test;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Screens;
import testsupport.Waits;

/** Item preview through the scanner's requestShoppingItemPreview (which nothing in the app calls). */
public class ShoppingItemPreviewTest extends AppTest {

	@Test
	public void previewShowsUnitsAlreadyInBasketAndCancelUndoesTheScan() {
		InStore.shop(server, "8000550455109");
		ShoppingScannerActivity scanner = InStore.open(ActivityType.ShoppingScanner);
		// Previewing the code already shopped opens the item detail screen as the scanner's next
		// started screen.
		scanner.requestShoppingItemPreview("8000550455109", "DL_EAN_13", false, null, null);
		ShoppingItemDetailActivity detail = InStore.open(InStore.next(scanner, ActivityType.ShoppingItemDetail));
		// The screen counts the one unit that was in the basket before the preview and shows an
		// amount of 1 for the preview itself.
		assertEquals(String.format(detail.getString(R.string.already_in_basket), 1), Screens.text(detail, R.id.basket_detail_siblings_textview));
		assertEquals("1", Screens.text(detail, R.id.basket_detail_amount_textview));
		// The preview is already recorded on the server: 1 seeded unit + 1 previewed unit = 2.
		assertEquals(Map.of("8000550455109", 2), server.basketLines(server.lastBasketId(Customer.SCIREA_CARD)));

		Screens.click(detail, detail.getString(R.string.cancel));
		Screens.confirm(detail.getString(R.string.confirm_cancel_store));
		Waits.until(detail::isFinishing);
		// After the confirmed cancel the line drops back to the seeded 1 unit.
		assertEquals(Map.of("8000550455109", 1), server.basketLines(server.lastBasketId(Customer.SCIREA_CARD)));
	}
}
