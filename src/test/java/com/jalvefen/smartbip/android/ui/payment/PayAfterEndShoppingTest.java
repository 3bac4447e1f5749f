/*
 * Tests paying with the phone after ending shopping, and the not-completed screen that follows a
 * failed payment. pinFromEndScreen builds a frozen basket at lane 1 and moves from the end screen
 * to the PIN screen. notCompleted follows the next intent to the failure screen and checks its
 * text. The tests then drive a wrong PIN, a cancel, a retry and paying at the lane.
 */
package com.jalvefen.smartbip.android.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.instore.InStore;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;

import org.junit.Test;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Screens;

/** Pay after the end of shopping; failure → not completed (retry, pay at lane). The hidden buttons are pressed. */
public class PayAfterEndShoppingTest extends AppTest {

	/**
	 * Basket frozen at lane 1 as the product scanner leaves it, a discounted item in it; end screen,
	 * pay with mobile: the PIN screen asks for the total the end screen showed, net of the discount.
	 */
	private PaymentPinActivity pinFromEndScreen() {
		// The three scanned barcodes include the discounted item, and the lane is set so the
		// basket counts as frozen at lane 1.
		InStore.shop(server, "8003495300404", "8012666013913", "999999900012").setShopLane(1);
		Activity end = InStore.open(ActivityType.EndShopping);
		end.findViewById(R.id.endshop_payment_button).performClick();
		PaymentPinActivity pin = InStore.open(InStore.next(end, ActivityType.PaymentPin));
		// Comparing the two screens' formatted texts checks that the discounted total is passed
		// along unchanged.
		assertEquals(Screens.text(end, R.id.endshop_price_textview), Screens.text(pin, R.id.total_price_textview));
		return pin;
	}

	private static PaymentNotCompletedActivity notCompleted(Activity from, String message) {
		PaymentNotCompletedActivity failed = InStore.open(InStore.next(from, ActivityType.PaymentNotCompleted));
		// The shown error is the generic payment-error string, a space, then the server's message,
		// for example "PIN errato".
		assertEquals(failed.getString(R.string.payment_error_response) + " " + message, Screens.text(failed, R.id.error_message_textview));
		return failed;
	}

	@Test
	public void wrongPinLeadsToNotCompletedWithServerMessage() {
		PaymentPinActivity pin = pinFromEndScreen();
		((EditText) pin.findViewById(R.id.pin_edittext)).setText("9999");
		Screens.click(pin, pin.getString(R.string.confirm));
		// A wrong PIN first raises a generic error alert, which must be confirmed before the
		// not-completed screen opens.
		Screens.confirm(pin.getString(R.string.error_generic));
		notCompleted(pin, "PIN errato");
		// The server basket's state stays at 1, so the refused PIN did not change it.
		assertEquals(1, server.basketState(server.lastBasketId(Customer.SCIREA_CARD)));
	}

	@Test
	public void notCompletedRetriesCancelsAndPaysAtLane() {
		PaymentPinActivity pin = pinFromEndScreen();
		// Cancelling asks for confirmation, and confirming it reports a cancelled payment through
		// the same failure screen.
		Screens.click(pin, pin.getString(R.string.cancel));
		Screens.confirm(pin.getString(R.string.payment_cancel));
		PaymentNotCompletedActivity failed = notCompleted(pin, "Pagamento annullato");

		failed.findViewById(R.id.endshop_payment_button).performClick();
		Intent retry = InStore.next(failed, ActivityType.PaymentPin);
		// A retry builds a new PIN intent carrying a different transaction id from the first
		// attempt.
		assertNotEquals(pin.getIntent().getStringExtra(PaymentPinActivity.Extra_TransactionId_String), retry.getStringExtra(PaymentPinActivity.Extra_TransactionId_String));

		Screens.click(failed, "Paga alla cassa");
		// Paying at the lane shows a closing warning. Confirming it returns home with CLEAR_TOP
		// and resets the stored basket id to 0.
		Screens.confirm(failed.getString(R.string.end_shopping_close_warning));
		Intent home = InStore.next(failed, ActivityType.Home);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(0, MSSApplication.getPreferences().getBasketId());
	}
}
