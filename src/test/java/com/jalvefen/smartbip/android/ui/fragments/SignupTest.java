/*
 * Opens signup from the registration screen and tests its form. The field validators reject a bad
 * form before any login dialog appears or a user is stored. A valid form creates the account,
 * stores the credentials, the user and a card assigned by the server, and closes on OK. openSignup
 * follows the intent started by the registration button and builds SignupActivity from it. field
 * fills an EditText and returns it so its error can be checked later.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;
import testsupport.Waits;

public class SignupTest extends AppTest {

	/** Opens signup as the registration screen does (a separate activity outside the side menu). */
	private SignupActivity openSignup() {
		// The started intent is asserted to target SignupActivity and then used to build it, so
		// whatever the registration screen puts on it reaches the signup screen.
		RegistrationActivity registration = BaseHome.open(R.id.home_registration_button, RegistrationActivity.class);
		registration.findViewById(R.id.registration_signup_button).performClick();
		Intent next = Shadows.shadowOf(registration).getNextStartedActivity();
		assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SignupActivity.class, next).setup().get();
	}

	private static EditText field(SignupActivity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		e.setText(text);
		return e;
	}

	@Test
	public void validatorsBlockABadForm() {
		SignupActivity a = openSignup();
		EditText email = field(a, R.id.signup_email_edittext, "dino.zoff@");
		EditText confirmEmail = field(a, R.id.signup_confirm_email_edittext, "dino.zoff@esempio.it");
		EditText first = field(a, R.id.signup_firstname_edittext, "");
		EditText last = field(a, R.id.signup_lastname_edittext, "Zoff");
		EditText password = field(a, R.id.signup_password_edittext, "Porta19");
		EditText confirmPassword = field(a, R.id.signup_confirm_password_edittext, "Porta1982");
		// Focus is moved into the email field and out again so its validator runs before
		// submitting; the error is checked here and again after the click, showing that submitting
		// keeps it.
		email.requestFocus();
		confirmEmail.requestFocus(); // leaving a field validates it
		assertEquals(a.getString(R.string.signup_error_validator_email), String.valueOf(email.getError()));
		// Submitting runs the validators on every field: "Porta19" has seven characters and fails
		// the eight-character minimum, and each confirmation differs from its original.
		a.findViewById(R.id.registration_send_data_button).performClick();
		Waits.settle();

		assertEquals(a.getString(R.string.signup_error_validator_email), String.valueOf(email.getError()));
		assertEquals(a.getString(R.string.signup_error_validator_confirm_email), String.valueOf(confirmEmail.getError()));
		assertEquals(a.getString(R.string.signup_error_validator_empty), String.valueOf(first.getError()));
		// The last name is the only valid field, so it alone carries no error.
		assertNull(last.getError());
		assertEquals("Almeno 8 caratteri.", String.valueOf(password.getError()));
		assertEquals(a.getString(R.string.signup_error_validator_confirm_password), String.valueOf(confirmPassword.getError()));
		// With invalid fields the form stops before any dialog is shown or any user is stored.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(MSSApplication.retrieveUser());
	}

	@Test
	public void goodFormSignsUpAndStoresCredentialsUserAndCard() throws Exception {
		SignupActivity a = openSignup();
		field(a, R.id.signup_email_edittext, "dino.zoff@esempio.it");
		field(a, R.id.signup_confirm_email_edittext, "dino.zoff@esempio.it");
		field(a, R.id.signup_firstname_edittext, "Dino");
		field(a, R.id.signup_lastname_edittext, "Zoff");
		field(a, R.id.signup_password_edittext, "Porta1982");
		field(a, R.id.signup_confirm_password_edittext, "Porta1982");
		a.findViewById(R.id.registration_send_data_button).performClick();

		String done = a.getString(R.string.login_message);
		// Success is marked by the same login_message dialog as a plain login, polled until it is
		// the latest dialog's message.
		Waits.until(() -> done.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("dino.zoff@esempio.it", MSSApplication.retrieveCredentials().getUsername());
		assertEquals("Porta1982", MSSApplication.retrieveCredentials().getPassword());
		assertEquals("Zoff", MSSApplication.retrieveUser().getLastname());
		String card = MSSApplication.getPreferences().getAppId();
		// The card number is assigned by the server, so only its prefix is fixed.
		assertTrue(card.startsWith("0400099"));
		// the server now holds the account: the portal logs it in with the stored credentials
		assertTrue(PortalClient.call(server, "dino.zoff@esempio.it", "Porta1982", "profile/v1/login", null).contains(card));
		// Confirming the dialog finishes the activity, as it does after a registration login.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.until(a::isFinishing);
	}
}
