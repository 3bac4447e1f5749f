package com.jalvefen.smartbip.android.ui.payment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.instore.InStore;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import testsupport.AppTest;
import testsupport.Frames;
import testsupport.Waits;

/** Job 18: pay with the phone from the menu (lane code scanned, device checked, PIN). */
public class PayFromMenuTest extends AppTest {

	@Test
	public void laneCodeThenRightPinShowsCompletedPayment() throws Exception {
		InStore.activate(server, "2468");
		InStore.shop(server, "8003495300404", "8005360202264");
		int basket = server.lastBasketId(InStore.SCIREA);

		Class<? extends Activity> type = Manager.getActivityFactory().getClassFor(ActivityType.PaymentStartScanner).asSubclass(Activity.class);
		Activity scanner = Robolectric.buildActivity(type).setup().get();
		Frames.scan(Frames.nv21(BarcodeFormat.QR_CODE, server.laneCode(2), false));
		Waits.until(scanner::isFinishing);
		Intent toPin = Shadows.shadowOf(scanner).getNextStartedActivity();
		assertEquals(PaymentPinActivity.class.getName(), toPin.getComponent().getClassName());

		PaymentPinActivity pin = Robolectric.buildActivity(PaymentPinActivity.class, toPin).setup().get();
		assertEquals(FormatterHelper.formatPrice(pin, 4.98), ((TextView) pin.findViewById(R.id.total_price_textview)).getText().toString());
		((EditText) pin.findViewById(R.id.pin_edittext)).setText("2468");
		InStore.click(pin, pin.getString(R.string.confirm));
		Waits.until(pin::isFinishing);
		Intent done = Shadows.shadowOf(pin).getNextStartedActivity();
		assertEquals(PaymentCompletedActivity.class.getName(), done.getComponent().getClassName());

		PaymentCompletedActivity receipt = Robolectric.buildActivity(PaymentCompletedActivity.class, done).setup().get();
		assertEquals(FormatterHelper.formatPrice(receipt, 4.98), ((TextView) receipt.findViewById(R.id.total_price_textview)).getText().toString());
		String tx = ((TextView) receipt.findViewById(R.id.transaction_id_textview)).getText().toString();
		String auth = ((TextView) receipt.findViewById(R.id.authorization_code_textview)).getText().toString();
		assertEquals(3, server.basketState(basket));
		assertEquals(String.format(receipt.getString(R.string.your_transaction_id), toPin.getStringExtra(PaymentPinActivity.Extra_TransactionId_String)), tx);
		assertEquals(receipt.getString(R.string.your_authorization_code) + done.getStringExtra(PaymentCompletedActivity.Extra_Authorization_Code_String), auth);
	}
}
