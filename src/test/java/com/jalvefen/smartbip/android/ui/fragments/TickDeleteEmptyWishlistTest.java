/*
 * Tests ticking, deleting and emptying wishlist items, checking both the rows on screen and what
 * the server keeps. openList seeds three entries, and reopenAndSync reopens the list and waits
 * until the server's two item arrays and the visible rows agree on the expected count.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static com.jalvefen.smartbip.android.ui.fragments.WishlistScreen.*;
import static org.junit.Assert.*;

import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import org.junit.Test;

import testsupport.AppTest;
import testsupport.Screens;
import testsupport.Waits;

public class TickDeleteEmptyWishlistTest extends AppTest {
	/** Reopens the list; waits until the stand-in holds this many items and the list shows them. */
	private void reopenAndSync(HomeSlidingMenuActivity a, int items) {
		reopen(a);
		Waits.until(() -> serverItems(server.port(), "prodotti_generici").length() + serverItems(server.port(), "prodotti").length() == items
				&& rows(a).size() == (items == 0 ? 0 : items + 1));
	}

	@Test
	public void tickStrikesThroughAndEditModeDeletesAfterConfirmation() throws Exception {
		// Three entries to start with, so deleting one leaves the two that reopenAndSync waits
		// for.
		HomeSlidingMenuActivity a = openList(server.port(), "pane", "uova", "1001*2");
		row(a, "pane").findViewById(R.id.wish_generic_row_checkbox).performClick();
		Waits.settle();
		View pane = row(a, "pane");
		assertTrue(((CheckBox) pane.findViewById(R.id.wish_generic_row_checkbox)).isChecked());
		// A ticked item shows strike-through on its title.
		assertTrue((((TextView) pane.findViewById(R.id.wish_generic_row_title_textview)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		// The section row's toggle turns on edit mode, which disables the add button and shows a
		// trash icon on each row.
		rows(a).get(0).findViewById(R.id.wish_section_on_edit_toogle).performClick();
		Waits.settle();
		assertFalse(a.findViewById(R.id.wishlist_add_button).isEnabled());
		View trash = row(a, "uova").findViewById(R.id.wish_generic_row_trash_imageview);
		assertEquals(View.VISIBLE, trash.getVisibility());
		trash.performClick();
		// The item is removed only after the confirmation dialog is accepted.
		Screens.confirm(a.getString(R.string.wishlist_confirm_delete_product));
		Waits.settle();
		assertNull(row(a, "uova"));
		reopenAndSync(a, 2);
		assertEquals("pane", serverItems(server.port(), "prodotti_generici").getJSONObject(0).getString("nome_prodotto_generico"));
		assertTrue(((CheckBox) row(a, "pane").findViewById(R.id.wish_generic_row_checkbox)).isChecked()); // kept locally
	}

	@Test
	public void footerEmptiesTheListAfterConfirmation() throws Exception {
		HomeSlidingMenuActivity a = openList(server.port(), "pane", "uova", "1001*2");
		// Emptying also asks first; afterwards the server holds no items and no rows show.
		a.findViewById(R.id.wishlist_emptylist_textview).performClick();
		Screens.confirm(a.getString(R.string.wishlist_empty_list_message));
		Waits.settle();
		assertTrue(rows(a).isEmpty());
		reopenAndSync(a, 0);
	}
}
