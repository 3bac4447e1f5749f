/*
 * Tests paying from the menu. The device is activated with PIN 2468 and two items are shopped.
 * Lane 2's QR code is scanned, the matching PIN is typed, and the completed screen must show the
 * total, transaction id and authorization code.
 */
package com.jalvefen.smartbip.android.ui.payment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.instore.InStore;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;

import org.junit.Test;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Frames;
import testsupport.Screens;

/** Pay with the phone from the menu (lane code scanned, device checked, PIN). */
public class PayFromMenuTest extends AppTest {

	@Test
	public void laneCodeThenRightPinShowsCompletedPayment() throws Exception {
		InStore.activate(server, "2468");
		InStore.shop(server, "8003495300404", "8005360202264");
		int basket = server.lastBasketId(Customer.SCIREA_CARD);

		PaymentStartScannerActivity scanner = InStore.open(ActivityType.PaymentStartScanner);
		Frames.scan(Frames.nv21(BarcodeFormat.QR_CODE, server.laneCode(2), false));
		Intent toPin = InStore.next(scanner, ActivityType.PaymentPin);
		PaymentPinActivity pin = InStore.open(toPin);
		// 4.98 is the expected basket total, formatted through FormatterHelper so the test follows
		// the app's price format.
		assertEquals(FormatterHelper.formatPrice(pin, 4.98), Screens.text(pin, R.id.total_price_textview));
		((EditText) pin.findViewById(R.id.pin_edittext)).setText("2468");
		Screens.click(pin, pin.getString(R.string.confirm));
		Intent done = InStore.next(pin, ActivityType.PaymentCompleted);

		PaymentCompletedActivity receipt = InStore.open(done);
		assertEquals(FormatterHelper.formatPrice(receipt, 4.98), Screens.text(receipt, R.id.total_price_textview));
		// The receipt's transaction id is the one generated for the PIN intent, so the id carries
		// through the whole flow.
		assertEquals(String.format(receipt.getString(R.string.your_transaction_id), toPin.getStringExtra(PaymentPinActivity.Extra_TransactionId_String)),
				Screens.text(receipt, R.id.transaction_id_textview));
		// The authorization code comes from the extra of the completed intent.
		assertEquals(receipt.getString(R.string.your_authorization_code) + done.getStringExtra(PaymentCompletedActivity.Extra_Authorization_Code_String),
				Screens.text(receipt, R.id.authorization_code_textview));
		// The server basket reaches state 3 after the payment.
		assertEquals(3, server.basketState(basket));
	}
}
