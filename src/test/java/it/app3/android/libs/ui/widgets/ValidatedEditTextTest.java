package it.app3.android.libs.ui.widgets;

import static org.junit.Assert.*;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.RegistrationActivity;

import it.app3.android.libs.ui.widgets.validators.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

/** Validators as ValidatedEditText applies them; empty, bad e-mail and too short are in SignupTest. */
public class ValidatedEditTextTest extends AppTest {

	@Test
	public void leavingAFieldValidatesItAndMaxLengthCutsTheInput() {
		RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		ValidatedEditText email = (ValidatedEditText) a.findViewById(R.id.registration_email_edittext);
		email.setText("gaetano.scirea");
		email.requestFocus();
		a.findViewById(R.id.registration_password_edittext).requestFocus();
		assertEquals("Email non valida", String.valueOf(email.getError()));

		ValidatedEditText card = new ValidatedEditText(a);
		card.addValidator(new MaxLengthValidator(a, 13));
		card.setText("040004077596612");
		assertEquals("0400040775966", card.getText().toString());
		assertTrue(card.validate());
		LengthValidator exact = new LengthValidator(a, 13);
		exact.setErrorMessage("13 cifre");
		card.addValidator(exact);
		card.setText("040004077596");
		assertFalse(card.validate());
		assertEquals("13 cifre", String.valueOf(card.getError()));
	}
}
