/*
 * Tests registering the loyalty card. From settings, the barcode button opens the registration
 * scanner for a result, and a scanned CODE_128 card fills the form. Registering stores the card
 * and shows the success message. From the dashboard, the basket button with no card leads to the
 * same form, which refuses the typed twelve-digit number.
 */
package it.auchan.cassaxpress.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.models.MenuRow;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.fragments.Home;
import com.jalvefen.smartbip.android.ui.RegistrationScannerActivity;

import it.auchan.cassaxpress2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Frames;
import testsupport.Waits;

public class RegisterFidelityCardTest extends AppTest {

	@Test
	public void scannedCardIsStoredFromSettings() {
		HomeSlidingMenuActivity home = Home.open(); // its banners and sign-in answer before it is left
		home.getMenuFragment().onClickMenuListener(MenuRow.MenuAction.Settings);
		Waits.settle();
		home.findViewById(R.id.change_fidelity_button).performClick();
		Waits.settle();
		home.findViewById(R.id.scan_barcode_button).performClick();
		ShadowActivity shadowHome = Shadows.shadowOf(home);
		// The scanner is started for a result, so its intent is taken from home's queue of started
		// activities.
		Intent scan = shadowHome.getNextStartedActivity();
		assertEquals(RegistrationScannerActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner is built with that intent, so the result it sets answers the same request.
		RegistrationScannerActivity scanner = Robolectric.buildActivity(RegistrationScannerActivity.class, scan).setup().get();
		Frames.scan(Frames.nv21(BarcodeFormat.CODE_128, Customer.SCIREA_CARD, false));
		// The scanner finishes after decoding the card, once it has set its result.
		Waits.until(scanner::isFinishing);
		// receiveResult hands the scanner's result code and intent to home, as the system does
		// when the scanner returns.
		shadowHome.receiveResult(scan, Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
		Waits.settle();
		assertEquals(Customer.SCIREA_CARD, ((EditText) home.findViewById(R.id.edittext_card_number)).getText().toString());
		home.findViewById(R.id.register_card_button).performClick();
		// Registering shows the success message and stores the scanned card as the app id.
		assertEquals(home.getString(R.string.signup_success), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(Customer.SCIREA_CARD, MSSApplication.getPreferences().getAppId());
	}

	@Test
	public void shortNumberIsRefusedFromDashboard() {
		HomeSlidingMenuActivity home = Home.open(); // its banners and sign-in answer before it is left
		// With no card stored, the basket button raises the not-registered alert instead of
		// starting shopping.
		home.findViewById(R.id.dashboard_basket_button).performClick();
		AlertDialog noCard = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.error_fidelity_card_not_registered), Shadows.shadowOf(noCard).getMessage().toString());
		// Confirming that alert leads to the card form, whose views are used after settling.
		noCard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.settle();
		((EditText) home.findViewById(R.id.edittext_card_number)).setText("040004077596");
		home.findViewById(R.id.register_card_button).performClick();
		// This twelve-digit number is refused with the card-number-required message, and no card
		// is stored.
		assertEquals(home.getString(R.string.error_card_number_required), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(MSSApplication.getPreferences().getAppId());
	}
}
