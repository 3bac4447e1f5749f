package com.jalvefen.smartbip.android.ui.couponing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.instore.InStore;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTest;
import testsupport.Frames;
import testsupport.Waits;

/** Job 22: redeem coupons at the till (coupons screen "use", lane code, process). */
public class RedeemCouponsTest extends AppTest {

	@Test
	public void laneCodeThenProcessRedeemsAllCoupons() throws Exception {
		InStore.shop(server, "4015400031970");
		Activity coupons = Robolectric.buildActivity(Manager.getActivityFactory().getClassFor(ActivityType.Coupons).asSubclass(Activity.class)).setup().get();
		coupons.findViewById(R.id.coupon_use_button).performClick();
		Intent toScanner = InStore.next(coupons);
		assertEquals(Manager.getActivityFactory().getClassFor(ActivityType.CouponingStartScanner).getName(), toScanner.getComponent().getClassName());

		Activity scanner = Robolectric.buildActivity(CouponingStartScannerActivity.class, toScanner).setup().get();
		Frames.scan(Frames.nv21(BarcodeFormat.QR_CODE, server.laneCode(1), false));
		Intent toProcess = InStore.next(scanner);
		CouponingProcessActivity process = Robolectric.buildActivity(CouponingProcessActivity.class, toProcess).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame passes: the rows are on show
		assertEquals(3, ((ListView) process.findViewById(R.id.coupon_listview)).getAdapter().getCount());
		process.findViewById(R.id.coupon_process_button).performClick();

		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Coupon Utilizzati".contentEquals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] lines = Shadows.shadowOf(summary).getItems();
		assertEquals(java.util.Arrays.toString(lines), 3, lines.length);
		assertTrue(lines[2].toString().startsWith("2 euro sui prodotti per la casa - "));
		summary.dismiss();
		Waits.until(process::isFinishing);
		assertEquals(3.0, Shadows.shadowOf(process).getResultIntent().getDoubleExtra("ExtraResultProcessCoupons", 0), 0.001);
		// The till now owes 12,90 - 3,00 and has no coupons left to offer.
		String again = InStore.post(server, "smartbip-cpc-couponing/api/term/start", "{\"shopLane\":1,\"customerCard\":\"" + InStore.SCIREA + "\"}");
		assertTrue(again, again.contains("\"coupons\":[]"));
	}

	@Test
	public void endScreenPriceDropsByTheCouponsUsed() {
		InStore.shop(server, "4015400031970", "999999900012");
		Activity end = Robolectric.buildActivity(Manager.getActivityFactory().getClassFor(ActivityType.EndShopping).asSubclass(Activity.class)).setup().get();
		InStore.click(end, "Usa i coupon");
		Intent toProcess = InStore.next(end);
		CouponingProcessActivity process = Robolectric.buildActivity(CouponingProcessActivity.class, toProcess).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		process.findViewById(R.id.coupon_process_button).performClick();
		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Coupon Utilizzati".contentEquals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Waits.until(process::isFinishing);
		Shadows.shadowOf(end).receiveResult(toProcess, Shadows.shadowOf(process).getResultCode(), Shadows.shadowOf(process).getResultIntent());
		assertEquals(FormatterHelper.formatPrice(end, 9.90), ((TextView) end.findViewById(R.id.endshop_price_textview)).getText().toString());
	}

	@Test
	public void codeWithoutLaneShowsCouponErrorAndCloses() {
		InStore.login();
		Activity scanner = Robolectric.buildActivity(Manager.getActivityFactory().getClassFor(ActivityType.CouponingStartScanner).asSubclass(Activity.class)).setup().get();
		Frames.scan(Frames.nv21(BarcodeFormat.QR_CODE, server.storeCode(), false));
		InStore.dialog(scanner.getString(R.string.coupons_network_error)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.until(scanner::isFinishing);
		assertEquals(null, Shadows.shadowOf(scanner).getNextStartedActivity());
	}
}
