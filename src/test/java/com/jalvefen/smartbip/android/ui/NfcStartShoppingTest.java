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
import testsupport.Waits;

/** Job 16: start shopping by tapping an NFC tag (NDEF text record, id 1, payload = store code). */
public class NfcStartShoppingTest extends AppTest {

	/** Taps a tag holding one UTF-8 text record ("it") with this id and text on the open screen. */
	private static ActivityController<? extends Activity> tap(String id, String text) {
		InStore.login();
		Class<? extends Activity> type = Manager.getActivityFactory().getClassFor(ActivityType.NFCEnabled).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type).setup();
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		byte[] payload = new byte[3 + t.length];
		payload[0] = 2;
		payload[1] = 'i';
		payload[2] = 't';
		System.arraycopy(t, 0, payload, 3, t.length);
		NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, id.getBytes(StandardCharsets.US_ASCII), payload);
		Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {new NdefMessage(new NdefRecord[] {record})});
		c.newIntent(tag);
		return c;
	}

	@Test
	public void storeTagOpensBasketAndTheEntranceScanner() {
		Activity home = tap("1", server.storeCode()).get();
		Intent next = InStore.next(home);
		assertEquals(Manager.getActivityFactory().getClassFor(ActivityType.OpenShopping).getName(), next.getComponent().getClassName());
		assertEquals(1003, server.lastBasketId(InStore.SCIREA)); // a new open basket after the two past ones
		assertEquals(0, server.basketState(1003));
	}

	@Test
	public void invalidPayloadShowsItsError() {
		Activity home = tap("1", "Wrong Code").get();
		InStore.dialog(home.getString(R.string.open_shopping_barcode_error));
		assertNull(Shadows.shadowOf(home).getNextStartedActivity());
		Waits.settle();
		assertEquals(1002, server.lastBasketId(InStore.SCIREA)); // no basket opened
	}
}
