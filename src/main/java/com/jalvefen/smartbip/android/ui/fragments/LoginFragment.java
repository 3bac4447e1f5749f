/*
 * Login screen that reads a username and password, stores them, and runs the profile login off the
 * UI thread. The click and Enter-key handlers wired in onViewCreated all lead to login(), which
 * shows a progress dialog and starts a background thread calling profileService.login. The
 * listener brings the result back to the UI thread and routes it to loginSuccessfull or
 * loginFailed. Navigation to signup, password recovery and home uses
 * HomeSlidingMenuActivity.switchContent when that is the host activity.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.CredentialsSerializable;
import com.jalvefen.smartbip.android.models.User;
import com.jalvefen.smartbip.android.services.profile.ProfileService;
import com.jalvefen.smartbip.android.services.profile.api.BaseLoginCall;
import com.jalvefen.smartbip.android.services.shop.ShopService;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.log.Log;

/**
 * Fragmento que permite eseguire il login e l'accesso alla toquette "password smarrita",
 * e "richidere account".
 * 
 */
public class LoginFragment extends Fragment {

	private static final String TAG = LoginFragment.class.getSimpleName();
	/**
	 * Both services are fetched once, when the fragment is constructed, from the Manager's service
	 * factory; profileService carries out the login.
	 */
	protected final ProfileService profileService = Manager.getServiceFactory().getProfileService();
	protected final ShopService shopService = Manager.getServiceFactory().getShopService();

	public LoginFragment() {
	}

	// ///////////////////////////////////////////
	// ANDROID LIFECYCLE METHODS
	// ///////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "fragment created");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with a null parent, so no layout parameters from the container are applied to
		// the root view.
		View view = inflater.inflate(R.layout.login_fragment, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.login_start_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});

		view.findViewById(R.id.login_registration_signup_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSignup();
			}
		});

		view.findViewById(R.id.login_registration_lost_password_textview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Password recovery only works inside a HomeSlidingMenuActivity, where it is
				// swapped in at level 2; in any other host the click does nothing.
				if (getActivity() instanceof HomeSlidingMenuActivity) {
					((HomeSlidingMenuActivity) getActivity()).switchContent(Manager.getActivityFactory().getFragmentFor(
							ActivityFactory.ActivityType.RetrievePasswordFragment, null), 2);
				}

			}
		});

		// Enter triggers login only on ACTION_DOWN, so one key press starts one login; other
		// events return false and pass on to the field.
		EditText passwordEditText = (EditText) getActivity().findViewById(R.id.login_password_edittext);
		passwordEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean done = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					login();
					done = true;
				}
				return done;
			}
		});

	}

	protected void openSignup() {
		// Inside the sliding-menu host, signup replaces the content at level 2; otherwise it opens
		// as a separate Signup activity.
		if (getActivity() instanceof HomeSlidingMenuActivity) {
			((HomeSlidingMenuActivity) getActivity()).switchContent(Manager.getActivityFactory().getFragmentFor(
					ActivityFactory.ActivityType.SignupFragment, null), 2);
		} else {
			startActivity(new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.Signup)));
		}
	}

	/**
	 * Runs on the UI thread: it hides the keyboard, clears the old error, stores the typed
	 * credentials, then starts the network call on a new thread.
	 */
	public void login() {
		// get the views value
		EditText usernameEditText = (EditText) getActivity().findViewById(R.id.login_username_edittext);
		EditText passwordEditText = (EditText) getActivity().findViewById(R.id.login_password_edittext);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden for both fields because either one may currently hold focus.
		imm.hideSoftInputFromWindow(usernameEditText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);

		// hides the textview error
		TextView errorView = (TextView) getActivity().findViewById(R.id.login_error_message_textview);
		// The error from a previous attempt is hidden before each new try; loginFailed shows it
		// again if this one fails.
		errorView.setVisibility(View.GONE);

		// creo l'oggetto che contiente le credenziali
		String username = usernameEditText.getText().toString();
		String password = passwordEditText.getText().toString();

		// store credentials
		MSSApplication.storeCredentials(new CredentialsSerializable(username, password));
		

		// The dialog stays up until onFinish or onError dismisses it.
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
		final CallListener listener = new CallListener() {
			@Override
			public void onFinish(final AbstractCall call) {
				super.onFinish(call);
				// Callbacks may arrive off the UI thread, so dismissing the dialog and updating
				// views is posted back to it. The call is cast to BaseLoginCall to read the user
				// or the error message.
				ViewHelper.runOnUiThread(LoginFragment.this, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						loginSuccessfull(((BaseLoginCall) call).getUser());
					}
				});
			}

			@Override
			public void onError(final AbstractCall call) {
				super.onError(call);
				ViewHelper.runOnUiThread(LoginFragment.this, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						loginFailed(((BaseLoginCall) call).getErrorMessage());
					}
				});
			}
		};

		// login on a background thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Kept off the UI thread so the network login does not block the screen.
				profileService.login(getActivity(), listener);
			}
		}).start();
	}

	/**
	 * Called on a success login.
	 * 
	 * @param currentUser
	 */
	protected void loginSuccessfull(User currentUser) {
		// On success the menu is rebuilt first, so it reflects the logged-in state, then home
		// content is shown at level 0; outside the sliding-menu host nothing happens.
		if (getActivity() instanceof HomeSlidingMenuActivity) {

			((HomeSlidingMenuActivity) getActivity()).getMenuFragment().fillMenuAdapter();
			((HomeSlidingMenuActivity) getActivity()).switchContent(Manager.getActivityFactory().getFragmentFor(
					ActivityFactory.ActivityType.HouseFragment, null), 0);

		}
	}

	/**
	 * Viene chiamato quando il login non va a buon fine
	 * 
	 * @param errorMessage
	 */
	protected void loginFailed(String errorMessage) {

		// A failed login clears the session and the stored app id, so the menu shows Login again
		// the next time it is rebuilt.
		MSSApplication.logout();
		MSSApplication.getPreferences().setAppId(null);

		// A null message is treated as a network failure and shown in a dialog; any other message
		// is rendered as HTML in the inline error view.
		if (errorMessage == null) {
			DialogHelper.showDialog(getActivity(), getString(R.string.network_error), null);
		} else {
			TextView errorView = (TextView) getActivity().findViewById(R.id.login_error_message_textview);
			errorView.setVisibility(View.VISIBLE);
			errorView.setText(Html.fromHtml(errorMessage));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On each resume the sliding menu is closed so the login content is visible.
		showAboveView();
	}

	private void showAboveView() {
		if (getActivity() instanceof HomeSlidingMenuActivity) {
			((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
