/*
 * Tests device activation for mobile payment. Scanning an activation QR code hands its URL to the
 * PIN screen, which checks the two PINs before sending them and shows one message for each
 * outcome. send drives a fresh PIN screen and returns the message of the first new alert that is
 * not a progress dialog. The 400 case uses a local HttpServer, because the test server is never
 * sent a request it would refuse with 400.
 */
package com.jalvefen.smartbip.android.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.PaymentHelper;
import com.jalvefen.smartbip.android.instore.InStore;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;
import testsupport.Frames;
import testsupport.Screens;
import testsupport.Waits;

/** Activate mobile payment on this device. */
public class ActivatePaymentTest extends AppTest {

	/**
	 * Reads string resources through the application, so expected messages come from the same
	 * resources the screens use.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Opens the PIN screen for the URL, types both PINs, sends, and returns the message shown. */
	private static String send(String url, String pin, String confirm) {
		// Each call opens a new PIN screen, so consecutive sends in one test never share typed
		// PINs or dialogs.
		PaymentActivateServicePinActivity screen = InStore.open(new Intent(RuntimeEnvironment.getApplication(), PaymentActivateServicePinActivity.class)
				.putExtra(PaymentActivateServicePinActivity.Extra_Url_String, url));
		((EditText) screen.findViewById(R.id.pin_edittext)).setText(pin);
		((EditText) screen.findViewById(R.id.pin_confirm_edittext)).setText(confirm);
		// The previous latest alert is kept so the wait can spot the result dialog. ProgressDialog
		// is an AlertDialog subclass, so the wait also skips the in-flight spinner.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Screens.click(screen, "Invia");
		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void scanActivationCodeThenPinRegistersDevice() throws Exception {
		PaymentActivateServiceScannerActivity scanner = InStore.open(ActivityType.PaymentActivateServiceScanner);
		// The QR frame encodes the server's activation URL; the scanner must pass it on unchanged
		// as the PIN screen's extra and finish itself.
		Frames.scan(Frames.nv21(BarcodeFormat.QR_CODE, server.activationUrl(), false));
		Intent next = InStore.next(scanner, ActivityType.PaymentActivateServicePin);
		assertTrue(scanner.isFinishing());
		assertEquals(server.activationUrl(), next.getStringExtra(PaymentActivateServicePinActivity.Extra_Url_String));

		assertEquals(text(R.string.payment_registration_completed), send(server.activationUrl(), "1234", "1234"));
		// After a successful send, the server's device check is queried with the id PaymentHelper
		// derives for this device. The body is the assertion message, so a failure shows what the
		// server answered.
		String check = new String(new URL("http://127.0.0.1:" + server.port() + "/smartbip-pay/device/check?id="
				+ java.net.URLEncoder.encode(PaymentHelper.createDeviceId(RuntimeEnvironment.getApplication()), "UTF-8")).openStream().readAllBytes());
		assertTrue(check, check.contains("\"active\":true"));
	}

	@Test
	public void badPinsAreRefusedBeforeSending() {
		// A three-digit PIN and a mismatched pair each give their own message, and both end up in
		// the same result dialog that send waits for.
		assertEquals(text(R.string.payment_pin_not_valid), send(server.activationUrl(), "123", "123"));
		assertEquals(text(R.string.payment_pin_not_match), send(server.activationUrl(), "1234", "4321"));
	}

	@Test
	public void serverAnswers404And400ShowTheirMessages() throws Exception {
		// Swapping "activate" in the URL for "unknown" gives a path the test server answers with
		// 404.
		assertEquals(text(R.string.payment_registration_error_404), send(server.activationUrl().replace("activate", "unknown"), "1234", "1234"));
		// The app never sends what the stand-in refuses with 400: a loopback endpoint answers 400.
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Port 0 lets the system pick a free port. Every path gets 400 with no body, since a
		// length of -1 means none.
		bad.createContext("/", ex -> {
			ex.sendResponseHeaders(400, -1);
			ex.close();
		});
		bad.start();
		try {
			assertEquals(text(R.string.payment_registration_error_400), send("http://127.0.0.1:" + bad.getAddress().getPort() + "/a", "1234", "1234"));
		} finally {
			bad.stop(0);
		}
	}
}
