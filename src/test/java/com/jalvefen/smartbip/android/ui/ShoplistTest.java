/*
 * Checks that an item added to the local shopping list survives into a new instance of the screen.
 * This shows that the list is stored on the device and not only in the adapter.
 */
package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.*;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.ShoplistItemDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;
import testsupport.Waits;

/** The local shopping list that the base home opens when the smartlist is off. */
public class ShoplistTest extends AppTest {

	@Test
	public void addsAnItemThatStaysOnTheDevice() {
		ShoplistActivity a = Robolectric.buildActivity(ShoplistActivity.class).setup().get();
		ListView l = (ListView) a.findViewById(R.id.shoplist_listview);
		ListAdapter rows = l.getAdapter();
		// The adapter's last item is the "add" row, and a click on it opens the item dialog.
		int footer = rows.getCount() - 1;
		l.performItemClick(rows.getView(footer, null, l), footer, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.description_edittext)).setText("Pane");
		// One tap on plus raises the amount from its starting value to 2, which is checked below.
		dialog.findViewById(R.id.plus_button).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waits.settle();

		// A second, freshly built activity reads the list again, so the item must come from
		// storage.
		ShoplistActivity again = Robolectric.buildActivity(ShoplistActivity.class).setup().get();
		ListAdapter saved = ((ListView) again.findViewById(R.id.shoplist_listview)).getAdapter();
		// The saved item plus the add row gives a count of 2.
		assertEquals(1 + 1, saved.getCount());
		assertEquals("Pane", ((ShoplistItemDto) saved.getItem(0)).getItem().getDescription());
		assertEquals(2, ((ShoplistItemDto) saved.getItem(0)).getItem().getAmount());
	}
}
