/*
 * Exercises the lost-password form that is reached from the login fragment inside the home
 * activity. send fills in an email and a card, submits the form and returns the activity, and each
 * test then waits for the outcome. A matching pair shows a success dialog whose OK returns to
 * LoginFragment. A card the server rejects puts the server's error text inline on the form.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Waits;

public class RetrievePasswordTest extends AppTest {

	/** Opens login as the app does, then its lost-password link, and sends the form. */
	private HomeSlidingMenuActivity send(String email, String card) {
		HomeSlidingMenuActivity home = Home.open(); // its banners and sign-in answer before it is left
		// Login is swapped in through the activity factory, as the app does it; each Waits.settle
		// lets the new fragment's views exist before findViewById looks for them.
		home.switchContent(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.LoginFragment, null), 1);
		Waits.settle();
		home.findViewById(R.id.login_registration_lost_password_textview).performClick();
		Waits.settle();
		((EditText) home.findViewById(R.id.retrieve_password_email_textview)).setText(email);
		((EditText) home.findViewById(R.id.retrieve_password_nectar_textview)).setText(card);
		home.findViewById(R.id.retrieve_password_send_button).performClick();
		return home;
	}

	@Test
	public void sendsEmailAndCardThenShowsSuccessAndBackToLogin() {
		HomeSlidingMenuActivity home = send("gaetano.scirea@esempio.it", Customer.SCIREA_CARD);

		String success = home.getString(R.string.retrieve_password_success);
		// The latest dialog's message is polled until it equals the success text, because the
		// reply is awaited rather than immediate.
		Waits.until(() -> success.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// OK on the success dialog replaces the content frame's fragment with LoginFragment, again
		// polled.
		Waits.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginFragment);
	}

	@Test
	public void serverErrorShowsInline() {
		// This card does not go with the email, so the server's refusal text must appear in the
		// form's error view rather than in a dialog.
		HomeSlidingMenuActivity home = send("gaetano.scirea@esempio.it", "0490003823841");

		TextView error = (TextView) home.findViewById(R.id.retrieve_password_error_message_textview);
		Waits.until(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("E-mail o carta non corrispondenti", error.getText().toString());
	}
}
