/*
 * Tests the promo item detail dialog opened from a shopping-list row. The quantity controls stop
 * at 1 and 99, a confirmed quantity updates the row and reaches the server list, and the trash
 * button asks for confirmation before deleting the item locally and on the server. Each test seeds
 * the server list and opens it signed in through openList, then finds rows by title with row. It
 * calls reopen, which goes home and back into the list so the journal syncs, and reads the
 * server's copy back with serverItems.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static com.jalvefen.smartbip.android.ui.fragments.WishlistScreen.*;
import static org.junit.Assert.*;
import static testsupport.Screens.text;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.widgets.DialogWishlistPromoItemDetail;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.Waits;

public class WishlistPromoDetailTest extends AppTest {
	/**
	 * Clicks the row and lets pending work settle, then checks that the newest dialog is the promo
	 * detail dialog. If no row has that title, row returns null and the click throws.
	 */
	private static Dialog openDetail(HomeSlidingMenuActivity a, String name) {
		row(a, name).performClick();
		Waits.settle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWishlistPromoItemDetail);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void quantityStaysWithinOneAndNinetyNineAndIsSavedAndSynced() throws Exception {
		// Items are promotions written as id*quantity, so one row starts at 1 and the other at 99.
		HomeSlidingMenuActivity a = openList(server.port(), "1001*1", "1002*99");
		Dialog d = openDetail(a, "Latte intero fresco");
		// The milk row already holds 99, so pressing add must leave it at 99; this checks the
		// upper bound.
		d.findViewById(R.id.add_qty_imagebutton).performClick();
		assertEquals("99", text(d.getWindow().getDecorView(), R.id.promo_detail_header_quantity_textview));
		d.dismiss();
		d = openDetail(a, "Passata di pomodoro");
		// The passata row holds 1, so pressing remove must leave it at 1; this checks the lower
		// bound.
		d.findViewById(R.id.remove_qty_imagebutton).performClick();
		assertEquals("1", text(d.getWindow().getDecorView(), R.id.promo_detail_header_quantity_textview));
		// Two presses of add take the quantity from 1 to 2, then to 3.
		d.findViewById(R.id.add_qty_imagebutton).performClick();
		d.findViewById(R.id.add_qty_imagebutton).performClick();
		d.findViewById(R.id.promo_detail_confirm_button).performClick();
		Waits.settle();
		assertEquals("3", text(row(a, "Passata di pomodoro"), R.id.wish_promo_row_qty_textview));
		// The row already shows 3 locally, but the server only gets it when reopen syncs the
		// journal, so the check that follows polls the server.
		reopen(a);
		Waits.until(() -> "3".equals(serverItems(server.port(), "prodotti").optJSONObject(0).optString("quantita")));
		// The other promotion is still 99 on the server, so only the edited item changed.
		assertEquals("99", serverItems(server.port(), "prodotti").getJSONObject(1).getString("quantita"));
	}

	@Test
	public void trashAsksAndDeletes() throws Exception {
		// A single promotion with quantity 2; the trash path does not depend on the quantity.
		HomeSlidingMenuActivity a = openList(server.port(), "1001*2");
		Dialog d = openDetail(a, "Passata di pomodoro");
		d.findViewById(R.id.promo_detail_trash_button).performClick();
		// Pressing trash does not delete at once: it shows a confirmation alert with the
		// delete-product message.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.wishlist_confirm_delete_product), Shadows.shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.settle();
		// Confirming also closes the detail dialog, and the row is gone before any sync.
		assertFalse(d.isShowing());
		assertNull(row(a, "Passata di pomodoro"));
		reopen(a);
		// The server's promotion array becomes empty only after reopen syncs the deletion.
		Waits.until(() -> serverItems(server.port(), "prodotti").length() == 0);
	}
}
