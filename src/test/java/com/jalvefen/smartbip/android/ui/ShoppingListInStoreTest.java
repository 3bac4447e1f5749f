/*
 * Checks the in-store container's pager. The left sub-header button moves it to page 0, the
 * shopping list, where the not-in-shopping header stays hidden. A name typed and added there shows
 * up as a list row. The right button then returns the pager to page 1.
 */
package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvefen.smartbip.android.R;

import java.util.ArrayList;

import org.junit.Test;

import testsupport.AppTest;
import testsupport.Waits;

public class ShoppingListInStoreTest extends AppTest {

	@Test
	public void listPageShowsTheShoppingList() {
		ShoppingContainerActivity a = Shopper.open(server.storeCode()).get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// The left sub-header button selects page 0; settle lets the page change finish before the
		// pager is read.
		a.findViewById(R.id.actionbar_sub_header_left_button).performClick();
		Waits.settle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.GONE, a.findViewById(R.id.wishlist_header_not_in_shopping_layout).getVisibility());
		((EditText) a.findViewById(R.id.wishlist_header_edittext)).setText("Latte");
		a.findViewById(R.id.wishlist_add_button).performClick();
		Waits.settle();
		ListView list = (ListView) a.findViewById(R.id.wishlist_listview);
		boolean shown = false;
		// Walks only the data rows, skipping header and footer views, and inflates each row
		// through the adapter so rows off screen are searched too; any row holding the text sets
		// shown.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			ArrayList<View> found = new ArrayList<>();
			list.getAdapter().getView(i, null, list).findViewsWithText(found, "Latte", View.FIND_VIEWS_WITH_TEXT);
			shown |= !found.isEmpty();
		}
		assertTrue(shown);
		// The right sub-header button brings the pager back to page 1.
		a.findViewById(R.id.actionbar_sub_header_right_button).performClick();
		Waits.settle();
		assertEquals(1, pager.getCurrentItem());
	}
}
