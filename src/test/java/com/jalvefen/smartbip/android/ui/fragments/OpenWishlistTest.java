/*
 * Tests the wishlist screen opened from the dashboard and from the action bar. The first test
 * checks synced items with their suggestion counts and a promo row. The second checks that a list
 * edited without a favourite store stays local. The last restarts the server so the session is
 * lost, then checks that logging in again with a wrong password ends in a toast.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static com.jalvefen.smartbip.android.ui.fragments.WishlistScreen.*;
import static org.junit.Assert.*;
import static testsupport.Screens.text;

import android.view.View;
import android.widget.EditText;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.CredentialsSerializable;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;
import testsupport.AppTest;
import testsupport.Waits;

public class OpenWishlistTest extends AppTest {
	@Test
	public void dashboardListShowsSyncedItemsWithPrices() throws Exception {
		// The second entry comes back as the promo row for Passata di pomodoro, with the quantity
		// 2 asserted below.
		serverList(server.port(), "Spesa", "latte", "1001*2");
		HomeSlidingMenuActivity a = signedInHome();
		a.findViewById(R.id.dashboard_list_button).performClick();
		// Waiting for a suggestion count of 1 makes sure the suggestions have answered, not just
		// the list.
		Waits.until(() -> row(a, "latte") != null && "1".equals(text(row(a, "latte"), R.id.wish_generic_row_suggestions_count_textview)));
		assertEquals(3, rows(a).size()); // section header, generic, promo
		View promo = row(a, "Passata di pomodoro");
		assertEquals("2", text(promo, R.id.wish_promo_row_qty_textview));
		assertEquals(View.GONE, promo.findViewById(R.id.wish_promo_row_price_textview).getVisibility());
		assertEquals("-30", text(promo, R.id.texview)); // the discount badge in place of the price
	}

	@Test
	public void withoutFavouriteStoreOnlyTheLocalListIsKept() throws Exception {
		HomeSlidingMenuActivity a = Home.open(); // its banners answer before it is left
		a.findViewById(R.id.actionbar_slide_list_layout).performClick();
		Waits.settle();
		((EditText) a.findViewById(R.id.wishlist_header_edittext)).setText("pane");
		a.findViewById(R.id.wishlist_add_button).performClick();
		Waits.settle();
		assertNotNull(row(a, "pane"));
		// No list reaches the server without a favourite store or a signed-in user.
		assertEquals(0, serverLists(server.port()).length());
		assertEquals(View.GONE, a.findViewById(R.id.wishlist_changelist_textview).getVisibility()); // no user stored
	}

	/** The stand-in restarts, so the session is gone: the list's first call gets a 401 and the app logs in again. */
	private HomeSlidingMenuActivity openAfterSessionLoss(String password, BooleanSupplier done) throws Exception {
		HomeSlidingMenuActivity a = signedInHome();
		int port = server.port();
		// Restarting on the same port keeps the app's server address valid while dropping the
		// sessions the server held.
		server.stop();
		server = StandInServer.start(port);
		MSSApplication.storeCredentials(new CredentialsSerializable("gscirea", password));
		a.findViewById(R.id.actionbar_slide_list_layout).performClick();
		Waits.until(() -> {
			// Each poll moves the main looper's clock 100 ms forward, so the delayed login runs
			// after a few polls.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the login waits 500 ms
			return done.getAsBoolean();
		});
		return a;
	}

	@Test
	public void failedLoginAfterUnauthorizedShowsToast() throws Exception {
		HomeSlidingMenuActivity a = openAfterSessionLoss("sbagliata", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.smartlist_error_network_synchronize), ShadowToast.getTextOfLatestToast());
	}
}
