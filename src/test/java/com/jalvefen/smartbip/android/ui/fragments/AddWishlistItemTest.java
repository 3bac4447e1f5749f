/*
 * Covers adding generic items to the shopping list. An item can be typed and saved, and the
 * store's matching promotions then show under it. An item can also be added while a sync's calls
 * wait in the network queue. Empty text is ignored and a repeated name is refused. Items reach the
 * server only through a sync, so each test waits on serverItems instead of checking right after
 * the click.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static com.jalvefen.smartbip.android.ui.fragments.WishlistScreen.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.wishlist.WishlistGenericItem;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;
import testsupport.Waits;

public class AddWishlistItemTest extends AppTest {
	@Test
	public void addedItemIsSavedAndShowsTheStorePromotions() throws Exception {
		HomeSlidingMenuActivity a = openList(server.port());
		((EditText) a.findViewById(R.id.wishlist_header_edittext)).setText("latte");
		a.findViewById(R.id.wishlist_add_button).performClick();
		// The matching promotion appears as its own row with a visible add button, and the header
		// field is cleared for the next entry.
		Waits.until(() -> row(a, "Latte intero fresco") != null);
		assertEquals(View.VISIBLE, row(a, "Latte intero fresco").findViewById(R.id.wish_promo_row_add_button).getVisibility());
		assertEquals("", ((EditText) a.findViewById(R.id.wishlist_header_edittext)).getText().toString());
		assertEquals("latte", serverItems(server.port(), "prodotti_generici").getJSONObject(0).getString("nome_prodotto_generico"));
	}

	/** An item added after a sync's calls were queued, and before they ran, goes out with the next sync. */
	@Test
	public void itemAddedWhileASyncIsQueuedGoesOutWithTheNext() throws Exception {
		// A server list named Spesa exists before sign-in, so the home screen has a list to sync.
		serverList(server.port(), "Spesa");
		HomeSlidingMenuActivity a = signedInHome();
		WishlistService w = Manager.getServiceFactory().getWishlistService();
		// Queues the sync calls for store 12 without running them.
		w.syncWithoutExecute("12", null, null);
		WishlistGenericItem latte = new WishlistGenericItem();
		latte.setInternalId(UUID.randomUUID().toString());
		latte.setName("latte");
		// Added locally after the sync was queued and before it ran.
		w.addItemToCurrentList(latte);
		// Runs the queued calls synchronously; the item then reaches the server with the sync that
		// opening the list starts.
		MSSApplication.getWebNetworkClient().getMainQueue().executeSync();
		a.findViewById(R.id.actionbar_slide_list_layout).performClick();
		Waits.until(() -> serverItems(server.port(), "prodotti_generici") != null
				&& serverItems(server.port(), "prodotti_generici").length() > 0);
		assertEquals("latte", serverItems(server.port(), "prodotti_generici").getJSONObject(0).getString("nome_prodotto_generico"));
	}

	@Test
	public void emptyTextIsIgnoredAndSameNameIsRefused() throws Exception {
		HomeSlidingMenuActivity a = openList(server.port());
		// Adding with empty text creates no row.
		a.findViewById(R.id.wishlist_add_button).performClick();
		Waits.settle();
		assertTrue(rows(a).isEmpty());
		EditText edit = a.findViewById(R.id.wishlist_header_edittext);
		edit.setText("latte");
		// Pressing enter in the field adds the item as the add button does.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Waits.until(() -> row(a, "latte") != null);
		// the sync sends "latte": the stand-in holds it before "LATTE" is tried
		Waits.until(() -> serverItems(server.port(), "prodotti_generici") != null
				&& serverItems(server.port(), "prodotti_generici").length() > 0);
		// A name differing only in case counts as the same item and is refused.
		edit.setText("LATTE");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Waits.settle(); // nothing more goes out
		assertEquals(a.getString(R.string.wishlist_product_already_insert), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Only the first entry reached the server.
		assertEquals(1, serverItems(server.port(), "prodotti_generici").length());
	}
}
