/*
 * Checks the sign-in that home runs at start-up. Good stored credentials store the user, the card
 * as app id and the favourite store. Refused credentials clear the credentials, user, card and
 * favourite store.
 */
package it.auchan.cassaxpress.services.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.CredentialsSerializable;
import com.jalvefen.smartbip.android.models.shop.Shop;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Waits;

/** With stored credentials Home signs in by itself and refreshes the favourite store. */
public class AutoSignInTest extends AppTest {

	@Test
	public void homeSignsInAndStoresUserCardAndFavouriteStore() {
		MSSApplication.storeCredentials(new CredentialsSerializable("gscirea", "Libero1982"));
		HomeSlidingMenuActivity home = Robolectric.buildActivity(HomeSlidingMenuActivity.class).setup().get();
		// Waiting for the favourite store and then for the pager's adapter ensures sign-in and
		// home content have both finished before the checks.
		Waits.until(() -> MSSApplication.retrieveFavoriteShop() != null);
		ViewPager pager = home.findViewById(R.id.house_pager);
		Waits.until(() -> pager.getAdapter() != null);

		assertEquals("42", MSSApplication.retrieveUser().getId());
		// The card number from the login answer is stored as the app id.
		assertEquals(Customer.SCIREA_CARD, MSSApplication.getPreferences().getAppId());
		Shop shop = MSSApplication.retrieveFavoriteShop();
		assertEquals("12", shop.getId());
		assertEquals("Ipermercato Il Girasole", shop.getName());
	}

	@Test
	public void refusedLoginClearsUserCredentialsAndFavouriteStore() {
		MSSApplication.storeCredentials(new CredentialsSerializable("gscirea", "sbagliata"));
		// An empty Shop and the card are stored first, so the test can see that the refused login
		// clears them.
		MSSApplication.storeFavoriteShop(new Shop());
		MSSApplication.getPreferences().setAppId(Customer.SCIREA_CARD);
		Robolectric.buildActivity(HomeSlidingMenuActivity.class).setup();
		Waits.until(() -> MSSApplication.getPreferences().getAppId() == null); // cleared after the rest

		assertNull(MSSApplication.retrieveCredentials());
		assertNull(MSSApplication.retrieveUser());
		assertNull(MSSApplication.retrieveFavoriteShop());
	}
}
