/*
 * Checks the wishlist footer that switches to another saved list. openList puts one or two lists
 * on the server, signs in, slides the list panel open and waits for the first list's item. With a
 * second list, the footer opens a dialog that offers only the other list, and using it replaces
 * the items shown. With a single list, the footer click shows no new dialog.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static com.jalvefen.smartbip.android.ui.fragments.WishlistScreen.*;
import static org.junit.Assert.*;
import static testsupport.Screens.text;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.Waits;

public class SwitchWishlistTest extends AppTest {
	private HomeSlidingMenuActivity openList(boolean another) throws Exception {
		serverList(server.port(), "Spesa", "pane");
		if (another) serverList(server.port(), "Festa", "torta");
		HomeSlidingMenuActivity a = signedInHome();
		a.findViewById(R.id.actionbar_slide_list_layout).performClick();
		// Waiting for the "pane" row makes sure the first list is on screen before any footer
		// action.
		Waits.until(() -> row(a, "pane") != null);
		return a;
	}

	@Test
	public void footerSwitchesToAnotherList() throws Exception {
		HomeSlidingMenuActivity a = openList(true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.wishlist_changelist_textview).getVisibility());
		a.findViewById(R.id.wishlist_changelist_textview).performClick();
		Waits.settle();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lists = d.findViewById(R.id.wishlist_listview);
		// The list already in use is not offered, so the dialog holds just the one other list.
		assertEquals(1, lists.getAdapter().getCount());
		View festa = lists.getAdapter().getView(0, null, lists);
		assertEquals("Festa", text(festa, R.id.wishlist_row_title_textview));
		festa.findViewById(R.id.wishlist_row_use_button).performClick();
		Waits.until(() -> row(a, "torta") != null);
		// Choosing a list closes the dialog and removes the previous list's items.
		assertFalse(d.isShowing());
		assertNull(row(a, "pane"));
	}

	@Test
	public void noDialogWithoutAnotherList() throws Exception {
		HomeSlidingMenuActivity a = openList(false);
		// Any dialog shown earlier is kept, so the check proves that the footer click opened no
		// new one.
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.wishlist_changelist_textview).performClick();
		Waits.settle();
		assertSame(before, ShadowDialog.getLatestDialog());
	}
}
