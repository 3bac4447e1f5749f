/*
 * Tests the login screen, which these tests reach without the menu. openLogin switches home's
 * content to the login fragment from the activity factory, and login fills in a user and password
 * and taps start. A valid login must store the credentials, user, app id and favourite store, then
 * return to home. A refused login must show the server's message inline and store neither
 * credentials nor user.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvefen.smartbip.android.*;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import org.junit.Test;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Waits;

public class LoginTest extends AppTest {

	private HomeSlidingMenuActivity openLogin() {
		HomeSlidingMenuActivity home = Home.open(); // its banners and sign-in answer before it is left
		home.switchContent(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.LoginFragment, null), 1);
		Waits.settle();
		return home;
	}

	private void login(HomeSlidingMenuActivity home, String user, String password) {
		((EditText) home.findViewById(R.id.login_username_edittext)).setText(user);
		((EditText) home.findViewById(R.id.login_password_edittext)).setText(password);
		home.findViewById(R.id.login_start_button).performClick();
	}

	@Test
	public void logsInAndStoresCredentialsUserAndFavouriteStore() {
		HomeSlidingMenuActivity home = openLogin();
		login(home, "gscirea", "Libero1982");

		// Waits on the favourite store, then reads the other stored values without waiting for
		// them.
		Waits.until(() -> MSSApplication.retrieveFavoriteShop() != null);
		assertEquals("Libero1982", MSSApplication.retrieveCredentials().getPassword());
		assertEquals("42", MSSApplication.retrieveUser().getId());
		assertEquals(Customer.SCIREA_CARD, MSSApplication.getPreferences().getAppId());
		assertEquals("12", MSSApplication.retrieveFavoriteShop().getId());
		Waits.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HouseFragment);
	}

	@Test
	public void refusalShowsTheServerMessageInline() {
		HomeSlidingMenuActivity home = openLogin();
		login(home, "gscirea", "sbagliata");

		TextView error = (TextView) home.findViewById(R.id.login_error_message_textview);
		Waits.until(() -> error.getVisibility() == View.VISIBLE);
		// Only part of the server's message is matched.
		assertTrue(error.getText().toString().contains("non validi"));
		assertNull(MSSApplication.retrieveCredentials());
		assertNull(MSSApplication.retrieveUser());
	}
}
