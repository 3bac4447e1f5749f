/*
 * Lets the user enter, scan, save or delete a fidelity card number, kept in preferences as the app
 * id. onViewCreated reads the hide-skip argument and wires the scan, register and delete buttons.
 * When an id is already stored, it prefills the field, relabels register as update and reveals
 * delete. Scanning starts a scanner activity for a result, and onActivityResult copies the
 * returned barcode into the field. Both saving and deleting show a dialog whose confirmation
 * replaces the content with the house fragment, which requires a HomeSlidingMenuActivity host.
 */
package it.auchan.cassaxpress.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.app3.android.libs.ui.widgets.CustomButton;
import it.auchan.cassaxpress2.R;

public class UpdateRegisterFidelityCardFragment extends Fragment {

	/**
	 * Request code that onActivityResult matches to recognise the scanner's reply.
	 */
	protected static final int RegistrationScannerActivity_ActivationCode = 1001;
    /**
     * Bundle key for a boolean; AuchanSettingsFragment passes true.
     */
    public static String EXTRA_HIDE_SKIP = "EXTRA_HIDE_SKIP";
    /**
     * Stays false unless the argument supplies a value.
     */
    boolean hideSkip;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		View v = inflater.inflate(R.layout.update_register_fidelity_fragment,
				container, false);

		return v;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {

        // Read only when the key is present, so a missing bundle or key keeps the default.
        if (getArguments() != null && getArguments().containsKey(EXTRA_HIDE_SKIP))
            hideSkip = getArguments().getBoolean(EXTRA_HIDE_SKIP);

		getView().findViewById(R.id.scan_barcode_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The scanner class comes from the activity factory, and its result
						// returns to onActivityResult under this request code.
						startActivityForResult(
								new Intent(
										getActivity(),
										Manager.getActivityFactory()
												.getClassFor(
														ActivityFactory.ActivityType.RegistrationScanner)),
								RegistrationScannerActivity_ActivationCode);
					}
				});

		getView().findViewById(R.id.register_card_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						registerCard();
					}
				});

		getView().findViewById(R.id.delete_card_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The id is removed before the dialog opens, so the deletion stands
						// however the dialog is closed.
						MSSApplication.getPreferences().deleteAppId();
						DialogHelper.showDialog(getActivity(),
								getString(R.string.delete_card_success),
								new DialogInterface.OnClickListener() {
									// Confirming navigates to the house fragment, with the same
									// argument 1 used after a successful registration.
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										((HomeSlidingMenuActivity) getActivity())
												.switchContent(
														Manager.getActivityFactory()
																.getFragmentFor(
																		ActivityFactory.ActivityType.HouseFragment,
																		null),
														1);
									}
								});
					}
				});

		// A stored id means a card is already registered, so removal is offered and the main
		// button reads as an update.
		if (MSSApplication.getPreferences().getAppId() != null) {
			CustomButton updateButton = (CustomButton) getView()
					.findViewById(R.id.register_card_button);
			CustomButton removeButton = (CustomButton) getView().findViewById(
					R.id.delete_card_button);
			removeButton.setVisibility(View.VISIBLE);
			updateButton.setText(getString(R.string.update_card));
		}

        final EditText cardNumberEditText = (EditText) getView().findViewById(
				R.id.edittext_card_number);
		if (MSSApplication.getPreferences().getAppId() != null)
			cardNumberEditText.setText(MSSApplication.getPreferences()
					.getAppId());
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard hidden when the screen first opens, even though the field may be
		// prefilled.
		imm.hideSoftInputFromWindow(cardNumberEditText.getWindowToken(), 0);

		// The root view must be focusable and focused for the key listener below to receive the
		// back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							cardNumberEditText.getWindowToken(), 0);
				}
				// Returning false lets the back press continue its normal handling after the
				// keyboard is hidden.
				return false;
			}
		});
	}

	public void onResume() {
		super.onResume();
		showAboveView();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled scans and other request codes leave the field unchanged. The barcode is read
		// from the ScannerResult extra.
		if (requestCode == RegistrationScannerActivity_ActivationCode
				&& resultCode == Activity.RESULT_OK) {
			String barcode = data.getStringExtra("ScannerResult");
			EditText cardNumberEditText = (EditText) getView().findViewById(
					R.id.edittext_card_number);
			cardNumberEditText.setText(barcode);
		}

		// The superclass is called for every result, matched or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showAboveView() {
		if (getActivity() instanceof HomeSlidingMenuActivity)
			((HomeSlidingMenuActivity) getActivity()).getSlidingMenu()
					.showContent();
	}

	private void registerCard() {

        final EditText cardNumberEditText = (EditText) getView().findViewById(
				R.id.edittext_card_number);
		// Only length is checked, counting any characters: 12 triggers the error dialog, while 13
		// or more is accepted.
		if (cardNumberEditText.getText().length() < 13) {
			DialogHelper.showDialog(getActivity(),
					getString(R.string.error_card_number_required), null);
		} else {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(cardNumberEditText.getWindowToken(), 0);

			// Overwrites any previously stored card number.
			MSSApplication.getPreferences().setAppId(
					cardNumberEditText.getText().toString());
            DialogHelper.showDialog(getActivity(),
                    getString(R.string.signup_success),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ((HomeSlidingMenuActivity) getActivity())
                                    .switchContent(Manager.getActivityFactory()
                                            .getFragmentFor(
                                                    ActivityFactory.ActivityType.HouseFragment, null),
                                            1);

                        }
                    });
		}
	}
}
