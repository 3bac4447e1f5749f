package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.instore.InStore;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Screens;
import testsupport.Waits;

/** Start shopping by tapping an NFC tag (NDEF text record, id 1, payload = store code). */
public class NfcStartShoppingTest extends AppTest {

	/** Taps a tag holding one UTF-8 text record ("it", id 1) with this text on the NFC home screen. */
	private static Activity tap(String text) {
		Customer.login();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Manager.getActivityFactory().getClassFor(ActivityType.NFCEnabled).asSubclass(Activity.class)).setup();
		byte[] payload = ("\u0002it" + text).getBytes(StandardCharsets.UTF_8);
		NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, "1".getBytes(StandardCharsets.US_ASCII), payload);
		c.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {new NdefMessage(new NdefRecord[] {record})}));
		return c.get();
	}

	@Test
	public void storeTagOpensBasketAndTheEntranceScanner() {
		Activity home = tap(server.storeCode());
		InStore.next(home, ActivityType.OpenShopping);
		assertEquals(1003, server.lastBasketId(Customer.SCIREA_CARD)); // a new open basket after the two past ones
		assertEquals(0, server.basketState(1003));
	}

	@Test
	public void invalidPayloadShowsItsError() {
		Activity home = tap("Wrong Code");
		Screens.dialog(home.getString(R.string.open_shopping_barcode_error));
		Waits.settle();
		assertNull(Shadows.shadowOf(home).getNextStartedActivity());
		assertEquals(1002, server.lastBasketId(Customer.SCIREA_CARD)); // no basket opened
	}
}
