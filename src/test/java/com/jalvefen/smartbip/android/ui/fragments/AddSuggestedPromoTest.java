/*
 * Checks that a store promotion suggested for a generic list item can be added to the list, and
 * that adding one already listed is refused. openSuggestions opens a list holding the given items,
 * waits until the latte row shows one suggestion and taps it to show the suggestions. The
 * WishlistScreen helpers find rows by their text.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static com.jalvefen.smartbip.android.ui.fragments.WishlistScreen.*;
import static org.junit.Assert.*;
import static testsupport.Screens.text;

import android.view.View;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;
import testsupport.Waits;

public class AddSuggestedPromoTest extends AppTest {
	/** The list holding these items, opened, with the suggestion for "latte" shown by tapping it. */
	private HomeSlidingMenuActivity openSuggestions(String... items) throws Exception {
		HomeSlidingMenuActivity a = openList(server.port(), items);
		// The count fills in asynchronously once promotions are matched; tapping earlier would
		// show no suggestion.
		Waits.until(() -> "1".equals(text(row(a, "latte"), R.id.wish_generic_row_suggestions_count_textview)));
		row(a, "latte").performClick();
		Waits.settle();
		return a;
	}

	private static View addButton(View row) {
		return row.findViewById(R.id.wish_promo_row_add_button);
	}

	@Test
	public void suggestionBecomesAPromoEntry() throws Exception {
		HomeSlidingMenuActivity a = openSuggestions("latte");
		View suggestion = row(a, "Latte intero fresco");
		assertEquals(View.VISIBLE, addButton(suggestion).getVisibility());
		addButton(suggestion).performClick();
		Waits.settle();
		// The row is looked up again because it is redrawn as a listed promotion: add button
		// hidden, quantity shown.
		View promo = row(a, "Latte intero fresco");
		assertEquals(View.GONE, addButton(promo).getVisibility());
		assertEquals(View.VISIBLE, promo.findViewById(R.id.wish_promo_row_qty_textview).getVisibility());
		// Reopening starts a sync; the server list then holds exactly one product, id 1002.
		reopen(a);
		Waits.until(() -> serverItems(server.port(), "prodotti").length() == 1);
		assertEquals("1002", serverItems(server.port(), "prodotti").getJSONObject(0).getString("id"));
	}

	@Test
	public void promotionAlreadyListedIsRefused() throws Exception {
		HomeSlidingMenuActivity a = openSuggestions("latte", "1002*1");
		// 1002 is already on the list, so pressing each visible add button runs into the duplicate
		// check.
		for (View v : rows(a)) if (v.findViewById(R.id.wish_promo_row_add_button) != null && addButton(v).getVisibility() == View.VISIBLE) addButton(v).performClick();
		Waits.settle();
		assertEquals(a.getString(R.string.wishlist_product_already_insert), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
