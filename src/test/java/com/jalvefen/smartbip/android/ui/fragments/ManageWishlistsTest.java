/*
 * Tests the wishlist settings screen, and the service behind it, against lists placed on the test
 * server. openSettings stores three lists, signs in and opens WishSettingsFragment, then waits
 * until it shows the two lists other than the current one. The tests then choose, create and
 * delete lists, and check the server's copy after reopen(a) forces a sync. The last test calls
 * WishlistService directly to check which renames reach the server.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static com.jalvefen.smartbip.android.ui.fragments.WishlistScreen.*;
import static org.junit.Assert.*;
import static testsupport.Screens.text;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.wishlist.Wishlist;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.Waits;

/** WishSettingsFragment, which no menu opens, tested from its own screen. */
public class ManageWishlistsTest extends AppTest {
	private HomeSlidingMenuActivity openSettings() throws Exception {
		// Spesa becomes the current list shown in the header; Festa and Grigliata are the two rows
		// under it.
		serverList(server.port(), "Spesa", "pane");
		serverList(server.port(), "Festa", "torta");
		serverList(server.port(), "Grigliata");
		HomeSlidingMenuActivity a = signedInHome();
		a.switchContent(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.WishSettingsFragment, null), 1);
		Waits.until(() -> otherLists(a).size() == 2);
		return a;
	}

	private static List<View> otherLists(HomeSlidingMenuActivity a) {
		return rows(a, R.id.wish_settings_listview);
	}

	@Test
	public void showsListsAndChoosesOne() throws Exception {
		HomeSlidingMenuActivity a = openSettings();
		assertEquals("Ipermercato Il Girasole", text(a.getWindow().getDecorView(), R.id.wishsettings_header_shop_favorite_textview));
		assertEquals("Spesa", text(a.getWindow().getDecorView(), R.id.wishsettings_header_selected_name_textview));
		View festa = otherLists(a).get(0);
		assertEquals("Festa", text(festa, R.id.wishlist_row_title_textview));
		// Using Festa switches to the list screen, which must show Festa's item, torta.
		festa.findViewById(R.id.wishlist_row_use_button).performClick();
		Waits.until(() -> a.findViewById(R.id.wishlist_listview) != null && row(a, "torta") != null);
	}

	@Test
	public void createsAListWithAName() throws Exception {
		HomeSlidingMenuActivity a = openSettings();
		a.findViewById(R.id.wishsettings_new_list_button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// An empty name keeps the dialog open with an error and adds no row.
		d.findViewById(R.id.dialog_save_wishlist_save_button).performClick(); // empty name
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.wishlist_error_empty_name), text(d.getWindow().getDecorView(), R.id.dialog_save_wishlist_error_textview));
		assertEquals(2, otherLists(a).size());
		((EditText) d.findViewById(R.id.dialog_save_wishlist_edittext)).setText("Cena");
		d.findViewById(R.id.dialog_save_wishlist_save_button).performClick();
		Waits.settle();
		// The new list is added after the two existing rows, at index 2.
		assertEquals("Cena", text(otherLists(a).get(2), R.id.wishlist_row_title_textview));
		reopen(a);
		// After reopening, the server holds four lists: the three stored plus Cena.
		Waits.until(() -> serverLists(server.port()).length() == 4);
		assertEquals("Cena", serverLists(server.port()).getJSONObject(3).getString("nome_lista"));
	}

	@Test
	public void deletesAListAfterConfirmation() throws Exception {
		HomeSlidingMenuActivity a = openSettings();
		a.findViewById(R.id.wishsettings_on_edit_toogle).performClick();
		// Row 1 is Grigliata; its delete button shows only after edit mode is switched on.
		View delete = otherLists(a).get(1).findViewById(R.id.wishlist_row_delete_button);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.wishlist_confirm_delete_list, "Grigliata"), Shadows.shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.settle();
		assertEquals(1, otherLists(a).size());
		reopen(a);
		// Two lists remain on the server: the three stored minus the deleted one.
		Waits.until(() -> serverLists(server.port()).length() == 2);
	}

	/** No screen renames (WishlistFragment.showDialogRenameWishlist has no caller): the journal rule, through the service. */
	@Test
	public void renamesAreSyncedAndANewListGoesOutUnderItsLastName() throws Exception {
		serverList(server.port(), "Spesa");
		HomeSlidingMenuActivity a = signedInHome();
		WishlistService w = Manager.getServiceFactory().getWishlistService();
		// Renaming the current, synced list must reach the server as a rename. The new list is
		// renamed twice before any sync, so it must go out once, under its last name, C.
		w.renameCurrentList("Spesa grande");
		Wishlist n = new Wishlist(UUID.randomUUID().toString(), null, "A", new Date());
		w.addWishlist(n);
		w.setCurrentWishlist(n);
		w.renameCurrentList("B");
		w.renameCurrentList("C");
		// Opening the list panel starts the sync that the waits below observe.
		a.findViewById(R.id.actionbar_slide_list_layout).performClick();
		Waits.until(() -> serverLists(server.port()).toString().contains("Spesa grande"));
		// The server holds two lists, the renamed Spesa grande and the new list, with no entries
		// for A or B.
		assertEquals(2, serverLists(server.port()).length());
		assertEquals("C", serverLists(server.port()).getJSONObject(1).getString("nome_lista"));
	}
}
