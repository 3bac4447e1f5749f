/*
 * Lets the user log in with email and password, shows the logged in profile, and handles logout
 * and card choice. onActivityCreated wires the validators and buttons, then refreshData switches
 * between the login and logout layouts according to the stored user and rebuilds the action bar
 * buttons. login validates both fields, stores the credentials and runs the profile service call
 * on a new thread. Its listener returns to the UI thread to store the user and the first card as
 * app id, or to clear them on failure. logout clears the session, preferences and local database,
 * then calls refreshData again.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.database.SmartlistDatabase;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.CredentialsSerializable;
import com.jalvefen.smartbip.android.models.User;
import com.jalvefen.smartbip.android.services.profile.ProfileService;
import com.jalvefen.smartbip.android.services.profile.api.BaseLoginCall;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;

import it.app3.android.libs.helpers.ResourcesHelper;
import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.ui.widgets.ValidatedEditText;
import it.app3.android.libs.ui.widgets.validators.EmailValidator;
import it.app3.android.libs.ui.widgets.validators.EmptyValidator;
import it.app3.android.log.Log;

public class RegistrationFragment extends Fragment {

	/**
	 * Read from the application in refreshData; null means no user is logged in, and selectCard
	 * expects it to be set.
	 */
	protected User									user;

	protected final ProfileService	profileService	= Manager.getServiceFactory().getProfileService();
	protected final ShoppingService	shoppingService	= Manager.getServiceFactory().getShoppingService();

	public static final String						TAG	= RegistrationFragment.class.getSimpleName();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "fragment created");
		return inflater.inflate(R.layout.registration_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * setupUi and refreshData look views up through the activity, so they run once the activity
	 * exists with this fragment's layout in place.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupUi();
		refreshData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() instanceof HomeSlidingMenuActivity)
			((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
	}

	protected void setupUi() {
		// The email field must pass the email check and the password field must not be empty;
		// validate runs both.
		EmailValidator emailValidator = new EmailValidator(getActivity());
		emailValidator.setErrorMessage("Email non valida");
		((ValidatedEditText) getActivity().findViewById(R.id.registration_email_edittext)).addValidator(emailValidator);

		EmptyValidator emptyValidator = new EmptyValidator(getActivity());
		emptyValidator.setErrorMessage("Inserisci una password");
		((ValidatedEditText) getActivity().findViewById(R.id.registration_password_edittext)).addValidator(emptyValidator);

		getActivity().findViewById(R.id.registration_login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		getActivity().findViewById(R.id.registration_signup_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSignup();
			}
		});
		getActivity().findViewById(R.id.registration_select_card_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCard();
			}
		});
	}

	protected void refreshData() {
		// Called at start and after logout; the stored user decides which of the two layouts is
		// visible.
		user = MSSApplication.retrieveUser();
		setupActionBar();
		if (user != null) {
			ViewHelper.setVisible(getActivity(), R.id.registration_login_layout, false);
			ViewHelper.setVisible(getActivity(), R.id.registration_logout_layout, true);
			ViewHelper.setText(getActivity(), R.id.registration_firstname_textview, user.getUsername());
			ViewHelper.setText(getActivity(), R.id.registration_lastname_textview, user.getLastname());
			ViewHelper.setText(getActivity(), R.id.registration_email_textview, user.getEmail());
			// The card shown is the app id kept in preferences, which login and selectCard set.
			ViewHelper.setText(getActivity(), R.id.registration_cards_textview, MSSApplication.getPreferences().getAppId());

		} else {
			ViewHelper.setVisible(getActivity(), R.id.registration_login_layout, true);
			ViewHelper.setVisible(getActivity(), R.id.registration_logout_layout, false);
		}
	}

	protected void setupActionBar() {

		ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.actionbar);
		// With no action bar in the host layout, no buttons are created.
		if (actionBar != null) {

			actionBar.createRightButton(R.drawable.ic_information, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String content = ResourcesHelper.readTextRawResource(getResources(), R.raw.help);
					// The help dialog opens only when the raw help text could be read.
					if (content != null)
						DialogHelper.showHTMLDialog(getActivity(), getString(R.string.help), content, getString(R.string.close), null, null, null);
				}
			});

			// The left button is removed first and recreated only for a logged in user, so after
			// logout it is gone.
			actionBar.removeLeftButton();
			if (user != null)
				actionBar.createLeftButton(getString(R.string.button_logout), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						logout();
					}
				});

		}

	}

	@SuppressWarnings("unused")
	public void userCardScan() {
	}

	/**
	 * Request code for the scanner; activityResult matches on it.
	 */
	protected static final int	RegistrationScannerActivity_ActivationCode	= 1;

	public void activationCodeScan() {
		// Started through the activity, so the result arrives at the activity's onActivityResult;
		// activityResult here handles it when called with this request code.
		getActivity().startActivityForResult(new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.RegistrationScanner)), RegistrationScannerActivity_ActivationCode);
	}

	@SuppressWarnings("unused")
	public void confirmData() {
	}

	private boolean validate() {

		boolean isValid;
		isValid = ((ValidatedEditText) getActivity().findViewById(R.id.registration_email_edittext)).validate();
		// Uses &= rather than && so the password field is still validated when the email check
		// fails.
		isValid &= ((ValidatedEditText) getActivity().findViewById(R.id.registration_password_edittext)).validate();

		return isValid;

	}

	public void login() {
		if (validate()) {

			// Both values are read before the thread starts and kept final for the listener.
			final String email = ((TextView) getActivity().findViewById(R.id.registration_email_edittext)).getText().toString(), password = ((TextView) getActivity().findViewById(
					R.id.registration_password_edittext)).getText().toString();

			// Credentials are handed to the authenticator (portal login) and stored (the retailer's
			// login call reads the stored ones) before the request thread starts. login itself
			// receives null.
			MSSApplication.setAuthenticatorCredentials(new CredentialsSerializable(email, password));
			MSSApplication.storeCredentials(new CredentialsSerializable(email, password));

			// Dismissed in both onFinish and onError, on the UI thread.
			final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));

			CallListener listener = new CallListener() {

				@Override
				public void onFinish(final AbstractCall call) {
					super.onFinish(call);
					ViewHelper.runOnUiThread(RegistrationFragment.this, new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// The returned user is stored with the typed email and password.
							loginSuccessfull(((BaseLoginCall) call).getUser(), email, password);
						}
					});
				}

				@Override
				public void onError(final AbstractCall call) {
					super.onError(call);
					ViewHelper.runOnUiThread(RegistrationFragment.this, new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							loginFailed(((BaseLoginCall) call).getErrorMessage());
						}
					});
				}
			};

			new Thread(new Runnable() {
				public void run() {
					profileService.login(null, listener);
				}
			}).start();

		}
	}

	/**
	 * Stores the user and the typed credentials, and makes the user's first card the app id when
	 * there is one; confirming the dialog finishes the host activity.
	 */
	private void loginSuccessfull(User user, String email, String password) {
		MSSApplication.storeUser(user);
		MSSApplication.storeCredentials(new CredentialsSerializable(email, password));

		// Example: cards [A, B] sets the app id to A; a null or empty card list leaves the app id
		// unchanged.
		if (user.getCards() != null && !user.getCards().isEmpty())
			MSSApplication.getPreferences().setAppId(user.getCards().get(0));

		DialogHelper.showDialog(getActivity(), getString(R.string.login_message), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				getActivity().finish();
			}
		});
	}

	private void loginFailed(String errorMessage) {
		// A failed login clears the app id and the credentials stored for it. A null server message
		// falls back to the generic login error.
		MSSApplication.getPreferences().setAppId(null);
		MSSApplication.removeCredentials();
		DialogHelper.showDialog(getActivity(), errorMessage == null ? getString(R.string.login_error_message) : errorMessage, null);
	}

	public void logout() {
		// Session, preferences and the local database are cleared before refreshData redraws the
		// layouts from the stored user.
		MSSApplication.logout();
		MSSApplication.getPreferences().reset();
		SmartlistDatabase db = new SmartlistDatabase(getActivity());
		// The database is opened, cleared and closed in that order within this call.
		db.open();
		db.clear();
		db.close();

		refreshData();
	}

	public void activityResult(int requestCode, int resultCode, Intent data) {
		// Only the scanner request code is handled. On RESULT_OK the scanned string becomes the
		// app id, the stored first and last names are cleared and the shopping session is reset; a
		// cancelled result or any other code changes nothing.
		switch (requestCode) {
			case RegistrationScannerActivity_ActivationCode:
				if (resultCode == Activity.RESULT_OK) {
					String result = data.getStringExtra("ScannerResult");
					MSSApplication.getPreferences().setAppId(result);
					MSSApplication.getPreferences().setUserFirstname(null);
					MSSApplication.getPreferences().setUserLastname(null);
					shoppingService.resetSession();

				}
				break;
		}
	}

	@SuppressWarnings("unused")
	public void activationRequest() {
	}

	public void selectCard() {
		// Preselects the card equal to the current app id, or index 0 with no match; with
		// duplicates the last match wins. Example: cards [A, B, C] and app id B preselect index 1.
		if (user.getCards() != null && !user.getCards().isEmpty()) {
			final String items[] = user.getCards().toArray(new String[user.getCards().size()]);
			int itemSelected = 0;
			for (int i = 0; i < items.length; i++)
				if (items[i].equals(MSSApplication.getPreferences().getAppId()))
					itemSelected = i;

			DialogHelper.showSingleChoiceDialog(getActivity(), getString(R.string.select_card_message), items, itemSelected, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Picking a card makes it the app id and updates the card text at once.
					MSSApplication.getPreferences().setAppId(items[which]);
					ViewHelper.setText(getActivity(), R.id.registration_cards_textview, MSSApplication.getPreferences().getAppId());
				}
			});

		} else
			DialogHelper.showDialog(getActivity(), getString(R.string.select_card_message_no_card), null);

	}

	protected void openSignup() {
		// Inside the sliding menu activity the signup screen replaces the content; any other host
		// starts the separate signup activity.
		if (getActivity() instanceof HomeSlidingMenuActivity)
			((HomeSlidingMenuActivity) getActivity()).switchContent(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.SignupFragment, null), 1);
		else
			startActivity(new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.Signup)));
	}
}
