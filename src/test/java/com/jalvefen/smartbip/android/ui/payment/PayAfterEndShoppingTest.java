package com.jalvefen.smartbip.android.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.instore.InStore;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

/**
 * Job 19: pay with the phone after the end of shopping; a failed payment leads to the
 * not-completed screen (retry, or pay at the lane). The retailer build hides the mobile-payment
 * buttons (payment disabled); the tests press them as the layouts declare them.
 */
public class PayAfterEndShoppingTest extends AppTest {
	private int basket;

	/** Basket frozen at lane 1 (as the product scanner leaves it), end screen, pay with mobile. */
	private Intent pinFromEndScreen() {
		ShoppingService shopping = InStore.shop(server, "8003495300404", "999999900012");
		shopping.setShopLane(1);
		basket = server.lastBasketId(InStore.SCIREA);
		Class<? extends Activity> end = Manager.getActivityFactory().getClassFor(ActivityType.EndShopping).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(end).setup().get();
		screen.findViewById(R.id.endshop_payment_button).performClick();
		Intent pin = InStore.next(screen);
		assertEquals(PaymentPinActivity.class.getName(), pin.getComponent().getClassName());
		return pin;
	}

	private static PaymentNotCompletedActivity notCompleted(Activity from) {
		Intent i = InStore.next(from);
		assertEquals(PaymentNotCompletedActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(PaymentNotCompletedActivity.class, i).setup().get();
	}

	@Test
	public void wrongPinLeadsToNotCompletedWithServerMessage() {
		PaymentPinActivity pin = Robolectric.buildActivity(PaymentPinActivity.class, pinFromEndScreen()).setup().get();
		((EditText) pin.findViewById(R.id.pin_edittext)).setText("9999");
		InStore.click(pin, pin.getString(R.string.confirm));
		InStore.dialog(pin.getString(R.string.error_generic)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PaymentNotCompletedActivity failed = notCompleted(pin);
		assertEquals(pin.getString(R.string.payment_error_response) + " PIN errato",
				((TextView) failed.findViewById(R.id.error_message_textview)).getText().toString());
		assertEquals(1, server.basketState(basket));
	}

	@Test
	public void notCompletedRetriesCancelsAndPaysAtLane() {
		Intent first = pinFromEndScreen();
		PaymentPinActivity pin = Robolectric.buildActivity(PaymentPinActivity.class, first).setup().get();
		InStore.click(pin, pin.getString(R.string.cancel));
		InStore.dialog(pin.getString(R.string.payment_cancel)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PaymentNotCompletedActivity failed = notCompleted(pin);
		assertEquals(pin.getString(R.string.payment_error_response) + " Pagamento annullato",
				((TextView) failed.findViewById(R.id.error_message_textview)).getText().toString());

		failed.findViewById(R.id.endshop_payment_button).performClick();
		Intent retry = InStore.next(failed);
		assertEquals(PaymentPinActivity.class.getName(), retry.getComponent().getClassName());
		assertNotEquals(first.getStringExtra(PaymentPinActivity.Extra_TransactionId_String), retry.getStringExtra(PaymentPinActivity.Extra_TransactionId_String));

		InStore.click(failed, "Paga alla cassa");
		InStore.dialog(failed.getString(R.string.end_shopping_close_warning)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent home = InStore.next(failed);
		assertEquals(Manager.getActivityFactory().getClassFor(ActivityType.Home).getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(0, MSSApplication.getPreferences().getBasketId());
	}
}
