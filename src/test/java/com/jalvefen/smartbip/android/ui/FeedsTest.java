/*
 * Checks the activity feed screen of a logged-in user. The feed lists past shoppings and payments,
 * a tap on a row opens its bill, and the pay button filters the list down to payments. When the
 * server is stopped, the screen shows a network error and closes after OK.
 */
package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.*;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.ActionFeedDto;
import com.jalvefen.smartbip.android.ui.widgets.DialogBill;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Waits;

public class FeedsTest extends AppTest {

	@Before
	public void loggedIn() {
		// Every test needs a signed-in customer, because the feed is loaded for that user.
		Customer.login();
	}

	private static ListView list(FeedsActivity a) {
		return (ListView) a.findViewById(R.id.action_feed_listview);
	}

	/**
	 * Adapter items are ActionFeedDto objects, and a row's basket, tags and store name are read
	 * through getItem().
	 */
	private static ActionFeedDto row(FeedsActivity a, int i) {
		return (ActionFeedDto) list(a).getAdapter().getItem(i);
	}

	@Test
	public void listsPastShoppingsAndPaymentsByTagAndOpensTheBill() {
		FeedsActivity a = BaseHome.open(R.id.home_activities_button, FeedsActivity.class);
		// The server returns two entries, and the adapter adds one more item after them, so the
		// count to wait for is 3.
		Waits.until(() -> list(a).getAdapter().getCount() == 2 + 1);
		assertEquals(1002, row(a, 0).getItem().getBasket());
		// Basket 1001 is a single entry carrying two tags, shopping and payment, not two separate
		// rows.
		assertEquals(2, row(a, 1).getItem().getTags().size()); // 1001: shopping and payment
		assertEquals("Ipermercato Il Girasole", row(a, 0).getItem().getStoreName());

		// Position 1 is basket 1001, so the bill shown is that basket's: three item rows, lane 3
		// and its transaction id.
		list(a).performItemClick(null, 1, 0);
		Waits.until(() -> ShadowDialog.getLatestDialog() instanceof DialogBill);
		Dialog bill = ShadowDialog.getLatestDialog();
		assertEquals(3, ((LinearLayout) bill.findViewById(R.id.bill_items_list_layout)).getChildCount());
		assertEquals("3", ((TextView) bill.findViewById(R.id.bill_lane_textview)).getText().toString());
		assertEquals("TX100001", ((TextView) bill.findViewById(R.id.bill_transaction_textview)).getText().toString());
		bill.dismiss();

		a.findViewById(R.id.activities_pay_button).performClick();
		// After filtering to payments, only basket 1001 is left, plus the extra adapter item.
		Waits.until(() -> list(a).getAdapter().getCount() == 1 + 1);
		assertEquals(1001, row(a, 0).getItem().getBasket());
	}

	@Test
	public void networkFailureShowsFeedNetworkErrorAndCloses() {
		server.stop();
		FeedsActivity a = BaseHome.open(R.id.home_activities_button, FeedsActivity.class);
		String error = a.getString(R.string.feed_network_error);
		// String.valueOf turns the dialog's CharSequence message into a String, so equals compares
		// text rather than object types.
		Waits.until(() -> error.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button ends the activity, and the test waits until it is finishing.
		Waits.until(a::isFinishing);
	}
}
