/*
 * Collects signup fields, validates them and registers the user through the profile service on a
 * background thread. setupUi attaches the fixed validators once, while validate rebuilds the two
 * confirmation validators on each call from the current password and email, then runs all six
 * checks. On success the user returned by the call and credentials built from its email plus the
 * typed password are stored through MSSApplication, the first card becomes the app id, and a
 * message dialog appears whose button finishes the activity unless it is a
 * HomeSlidingMenuActivity.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.CredentialsSerializable;
import com.jalvefen.smartbip.android.models.User;
import com.jalvefen.smartbip.android.services.profile.ProfileService;
import com.jalvefen.smartbip.android.services.profile.api.SignupCall;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;

import it.app3.android.libs.helpers.ResourcesHelper;
import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.ui.widgets.ValidatedEditText;
import it.app3.android.libs.ui.widgets.validators.EmailValidator;
import it.app3.android.libs.ui.widgets.validators.EmptyValidator;
import it.app3.android.libs.ui.widgets.validators.MinLengthValidator;
import it.app3.android.libs.ui.widgets.validators.RegexValidator;
import it.app3.android.log.Log;

import java.util.Locale;
import java.util.regex.Pattern;

public class SignupFragment extends Fragment {
	/**
	 * Used both by MinLengthValidator and, via String.format, in its error message.
	 */
	private static final int MIN_LENGTH_CHARACTER = 8;
	protected static final String TAG = SignupFragment.class.getSimpleName();
	protected final ProfileService profileService = Manager.getServiceFactory().getProfileService();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "fragment created");

		View view = inflater.inflate(R.layout.signup_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setupUi(view);
	}

	protected void setupUi(View view) {
		setupActionBar(view);
		
		EmailValidator emailValidator = new EmailValidator(getActivity());
		emailValidator.setErrorMessage(getString(R.string.signup_error_validator_email));
		ValidatedEditText signupEmailEdittext = (ValidatedEditText) view.findViewById(R.id.signup_email_edittext);
		signupEmailEdittext.addValidator(emailValidator);
		
		// One EmptyValidator instance is shared by the first name, last name and password fields.
		EmptyValidator emptyValidator = new EmptyValidator(getActivity());
		emptyValidator.setErrorMessage(getString(R.string.signup_error_validator_empty));
		ValidatedEditText signupFirstnameEdittext = (ValidatedEditText) view.findViewById(R.id.signup_firstname_edittext);
		signupFirstnameEdittext.addValidator(emptyValidator);
		ValidatedEditText signupLastnameEdittext = (ValidatedEditText) view.findViewById(R.id.signup_lastname_edittext);
		signupLastnameEdittext.addValidator(emptyValidator);
		ValidatedEditText signupPasswordEdittext = (ValidatedEditText) view.findViewById(R.id.signup_password_edittext);
		signupPasswordEdittext.addValidator(emptyValidator);
		
		MinLengthValidator minLengthValidator = new MinLengthValidator(getActivity(), MIN_LENGTH_CHARACTER);
		minLengthValidator.setErrorMessage(String.format(getString(R.string.signup_error_validator_min_length), MIN_LENGTH_CHARACTER));
		// The password must be non-empty and at least 8 characters long.
		signupPasswordEdittext.addValidator(minLengthValidator);

		// The button only triggers sendDataForSignup; validation happens there.
		view.findViewById(R.id.registration_send_data_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendDataForSignup();
			}
		});
	}
	
	protected void setupActionBar(View view) {
		ActionBar actionBar = (ActionBar) view.findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.createRightButton(R.drawable.ic_information, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The help dialog opens only if the raw resource was read as non-null text.
					String content = ResourcesHelper.readTextRawResource(getResources(), R.raw.help);
					if (content != null) {
						DialogHelper.showHTMLDialog(getActivity(), getString(R.string.help), content, getString(R.string.close), null, null, null);
					}
				}
			});
		}
	}

	/**
	 * Requires the fragment's view, since every field is looked up through getView.
	 */
	private boolean validate() {
		View view = getView();

		// the confirmation fields must repeat the entered text literally
		((ValidatedEditText) view.findViewById(R.id.signup_confirm_password_edittext)).removeAllValidators();
		// Removing validators first keeps repeated calls from stacking checks built from old text;
		// Pattern.quote makes the password literal, so characters such as "." or "*" match only
		// themselves.
		RegexValidator validator = new RegexValidator(getActivity(), getString(R.string.signup_error_validator_confirm_password), "(\\W|^)(" + Pattern.quote(((ValidatedEditText) view.findViewById(R.id.signup_password_edittext)).getText().toString()) + ")(\\W|$)");
		((ValidatedEditText) view.findViewById(R.id.signup_confirm_password_edittext)).addValidator(validator);

		((ValidatedEditText) view.findViewById(R.id.signup_confirm_email_edittext)).removeAllValidators();
		// The email confirmation is rebuilt the same way from the current email text.
		validator = new RegexValidator(getActivity(), getString(R.string.signup_error_validator_confirm_email), "(\\W|^)(" + Pattern.quote(((ValidatedEditText) view.findViewById(R.id.signup_email_edittext)).getText().toString()) + ")(\\W|$)");
		((ValidatedEditText) view.findViewById(R.id.signup_confirm_email_edittext)).addValidator(validator);

		// Uses &= rather than && so every field's validate runs and shows its own error even after
		// an earlier one fails.
		boolean isValid = true;
		isValid &= ((ValidatedEditText) view.findViewById(R.id.signup_email_edittext)).validate();
		isValid &= ((ValidatedEditText) view.findViewById(R.id.signup_firstname_edittext)).validate();
		isValid &= ((ValidatedEditText) view.findViewById(R.id.signup_lastname_edittext)).validate();
		isValid &= ((ValidatedEditText) view.findViewById(R.id.signup_password_edittext)).validate();
		isValid &= ((ValidatedEditText) view.findViewById(R.id.signup_confirm_password_edittext)).validate();
		isValid &= ((ValidatedEditText) view.findViewById(R.id.signup_confirm_email_edittext)).validate();

		return isValid;
	}

	public void sendDataForSignup() {
		final View view = getView();

		// Nothing is sent and no dialog opens when any check fails.
		if (validate()) {
			final User user = new User();
			// The first-name field fills the username.
			user.setUsername(((EditText) view.findViewById(R.id.signup_firstname_edittext)).getText().toString());
			user.setLastname(((EditText) view.findViewById(R.id.signup_lastname_edittext)).getText().toString());
			user.setEmail(((EditText) view.findViewById(R.id.signup_email_edittext)).getText().toString());
			// The phone field has no validator, so an empty string can be sent.
			user.setPhone(((EditText) view.findViewById(R.id.signup_phone_edittext)).getText().toString());

			// Locale.toString gives a language_COUNTRY form such as "en_US".
			user.setLocale(Locale.getDefault().toString());

			// Kept final so the success callback can store it with the returned email.
			final String password = ((EditText) view.findViewById(R.id.signup_password_edittext)).getText().toString();
			final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));

			final CallListener listener = new CallListener() {
				@Override
				public void onFinish(final AbstractCall call) {
					super.onFinish(call);

					ViewHelper.runOnUiThread(SignupFragment.this, new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();

							User user = ((SignupCall) call).getUser();
							// The stored email comes from the server's user, not from the typed
							// field.
							MSSApplication.storeCredentials(new CredentialsSerializable(user.getEmail(), password));
							MSSApplication.storeUser(user);
							if (user.getCards() != null && !user.getCards().isEmpty()) {
								// Only the first card is used; with null or no cards the app id is
								// left unchanged.
								MSSApplication.getPreferences().setAppId(user.getCards().get(0));
							}

							DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Inside HomeSlidingMenuActivity the dialog just closes; any
									// other host activity is finished.
									if(!(getActivity() instanceof HomeSlidingMenuActivity)){
									getActivity().finish();
									}
								}
							};
							DialogHelper.showDialog(getActivity(), getString(R.string.login_message), onClick);

						}
					});

				}

				@Override
				public void onError(AbstractCall call) {
					super.onError(call);

					ViewHelper.runOnUiThread(SignupFragment.this, new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// Shows a fixed error message without details from the failed call.
							DialogHelper.showDialog(getActivity(), getString(R.string.login_error_message), null);
						}
					});

				}
			};
			// Keeps the registration request off the UI thread; the listener moves its work back
			// to the UI thread through ViewHelper.
			new Thread(new Runnable() {
				@Override
				public void run() {
					profileService.register(user, password, listener);
				}
			}).start();
		}
	}

}
