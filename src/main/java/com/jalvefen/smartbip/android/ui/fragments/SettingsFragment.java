/*
 * Builds the settings screen. onActivityCreated shows or hides each section by whether its service
 * is enabled, loads toggle states, card id and version from the application preferences, and wires
 * each button. Toggles write straight back to preferences on each click, and the log toggle also
 * updates the logger service, so there is no separate save step. The other buttons do the
 * following: start one of two scanner activities (landscape or portrait, per the saved
 * preference), email the log files, open registration as a fragment or an activity depending on
 * the host, and show help from a raw resource. All views are looked up through the hosting
 * activity after onCreateView has inflated the layout.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.services.camera.CameraService;
import com.jalvefen.smartbip.android.services.logger.LoggerService;
import com.jalvefen.smartbip.android.services.payment.PaymentService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;

import it.app3.android.libs.helpers.ResourcesHelper;
import it.app3.android.log.Log;

import java.io.File;
import java.util.ArrayList;

public class SettingsFragment extends Fragment {
	
	public static final String TAG = SettingsFragment.class.getSimpleName();
	
	/**
	 * Request code for the log email intent. Because the activity starts it, the result goes to
	 * the activity's onActivityResult, not to this fragment's.
	 */
	public final static int SendEmailActivity = 2;
	
	/**
	 * Each service is resolved once when the fragment is constructed; their isEnabled values are
	 * read only in onActivityCreated.
	 */
	protected final LoggerService loggerService = Manager.getServiceFactory().getLoggerService();
	protected final ShoppingService shoppingService = Manager.getServiceFactory().getShoppingService();
	protected final PaymentService paymentService = Manager.getServiceFactory().getPaymentService();
	protected final CameraService cameraService = Manager.getServiceFactory().getCameraService();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "fragment created");
		// Inflated against the container without attaching, so the fragment manager adds the view
		// itself.
		View fragmentView = inflater.inflate(R.layout.settings_fragment, container, false);
		return fragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//visibility for log settings
		ViewHelper.setVisible(getActivity(), R.id.log_settings_layout, loggerService.isEnabled());
		// Set regardless of whether the log section is visible.
		ViewHelper.setChecked(getActivity(), R.id.enable_log_togglebutton, MSSApplication.getPreferences().isRecordingLog());

		//visibility for selfscanning
		ViewHelper.setVisible(getActivity(), R.id.selfscanning_settings_layout, shoppingService.isEnabled());
		// When no app id is stored, the card text keeps its layout default.
		if (MSSApplication.getPreferences().getAppId() != null)
			ViewHelper.setText(getActivity(), R.id.selfscanning_settings_card, MSSApplication.getPreferences().getAppId());
			
		//visibility for payment
		ViewHelper.setVisible(getActivity(), R.id.payment_settings_layout, paymentService.isEnabled());

		//visibility for camera
		ViewHelper.setVisible(getActivity(), R.id.camera_settings_layout, cameraService.isEnabled());
		
		// The continuous-focus row is hidden when the camera lacks continuous focus, but its
		// toggle below is still initialised from preferences.
		ViewHelper.setVisible(getActivity(), R.id.enable_continuous_focus_layout, cameraService.hasFocusModeContinuous());

		ToggleButton continuousFocusToggle = (ToggleButton)getActivity().findViewById(R.id.enable_continuous_focus_togglebutton);
		continuousFocusToggle.setChecked(MSSApplication.getPreferences().isCameraContinuousFocus());

		ToggleButton horizontalScanToggle = (ToggleButton)getActivity().findViewById(R.id.enable_horizontal_scan_togglebutton);
		horizontalScanToggle.setChecked(MSSApplication.getPreferences().isCameraHorizontalScan());
		
		TextView appVersion = (TextView)getActivity().findViewById(R.id.app_version_textview);
		appVersion.setText(MSSApplication.getPreferences().getVersionDescription());
	
		setupRegistrationButton();
		
		//setup camera
		getActivity().findViewById(R.id.settings_device_match_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preference is read at click time, so flipping the horizontal-scan toggle
				// affects the next tap without reopening the screen.
				if (MSSApplication.getPreferences().isCameraHorizontalScan()) {
					getActivity().startActivity(new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.PaymentActivateServiceScannerLandscape)));
				} else {
					getActivity().startActivity(new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.PaymentActivateServiceScanner)));
				}
			}
		});
		
		getActivity().findViewById(R.id.enable_continuous_focus_togglebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A ToggleButton has already flipped its checked state when onClick runs, so
				// isChecked returns the new value.
				boolean value = ((ToggleButton)v).isChecked();
				MSSApplication.getPreferences().setCameraContinuousFocus(value);
			}
		});
		
		getActivity().findViewById(R.id.enable_horizontal_scan_togglebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean value = ((ToggleButton)v).isChecked();
				MSSApplication.getPreferences().setCameraHorizontalScan(value);
			}
		});
		
		//setup log
		getActivity().findViewById(R.id.enable_log_togglebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean state = ((ToggleButton)v).isChecked();
				// The logger and the stored flag are updated together, so the choice is applied
				// now and kept for later.
				loggerService.setWriteToFile(state);
				MSSApplication.getPreferences().setRecordingLog(state);
			}
		});
		
		getActivity().findViewById(R.id.settings_send_log_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes device details to the log just before the log files are gathered for
				// sending.
				Log.deviceInfo(getActivity());
				sendEmailLog();
			}
		});
		
		getActivity().findViewById(R.id.change_fidelity_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFidelityCard();
			}
		});
		
		setupActionBar();
		
		AnalyticsHelper.sendAppView(getActivity(), getString(R.string.ga_screen_settings));
	}
	
	protected void changeFidelityCard() {
		
	}
	
	protected void setupRegistrationButton() {
		getActivity().findViewById(R.id.settings_registration_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRegistration();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showAboveView();
	}
	
	/**
	 * Adds an information button on the right of the activity's action bar that opens the help
	 * dialog.
	 */
	protected void setupActionBar() {
		final ActionBar actionBar = (ActionBar)getActivity().findViewById(R.id.actionbar);
		actionBar.createRightButton(R.drawable.ic_information, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openHelp();
			}
		});
	}

	private void sendEmailLog() {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("message/rfc822");
		// Recipients come from a string-array resource, so several addresses can be listed.
		intent.putExtra(Intent.EXTRA_EMAIL, getResources().getStringArray(R.array.email_log_addresses));
		// For example, an app name "Shop" and a subject "Log" give "[Shop] Log".
		intent.putExtra(Intent.EXTRA_SUBJECT, "[" + getString(R.string.app_name) + "] " + getString(R.string.email_log_subject));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_log_text));

		ArrayList<Uri> uris = new ArrayList<Uri>();
		
		String fileName = this.loggerService.getLogName();
		// Paths are built from the external storage root plus the logger's file name.
		Uri myUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath(), fileName)); 
		intent.putExtra(Intent.EXTRA_STREAM, myUri);
		
		File logFile = new File(Environment.getExternalStorageDirectory().getPath(), fileName);
		// The rolled-over copy uses the same name plus ".1"; for a log named app.log that is
		// app.log.1.
		File rolledLogFile = new File(Environment.getExternalStorageDirectory().getPath(), fileName + ".1");
		
		// Each file is attached only if it exists, so the list can be empty, or can hold one or
		// two entries.
		if (logFile.exists())
			uris.add(Uri.fromFile(logFile));
		if( rolledLogFile.exists())
			uris.add(Uri.fromFile(rolledLogFile));
	
		// Uses the same EXTRA_STREAM key as the single Uri above, so this list replaces it;
		// ACTION_SEND_MULTIPLE reads a list under this key.
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

		getActivity().startActivityForResult(intent, SettingsFragment.SendEmailActivity);

	}
	
	protected void openHelp() {
		// When the reader returns null, no dialog is shown.
		final String content = ResourcesHelper.readTextRawResource(getResources(), R.raw.help);
		if(content != null) {
			DialogHelper.showHTMLDialog(getActivity(), getString(R.string.help), content, getString(R.string.close), null, null, null);
		}
	}
	
	private void openRegistration() {
		// Inside the sliding-menu activity, registration replaces the current content; any other
		// host launches it as a separate activity.
		if (getActivity() instanceof HomeSlidingMenuActivity) {
			((HomeSlidingMenuActivity)getActivity()).switchContent(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.RegistrationFragment, null), 1);
		} else {
			getActivity().startActivity(new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.RegistrationActivity)));
		}
	}
	
	public void showAboveView() {
		// On resume, when hosted by the sliding-menu activity, closes the menu so the content is
		// shown.
		if(getActivity() instanceof HomeSlidingMenuActivity) {
			((HomeSlidingMenuActivity)getActivity()).getSlidingMenu().showContent();
		}
	}

}
