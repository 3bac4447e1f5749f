/*
 * Drives the coupons screen against the test server: the current list, the detail dialog, a
 * redemption made at a till between two loads, the used tab, and the error when nobody is logged
 * in. titles waits until the adapter holds exactly n coupon rows and joins their titles with '|'.
 * Each of its assertions therefore also fixes the row count and the order.
 */
package com.jalvefen.smartbip.android.ui.couponing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.instore.InStore;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;
import com.jalvefen.smartbip.android.ui.widgets.DialogDetailCoupon;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Screens;
import testsupport.Waits;

/** Browse my coupons (current / used), detail, load more and pull to refresh. */
public class BrowseCouponsTest extends AppTest {

	/** Titles the list rows show, once the list holds n coupons (the "load more" footer aside). */
	private static String titles(ListView list, int n) {
		// Footer views are subtracted because the adapter also counts the load-more footer;
		// waiting keeps rows from being read before the asynchronous load arrives.
		Waits.until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == n);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.coupon_title_textview)).getText()).append('|');
		return b.toString();
	}

	@Test
	public void listsCurrentCouponsAndOpensDetail() {
		Customer.login();
		Activity screen = InStore.open(ActivityType.Coupons);
		ListView list = (ListView) screen.findViewById(R.id.coupon_listview);
		assertEquals("1 euro di sconto sulla spesa|100 punti extra|2 euro sui prodotti per la casa|", titles(list, 3));
		// With 3 coupons the footer sits at position 3; GONE means there is no further page to
		// load.
		assertEquals("all loaded: no \"load more\"", View.GONE, list.getAdapter().getView(3, null, list).getVisibility());

		// Position 2 is the third coupon; clicking it opens its detail dialog.
		list.performItemClick(null, 2, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail instanceof DialogDetailCoupon);
		assertEquals("2 euro sui prodotti per la casa", ((TextView) detail.findViewById(R.id.detail_coupon_title_textview)).getText().toString());
	}

	@Test
	public void pullToRefreshAndUsedTabShowRedemptionAtTill() throws Exception {
		Customer.login();
		Activity screen = InStore.open(ActivityType.Coupons);
		ListView list = (ListView) screen.findViewById(R.id.coupon_listview);
		titles(list, 3);
		// Meanwhile the till redeems the 1 euro coupon.
		InStore.post(server, "smartbip-cpc-couponing/api/term/start", "{\"shopLane\":9,\"customerCard\":\"" + Customer.SCIREA_CARD + "\"}");
		InStore.post(server, "smartbip-cpc-couponing/api/term/process", "{\"shopLane\":9,\"couponIds\":[\"CP1-1\"]}");
		list.setSelection(0); // the user scrolls to the top and pulls the list down
		// Lets a layout pass run so the list has a height to pull against.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue("the list is on show under the action bar", list.getHeight() > 0);
		long t = SystemClock.uptimeMillis();
		// Moves from y 0 to past the list's height with no ACTION_DOWN first; the list takes this
		// as a pull and reloads.
		for (float y : new float[] {0, 10, 20 + list.getHeight()})
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
		// After the reload the redeemed coupon has left the current list: 3 − 1 = 2.
		assertEquals("100 punti extra|2 euro sui prodotti per la casa|", titles(list, 2));
		screen.findViewById(R.id.coupons_filters_used_button).performClick();
		// The used filter lists only the redeemed coupon.
		assertEquals("1 euro di sconto sulla spesa|", titles(list, 1));
	}

	@Test
	public void withoutLoginTheErrorClosesTheScreen() {
		// Without Customer.login the load fails; confirming the error dialog closes the screen.
		Activity screen = InStore.open(ActivityType.Coupons);
		Screens.confirm(screen.getString(R.string.coupons_network_error));
		Waits.until(screen::isFinishing);
	}
}
