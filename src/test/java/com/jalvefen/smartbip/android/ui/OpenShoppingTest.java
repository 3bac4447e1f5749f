/*
 * Covers opening a basket by scanning a store code, and the errors on the way. The store code
 * names a WiFi SSID, so the phone must be on that network. A missing loyalty card, a QR code that
 * is not a store code, a wrong or absent network, or a failed SSH tunnel each show their own
 * message and open no basket. Basket id 1002 is the newest of the customer's past baskets on the
 * server, so asserting it proves that no new basket was made.
 */
package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;

import it.auchan.cassaxpress.ui.shopping.AuchanOpenShoppingActivity;

import java.security.KeyPairGenerator;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import stubs.server.SshGateway;
import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Screens;

public class OpenShoppingTest extends AppTest {

	@Test
	public void storeCodeOpensBasket() {
		// Without this, the scan below would fail with the WiFi-not-connected message that the
		// fourth test checks.
		Shopper.onWifi("CassaSelf"); // the store's WiFi, which its code names
		ActivityController<ShoppingContainerActivity> shop = Shopper.open(server.storeCode("CassaSelf"));
		int id = server.lastBasketId(Customer.SCIREA_CARD);
		// State 0 is an open basket. It changes to 1 only when the lane code is scanned.
		assertEquals(0, server.basketState(id));
		assertEquals("Ipermercato Il Girasole", Screens.text(shop.get(), R.id.basket_shopname_textview));
		// The shopping container opens on its second page (index 1), which is the basket.
		assertEquals(1, ((android.support.v4.view.ViewPager) shop.get().findViewById(R.id.pager)).getCurrentItem());
		assertEquals(id, MSSApplication.getPreferences().getBasketId());
		// Besides the basket id, the app keeps a positive progressive number for the session.
		assertTrue(MSSApplication.getPreferences().getProgrId() > 0);
	}

	@Test
	public void noCardGivesItsMessage() {
		// No app id is set here, so the user has no card and the menu entry stops with an alert
		// before any scanner opens.
		HomeSlidingMenuActivity home = Shopper.home();
		Screens.tapMenu(home, R.string.start_new_shopping);
		assertEquals(home.getString(R.string.error_fidelity_card_not_registered), Screens.alert());
	}

	@Test
	public void notAStoreCodeGivesBadCodeMessage() {
		MSSApplication.getPreferences().setAppId(Customer.SCIREA_CARD);
		// Shopper.openScanner goes through the menu and the help dialog, so this is the retailer's
		// open-shopping scanner.
		Activity scanner = Shopper.openScanner();
		assertEquals(AuchanOpenShoppingActivity.class, scanner.getClass());
		// Any QR text that is not a store code gets the barcode error, and OK closes the scanner.
		Shopper.scanQr("https://example.org/not-a-store");
		assertEquals(scanner.getString(R.string.open_shopping_barcode_error), Screens.dialogMessage());
		Screens.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(scanner.isFinishing());
		assertEquals(1002, server.lastBasketId(Customer.SCIREA_CARD));
	}

	@Test
	public void wifiOffOrOtherWifiGivesItsMessage() {
		MSSApplication.getPreferences().setAppId(Customer.SCIREA_CARD);
		Activity scanner = Shopper.openScanner();
		// No network is set, so the message is the "not connected" one, formatted with the SSID
		// taken from the store code.
		Shopper.scanQr(server.storeCode("CassaSelf"));
		assertEquals(String.format(scanner.getString(R.string.wifi_not_connected_with_ssid_error), "CassaSelf"), Screens.dialogMessage());
		Screens.answer(DialogInterface.BUTTON_POSITIVE);
		// Connected, but to a different SSID, the message becomes the "wrong network" one.
		Shopper.onWifi("Ospiti");
		scanner = Shopper.openScanner();
		Shopper.scanQr(server.storeCode("CassaSelf"));
		assertEquals(String.format(scanner.getString(R.string.wifi_wrong_network_with_ssid_error), "CassaSelf"), Screens.dialogMessage());
	}

	@Test
	public void tunnelCodeWithShippedKeyGivesOpenError() throws Exception {
		MSSApplication.getPreferences().setAppId(Customer.SCIREA_CARD);
		// The gateway is given the public half of a 1024-bit RSA pair made here, so nothing the
		// app carries can match it.
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		SshGateway gw = server.startSshGateway(g.generateKeyPair().getPublic());
		Activity scanner = Shopper.openScanner();
		Shopper.scanQr(server.sshStoreCode(gw, "cassa", ""));
		assertEquals(scanner.getString(R.string.open_shopping_error), Screens.dialogMessage());
		// The failed login leaves no SSH connection open, and no basket is made.
		assertFalse(MSSApplication.getPrimaryNetworkClient().isConnectedToSSH());
		assertEquals(1002, server.lastBasketId(Customer.SCIREA_CARD));
	}
}
