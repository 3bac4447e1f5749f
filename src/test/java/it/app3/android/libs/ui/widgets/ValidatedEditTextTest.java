package it.app3.android.libs.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.RegistrationActivity;

import it.app3.android.libs.ui.widgets.validators.LengthValidator;
import it.app3.android.libs.ui.widgets.validators.MaxLengthValidator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.Waits;

/** The validators as ValidatedEditText applies them (the signup form's rules are in SignupTest). */
public class ValidatedEditTextTest extends AppTest {

	@Test
	public void registrationFormBlocksABadEmailAndAnEmptyPassword() {
		RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		ValidatedEditText email = (ValidatedEditText) a.findViewById(R.id.registration_email_edittext);
		ValidatedEditText password = (ValidatedEditText) a.findViewById(R.id.registration_password_edittext);
		email.setText("gaetano.scirea");
		a.findViewById(R.id.registration_login_button).performClick();
		Waits.settle();

		assertEquals("Email non valida", String.valueOf(email.getError()));
		assertEquals("Inserisci una password", String.valueOf(password.getError()));
		assertNull(ShadowDialog.getLatestDialog()); // no request was sent
		assertNull(MSSApplication.retrieveUser());

		// leaving a field validates it
		email.setText("gaetano.scirea@esempio.it");
		email.requestFocus();
		password.setText("x");
		password.requestFocus();
		assertNull(email.getError());
		assertEquals("Inserisci una password", String.valueOf(password.getError())); // not left yet
		email.requestFocus();
		assertNull(password.getError());
	}

	@Test
	public void lengthValidatorsLimitWhatCanBeTyped() {
		RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		ValidatedEditText card = new ValidatedEditText(a);
		MaxLengthValidator max = new MaxLengthValidator(a, 13);
		max.setErrorMessage("troppo lungo");
		card.addValidator(max);
		card.setText("040004077596612");
		assertEquals("0400040775966", card.getText().toString()); // too long is cut while typing
		assertTrue(card.validate());

		ValidatedEditText exact = new ValidatedEditText(a);
		LengthValidator length = new LengthValidator(a, 13);
		length.setErrorMessage("13 cifre");
		exact.addValidator(length);
		exact.setText("040004077596");
		assertFalse(exact.validate());
		assertEquals("13 cifre", String.valueOf(exact.getError()));
	}
}
