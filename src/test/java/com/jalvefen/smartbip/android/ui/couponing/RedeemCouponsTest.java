/*
 * Runs coupon redemption against the test server from two entry points: the coupons screen's use
 * button followed by a scanned lane code, and the end-of-shopping screen. Both reach the process
 * screen. There process presses use, waits for the summary dialog, keeps its rows in summary and
 * waits for the screen to finish, so callers can then read its result intent. A scanned code
 * naming a store but no lane must show the error and start nothing.
 */
package com.jalvefen.smartbip.android.ui.couponing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.instore.InStore;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Frames;
import testsupport.Screens;
import testsupport.Waits;

/** Redeem coupons at the till (coupons screen "use" and lane code, or end screen), process. */
public class RedeemCouponsTest extends AppTest {

	/**
	 * Rows of the last summary dialog, set by process; each reads as the coupon title, " - " and
	 * its formatted discount.
	 */
	private CharSequence[] summary;

	/** Presses "use" on the process screen (every coupon preselected) and closes the summary. */
	private CouponingProcessActivity process(Intent toProcess) {
		CouponingProcessActivity process = InStore.open(toProcess);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame passes: the rows are on show
		process.findViewById(R.id.coupon_process_button).performClick();
		// The summary dialog is recognised by its title, so an earlier dialog cannot end the wait.
		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Coupon Utilizzati".contentEquals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		summary = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Waits.until(process::isFinishing);
		return process;
	}

	@Test
	public void laneCodeThenProcessRedeemsAllCoupons() throws Exception {
		InStore.shop(server, "4015400031970");
		Activity coupons = InStore.open(ActivityType.Coupons);
		coupons.findViewById(R.id.coupon_use_button).performClick();
		Activity scanner = InStore.open(InStore.next(coupons, ActivityType.CouponingStartScanner));
		// The lane code for lane 1 in a QR frame; scanning it starts the process screen.
		Frames.scan(Frames.nv21(BarcodeFormat.QR_CODE, server.laneCode(1), false));
		CouponingProcessActivity process = process(InStore.next(scanner, ActivityType.CouponingProcess));
		// All three offered coupons were preselected, so the summary lists all three.
		assertEquals(3, summary.length);
		assertEquals("2 euro sui prodotti per la casa - " + FormatterHelper.formatPrice(process, 2.0), summary[2].toString());
		// The result carries the total discount of the coupons used, 3.0.
		assertEquals(3.0, Shadows.shadowOf(process).getResultIntent().getDoubleExtra("ExtraResultProcessCoupons", 0), 0.001);
		// A new till session on the same lane is offered an empty coupon list, so every coupon was
		// redeemed.
		String again = InStore.post(server, "smartbip-cpc-couponing/api/term/start", "{\"shopLane\":1,\"customerCard\":\"" + Customer.SCIREA_CARD + "\"}");
		assertTrue("no coupons left to offer: " + again, again.contains("\"coupons\":[]"));
	}

	@Test
	public void endScreenPriceDropsByTheCouponsUsed() {
		InStore.shop(server, "4015400031970", "8012666013913", "999999900012"); // 12,90 + 1,29 less 0,40 off
		Activity end = InStore.open(ActivityType.EndShopping);
		Screens.click(end, "Usa i coupon");
		Intent toProcess = InStore.next(end, ActivityType.CouponingProcess);
		CouponingProcessActivity process = process(toProcess);
		// Feeds the process result back to the end screen, as the system would for a screen
		// started for result.
		Shadows.shadowOf(end).receiveResult(toProcess, Shadows.shadowOf(process).getResultCode(), Shadows.shadowOf(process).getResultIntent());
		// Worked total: 12.90 + 1.29 = 14.19, less 0.40 off, less 3.00 of coupons = 10.79.
		assertEquals(FormatterHelper.formatPrice(end, 14.19 - 0.40 - 3.00), Screens.text(end, R.id.endshop_price_textview));
	}

	@Test
	public void codeWithoutLaneShowsCouponErrorAndCloses() {
		Customer.login();
		Activity scanner = InStore.open(ActivityType.CouponingStartScanner);
		// A QR holding the store code rather than a lane code.
		Frames.scan(Frames.nv21(BarcodeFormat.QR_CODE, server.storeCode(), false));
		Screens.confirm(scanner.getString(R.string.coupons_network_error));
		Waits.until(scanner::isFinishing);
		// No process screen was started.
		assertNull(Shadows.shadowOf(scanner).getNextStartedActivity());
	}
}
