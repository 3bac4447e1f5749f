/*
 * Drives the registration screen opened from the home button and checks what MSSApplication stores
 * after each step. A correct login stores the user and credentials, and the dialog's OK closes the
 * screen. A fresh instance then shows the profile side, lets a card be chosen and logs out. A
 * wrong password leaves neither user nor credentials stored.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.BaseHome;
import com.jalvefen.smartbip.android.ui.RegistrationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Screens;
import testsupport.Waits;

public class RegistrationTest extends AppTest {

	@Test
	public void logsInPicksACardAndLogsOut() {
		RegistrationActivity a = BaseHome.open(R.id.home_registration_button, RegistrationActivity.class);
		((EditText) a.findViewById(R.id.registration_email_edittext)).setText("gaetano.scirea@esempio.it");
		((EditText) a.findViewById(R.id.registration_password_edittext)).setText("Libero1982");
		a.findViewById(R.id.registration_login_button).performClick();

		// The stored user and credentials are checked only once the dialog with the login message
		// has appeared, since that dialog marks the end of the login.
		Screens.dialog(a.getString(R.string.login_message));
		assertEquals("42", MSSApplication.retrieveUser().getId());
		assertEquals("Libero1982", MSSApplication.retrieveCredentials().getPassword());
		// Confirming the dialog is what finishes the activity, so the test waits on isFinishing
		// instead of asserting at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.until(a::isFinishing);

		// opened again: the profile side, with the card to choose
		MSSApplication.getPreferences().setAppId(null);
		// A second instance is built directly, with the app id cleared just above, so the later
		// equality with the customer card constant can only come from the item clicked in the card
		// dialog.
		RegistrationActivity b = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		assertEquals(View.VISIBLE, b.findViewById(R.id.registration_logout_layout).getVisibility());
		assertEquals("Scirea", ((TextView) b.findViewById(R.id.registration_lastname_textview)).getText().toString());
		b.findViewById(R.id.registration_select_card_button).performClick();
		AlertDialog cards = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the card dialog must be the customer's card, which ends up both in preferences
		// and on the screen's card label.
		Shadows.shadowOf(cards).clickOnItem(0);
		assertEquals(Customer.SCIREA_CARD, MSSApplication.getPreferences().getAppId());
		assertEquals(Customer.SCIREA_CARD, ((TextView) b.findViewById(R.id.registration_cards_textview)).getText().toString());

		// log out from the action bar
		((ViewGroup) b.findViewById(R.id.actionbar_button_left_layout)).getChildAt(0).performClick();
		// The first child of the action bar's left layout acts as logout here: it swaps the logout
		// layout for the login layout and clears both the stored user and the credentials.
		assertEquals(View.VISIBLE, b.findViewById(R.id.registration_login_layout).getVisibility());
		assertNull(MSSApplication.retrieveUser());
		assertNull(MSSApplication.retrieveCredentials());
	}

	@Test
	public void refusedLoginKeepsNoCredentials() {
		// Same login path with a wrong password; only the absence of stored state is asserted, not
		// the wording of the refusal.
		RegistrationActivity a = BaseHome.open(R.id.home_registration_button, RegistrationActivity.class);
		((EditText) a.findViewById(R.id.registration_email_edittext)).setText("gaetano.scirea@esempio.it");
		((EditText) a.findViewById(R.id.registration_password_edittext)).setText("Sbagliata1982");
		a.findViewById(R.id.registration_login_button).performClick();

		Screens.dialogMessage(); // the refusal, once the "please wait" has gone
		assertNull(MSSApplication.retrieveUser());
		assertNull(MSSApplication.retrieveCredentials());
	}
}
