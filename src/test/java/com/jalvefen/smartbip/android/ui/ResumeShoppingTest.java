/*
 * Checks "resume shopping" from the side menu. With the server still holding the basket, the same
 * open basket comes back. After the server restarts with no baskets, the app offers retry or new,
 * and choosing new clears the stored id and starts the open-shopping scanner.
 */
package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;

import it.auchan.cassaxpress.ui.shopping.AuchanOpenShoppingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StandInServer;
import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Screens;
import testsupport.Waits;

public class ResumeShoppingTest extends AppTest {

	@Test
	public void resumeBringsBackSameBasket() {
		// Opening a basket stores its id in preferences, which is what the resume entry reads.
		Shopper.open(server.storeCode());
		int id = MSSApplication.getPreferences().getBasketId();
		HomeSlidingMenuActivity home = Shopper.home();
		Screens.tapMenu(home, R.string.resume_shopping);
		// The resume step starts the shopping screen asynchronously, so the test waits for the
		// start before building it.
		Shopper.waitStarted(home);
		ShoppingContainerActivity shop = Shopper.next(home);
		Waits.until(() -> Shopper.basketShown(shop));
		assertEquals(id, server.lastBasketId(Customer.SCIREA_CARD));
		assertEquals(id, MSSApplication.getPreferences().getBasketId());
		// The basket is still in state 0, so resuming did not freeze or replace it.
		assertEquals(0, server.basketState(id));
	}

	@Test
	public void unknownBasketOffersRetryOrNew() {
		Shopper.open(server.storeCode());
		server.stop();
		// The restarted server on the same port no longer knows the id the app still keeps, so
		// resuming fails with the retry-or-new question.
		server = StandInServer.start(server.port());
		HomeSlidingMenuActivity home = Shopper.home();
		Screens.tapMenu(home, R.string.resume_shopping);
		assertEquals(home.getString(R.string.retry_or_new_shopping), Screens.dialogMessage());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button chooses a new shopping: the stored basket id becomes 0 and the
		// open-shopping scanner opens.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Waits.settle();
		assertEquals(0, MSSApplication.getPreferences().getBasketId());
		assertEquals(AuchanOpenShoppingActivity.class, Shopper.next(home).getClass());
	}
}
