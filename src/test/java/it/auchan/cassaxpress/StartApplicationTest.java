package it.auchan.cassaxpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.MSSNetworkClient;
import com.jalvefen.smartbip.android.models.CredentialsSerializable;
import com.jalvefen.smartbip.android.services.wishlist.api.GetWishlistsCall;

import it.app3.android.libs.network.CallQueue;
import it.auchan.cassaxpress.services.api.AuchanLoginCall;

import org.junit.Test;

import testsupport.AppTest;

/** The application's own start: its web and store clients share one cookie store. */
public class StartApplicationTest extends AppTest {

	@Test
	public void sessionCookieOfOneClientIsSentByTheOther() {
		MSSApplication.storeCredentials(new CredentialsSerializable("gscirea", "Libero1982"));
		CallQueue web = MSSApplication.getWebNetworkClient().createQueue();
		AuchanLoginCall login = new AuchanLoginCall();
		web.addCall(login);
		web.executeSync();
		assertEquals(Integer.valueOf(1), login.getLogin());

		// the primary client has no credentials: only the shared session cookie identifies the user
		MSSNetworkClient primary = MSSApplication.getPrimaryNetworkClient();
		assertTrue(primary.loadConnectionParametersFromCode(server.storeCode()));
		CallQueue store = primary.createQueue();
		GetWishlistsCall lists = new GetWishlistsCall("12");
		store.addCall(lists);
		store.executeSync();
		assertTrue(lists.isStatusCodeOk());
	}
}
