/*
 * Tests the smartlist screens end to end against the test server. It covers the first
 * synchronisation on opening, local edits kept in SmartlistDatabase as pending operations and sent
 * when the screen is left, the detail screen's validation, pull-to-refresh and a failed sync.
 * Every test logs in first. Screens started for result are built by hand from the intent their
 * starter queued, and returnResult feeds their result back, so each step needs the previous screen
 * to have started the next.
 */
package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.database.SmartlistDatabase;
import com.jalvefen.smartbip.android.dto.SmartlistHistoryItemDto;
import com.jalvefen.smartbip.android.dto.SmartlistItemDto;
import com.jalvefen.smartbip.android.models.smartlist.PendingOperation;
import com.jalvefen.smartbip.android.models.smartlist.SmartlistItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.*;

import testsupport.*;

public class SmartlistTest extends AppTest {

	/**
	 * Every test here needs a logged-in customer, because synchronisation talks to the customer's
	 * portal account.
	 */
	@Before
	public void loggedIn() {
		Customer.login();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.shoplist_listview);
	}

	/**
	 * Takes the most recent dialog as the synchronisation progress dialog: false when none was
	 * shown or it is dismissed, so it is reliable only while no other dialog opens after it.
	 */
	private static boolean syncing() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/** Opens the smartlist as the base home does and waits for its first synchronisation. */
	private SmartlistActivity openSynced() {
		SmartlistActivity a = BaseHome.open(R.id.home_shoplist_button, SmartlistActivity.class);
		Waits.until(() -> !syncing());
		return a;
	}

	/** Runs the result of a screen started for result back into the screen that started it. */
	private static void returnResult(Activity from, Activity to) {
		// getNextStartedActivity removes the queued intent, so this runs once per started screen,
		// after that screen has set its result.
		Shadows.shadowOf(from).receiveResult(Shadows.shadowOf(from).getNextStartedActivity(), Shadows.shadowOf(to).getResultCode(),
				Shadows.shadowOf(to).getResultIntent());
	}

	/**
	 * Calls a portal path with the test customer's credentials and no body, and returns the
	 * response text.
	 */
	private String portal(String path) throws Exception {
		return PortalClient.call(server, "gscirea", "Libero1982", path, null);
	}

	@Test
	public void synchronisesThenBackSendsTheLocalEdits() throws Exception {
		SmartlistActivity a = openSynced();
		a.findViewById(R.id.shoplist_footer_history_button).performClick();
		assertEquals(1 + 5, list(a).getAdapter().getCount()); // section + the past baskets' products
		SmartlistDatabase db = new SmartlistDatabase(a).open();
		// The first synchronisation also stored the categories, 6 of them from the test server.
		assertEquals(6, db.fetchAllCategories().size());

		// add a product: detail screen, scan its code (known from history), favourite, confirm
		a.findViewById(R.id.shoplist_footer_list_button).performClick();
		a.findViewById(R.id.shoplist_footer_add_button).performClick();
		// peek rather than get leaves the intent queued, so returnResult(a, detail) can still take
		// it once the detail screen finishes.
		SmartlistDetailActivity detail = Robolectric.buildActivity(SmartlistDetailActivity.class, Shadows.shadowOf(a).peekNextStartedActivity()).setup().get();
		detail.findViewById(R.id.shoplist_detail_scancode_button).performClick();
		SmartlistDetailScannerActivity scanner = Robolectric.buildActivity(SmartlistDetailScannerActivity.class,
				Shadows.shadowOf(detail).peekNextStartedActivity()).setup().get();
		// A camera frame carrying the EAN-13 of that code; the scanner finishes once it decodes
		// it.
		Frames.scan(Frames.nv21(BarcodeFormat.EAN_13, "8076802085837", true));
		Waits.until(scanner::isFinishing);
		// Hands the scanned code to the detail screen, which fills the description from the
		// history synchronised earlier.
		returnResult(detail, scanner);
		assertEquals("Spaghetti n.5 500 g", ((EditText) detail.findViewById(R.id.shoplist_detail_description_edittext)).getText().toString());
		detail.findViewById(R.id.shoplist_detail_favorite_togglebutton).performClick();
		((ViewGroup) detail.findViewById(R.id.actionbar_button_right_layout)).getChildAt(0).performClick();
		// Saving finished the detail screen; its result puts the item at row 1, after the section
		// row.
		returnResult(a, detail);
		// The new item's code in that row confirms the list shows it.
		assertEquals("8076802085837", ((SmartlistItemDto) list(a).getAdapter().getItem(1)).getItem().getCode());

		// a second list from the list manager
		a.findViewById(R.id.shoplist_footer_lists_button).performClick();
		SmartlistManagerActivity manager = Robolectric.buildActivity(SmartlistManagerActivity.class,
				Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
		// The add button asks for a name in a dialog; confirming it creates a second list beside
		// the existing one.
		manager.findViewById(R.id.smartlist_footer_add_button).performClick();
		Waits.settle();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) name.findViewById(R.id.dialog_list_edittext)).setText("Festa");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(2, ((ListView) manager.findViewById(R.id.smartlist_manager_listview)).getAdapter().getCount());

		// Nothing has been sent yet: the favourite toggle waits as one pending Favorite operation
		// and the list edits as two Smartlist operations.
		assertEquals(1, db.fetchAllPendingOperationsByType(PendingOperation.Type.Favorite).size());
		assertEquals(2, db.fetchAllPendingOperationsByType(PendingOperation.Type.Smartlist).size());

		// Leaving the screen sends the pending operations; the portal must then hold the
		// favourite, the new list and the item, and no Smartlist operation may stay queued.
		a.onBackPressed();
		Waits.until(a::isFinishing);
		assertTrue(portal("v2/favs").contains("8076802085837"));
		String lists = portal("v2/lists");
		assertTrue(lists.contains("Festa") && lists.contains("Spaghetti n.5 500 g"));
		assertEquals(0, db.fetchAllPendingOperationsByType(PendingOperation.Type.Smartlist).size());
		db.close();
	}

	@Test
	public void clearedDescriptionKeepsTheStoredItem() {
		SmartlistActivity a = openSynced();
		// Stores an item straight into the current list's database rows, so the detail screen
		// edits an item that already exists.
		SmartlistItem item = new SmartlistItem();
		item.setListId(MSSApplication.getPreferences().getSmartlistId());
		item.setCode("8076802085837");
		item.setDescription("Spaghetti n.5 500 g");
		item.setAmount(1);
		SmartlistDatabase db = new SmartlistDatabase(a).open();
		db.saveSmartlistItem(item);

		SmartlistDetailActivity detail = Robolectric.buildActivity(SmartlistDetailActivity.class,
				new Intent(a, SmartlistDetailActivity.class).putExtra(SmartlistDetailActivity.EXTRA_SHOPLISTITEM, item)).setup().get();
		((EditText) detail.findViewById(R.id.shoplist_detail_description_edittext)).setText("");
		((ViewGroup) detail.findViewById(R.id.actionbar_button_right_layout)).getChildAt(0).performClick();
		// Saving with an empty description is refused with the product error dialog.
		assertEquals(detail.getString(R.string.smartlist_error_product), Screens.dialogMessage());
		// The refused save leaves the stored item in the database.
		assertTrue(db.fetchSmartlistItemsFromListId(item.getListId()).stream().anyMatch(i -> item.getCode().equals(i.getCode())));
		db.close();
	}

	@Test
	public void pullToRefreshSynchronisesAgain() throws Exception {
		SmartlistActivity a = openSynced();
		// another device adds a favourite
		PortalClient.call(server, "gscirea", "Libero1982", "v2/favs",
				"{\"updates\":[{\"code\":\"8005360202264\",\"description\":\"Caffè macinato 250 g\",\"amount\":1}]}");

		ListView l = list(a);
		// Simulates a pull: down at y 10, then a move down by the list's whole height; all events
		// share time t.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_MOVE, 10 + l.getHeight()}})
			l.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		Waits.until(() -> !syncing());
		a.findViewById(R.id.shoplist_footer_favorites_button).performClick();
		// The favourites view shows a section row plus the one favourite added on the server, so 2
		// rows.
		Waits.until(() -> l.getAdapter().getCount() == 2);
		assertEquals("8005360202264", ((SmartlistHistoryItemDto) l.getAdapter().getItem(1)).getItem().getCode());
	}

	@Test
	public void networkFailureToasts() {
		// With the server stopped, the sync started on opening fails; the error toast must show
		// and the progress dialog must still close.
		server.stop();
		SmartlistActivity a = BaseHome.open(R.id.home_shoplist_button, SmartlistActivity.class);
		String error = a.getString(R.string.smartlist_error_network_synchronize);
		Waits.until(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		Waits.until(() -> !syncing());
	}
}
