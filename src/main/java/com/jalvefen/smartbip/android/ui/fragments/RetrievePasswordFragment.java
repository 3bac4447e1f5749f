/*
 * Lets a user ask for a password to be sent again. It reads an email field and a second "nectar"
 * field, runs the profile service request on a background thread, and reacts to the outcome on the
 * UI thread. The send button and the Enter key on the nectar field both lead to send(), which
 * hides the keyboard, clears any old error, shows a modal progress dialog and starts the call. The
 * call listener dismisses that dialog and then routes to successRetrieve or errorRetrieve. On
 * success it returns to the login fragment when hosted by the sliding-menu activity; on error it
 * shows either a network dialog or the returned message inline.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.services.profile.ProfileService;
import com.jalvefen.smartbip.android.services.profile.api.RetrievePasswordCall;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.log.Log;

public class RetrievePasswordFragment extends Fragment {
	
	protected static final String TAG = RetrievePasswordFragment.class.getSimpleName();
	
	/**
	 * Resolved once, when the fragment instance is constructed, so every send goes through the
	 * same service object.
	 */
	protected final ProfileService profileService = Manager.getServiceFactory().getProfileService();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "fragment created");
		// Inflated with a null root, so no parent layout params are applied to the root view here.
		View fragmentView = inflater.inflate(R.layout.retrieve_password_fragment, null);
		return fragmentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.retrieve_password_send_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		
		// Looked up through the hosting activity rather than the passed view.
		EditText nectar = (EditText)getActivity().findViewById(R.id.retrieve_password_nectar_textview);
		nectar.setOnKeyListener(new View.OnKeyListener() {
			
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Only the key-down event triggers a send, and the matching key-up falls through
		        // to return false, so one Enter press sends once.
		        if(event.getAction() == KeyEvent.ACTION_DOWN) {
		            switch (keyCode) {
		            case KeyEvent.KEYCODE_ENTER:
		            	send();
		                // Returning true consumes Enter, so the field's default Enter handling
		                // does not also run.
		                return true;
		            default:
		                break;
		            }
		        }
		        return false;
		    }
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showAboveView();
	}
	
	private void send() {
		final EditText emailEditText = (EditText)getActivity().findViewById(R.id.retrieve_password_email_textview);
		final EditText nectarEditText = (EditText)getActivity().findViewById(R.id.retrieve_password_nectar_textview);
		//hide keyboard
		InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(nectarEditText.getWindowToken(), 0);
		//clean old error message before call
		TextView errorMessageTextView = (TextView)getActivity().findViewById(R.id.retrieve_password_error_message_textview);
		// Hidden before each attempt, so a message from a previous failure is not left showing
		// next to a new result.
		errorMessageTextView.setVisibility(View.GONE);
		// Both texts are captured here on the UI thread into finals, so the background thread
		// never reads the views.
		final String email = emailEditText.getText().toString();
		final String nectar = nectarEditText.getText().toString();

		// Shown with an empty title and not cancelable by the user; only the listener callbacks
		// below dismiss it.
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
		final CallListener listener = new CallListener() {
			@Override
			public void onFinish(final AbstractCall call) {
				super.onFinish(call);
				// The listener is handed to a call started on a worker thread, so dialog and view
				// work is posted back through the UI-thread helper.
				ViewHelper.runOnUiThread(RetrievePasswordFragment.this, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						successRetrieve();
					}
				});
			}
			@Override
			public void onError(final AbstractCall call) {
				super.onError(call);
				ViewHelper.runOnUiThread(RetrievePasswordFragment.this, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						errorRetrieve(call);
					}
				});
			}
		};
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				profileService.retrievePassword(email, nectar, listener);
			}
		};
		// A new thread is started for each send; the modal progress dialog keeps the user from
		// triggering another meanwhile.
		new Thread(runnable).start();
	}
	
	private void successRetrieve() {
		DialogHelper.showDialog(getActivity(), getString(R.string.retrieve_password_success), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Navigation back to login happens only inside the sliding-menu activity; in any
				// other host this click does nothing further here.
				if(getActivity() instanceof HomeSlidingMenuActivity) {
					((HomeSlidingMenuActivity)getActivity()).switchContent(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.LoginFragment, null), 1);
				}
			}
		});
	}
	
	private void errorRetrieve(AbstractCall call) {
		// Casts the failing call to RetrievePasswordCall. A null message leads to the generic
		// network-error dialog, and a non-null one is shown inline under the form.
		String errorMessage = ((RetrievePasswordCall)call).getErrorMessage();
		if(errorMessage == null) {
			DialogHelper.showDialog(getActivity(), getString(R.string.network_error), null);
		} else {
			TextView errorMessageTextView = (TextView)getActivity().findViewById(R.id.retrieve_password_error_message_textview);
			errorMessageTextView.setVisibility(View.VISIBLE);
			// The message is parsed as HTML, so markup such as bold tags in it renders styled.
			errorMessageTextView.setText(Html.fromHtml(errorMessage));
		}
	}

	private void showAboveView() {
		// Brings the content pane into view in case the sliding menu was open when this fragment
		// resumed.
		if(getActivity() instanceof HomeSlidingMenuActivity) {
			((HomeSlidingMenuActivity)getActivity()).getSlidingMenu().showContent();
		}
	}
}
