/*
 * Shows a form for choosing a 4-digit PIN and registers the device with the payment server at a
 * URL passed in by the caller. The two PIN fields must match. The PIN is turned into a contract
 * ID, which is sent with a device ID and a manufacturer-plus-model label through a
 * PaymentSendDeviceCall. The inner listener shows a progress dialog while the call runs. When it
 * ends, the listener replaces the progress dialog with an outcome dialog, and dismissing that
 * dialog closes the activity.
 */
package com.jalvefen.smartbip.android.ui.payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.PaymentHelper;
import com.jalvefen.smartbip.android.services.payment.PaymentService;
import com.jalvefen.smartbip.android.services.payment.api.PaymentSendDeviceCall;

import it.app3.android.libs.security.Security;
import it.app3.android.log.Log;

public class PaymentActivateServicePinActivity extends Activity {

	protected static final String TAG = "PaymentActivateServicePinActivity";
	
	/**
	 * Intent extra key for the registration URL; the scanner activity stores the scanned code
	 * under this key.
	 */
	public static final String Extra_Url_String = "Extra_Url_String";
	
	protected final PaymentService paymentService = Manager.getServiceFactory().getPaymentService();
	
	/**
	 * Set only from the launching intent's extras; it stays null when the extra is absent.
	 */
	private String url = null;

	/**
	 * Shared by every outcome dialog of the send call, so acknowledging any result (success or
	 * error) closes this screen.
	 */
	DialogInterface.OnClickListener onClickListenerFinish = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the security check reports denial, onCreate returns before any layout is set, so
		// none of the views below exist.
		if(Security.permissionDenied(this))
			return;
		
		setContentView(R.layout.payment_activate_service_pin_activity);
		
		Bundle extras = getIntent().getExtras();
		
		// If the URL extra is missing the activity finishes, but finish() does not return, so
		// setupActionbar and the log line still run.
		if (extras != null && extras.containsKey(Extra_Url_String)) {
			url = extras.getString(Extra_Url_String);
	    } else {
	        finish();
	    }
		
		setupActionbar();
		Log.d(TAG, "activity created");
	}

	/**
	 * Empty here; it is protected so a subclass can fill in the action bar.
	 */
	protected void setupActionbar()
	{
	}

	public void onButtonSendClick(View v) {
		matchDeviceCall();
	}
	

	public void matchDeviceCall(){
		String pin1 = ((EditText) findViewById(R.id.pin_edittext)).getText().toString();
		String pin2 = ((EditText) findViewById(R.id.pin_confirm_edittext)).getText().toString();
		
		// Length is checked before equality, so "123" and "123" get the not-valid message rather
		// than a match; "1234" and "1243" reach the mismatch dialog.
		if(pin1.length()==4 && pin2.length()==4){
			if(!pin1.equals(pin2)){
				DialogHelper.showDialog(this, getString(R.string.payment_pin_not_match), null);
			}
			else{
				// The contract ID is derived from the PIN, so the PIN leaves this screen only in
				// that derived form.
				String contractId = PaymentHelper.createContractId(this, pin1);
				String deviceId = PaymentHelper.createDeviceId(this);
				// The device label joins the two build fields with one space, e.g. manufacturer
				// "Maker" and model "M1" give "Maker M1".
				String device = Build.MANUFACTURER + " " + Build.MODEL;
				
				sendMatchDeviceRequest(contractId, device, deviceId);
				
				
			}
		}
		else{
			DialogHelper.showDialog(this, getString(R.string.payment_pin_not_valid), null);	
		}
	}
	
	private void sendMatchDeviceRequest(String contractId, String device,
			String deviceId){
		// Each send builds a new call with its own listener, so every attempt has its own progress
		// dialog.
		PaymentSendDeviceCall call = this.paymentService.getPaymentSendDevice(this, url, new MyPaymentSendDeviceCallListener(this));
		// If prepare fails, a generic error is shown and the screen stays open for another try;
		// only a prepared call is executed.
		if(!call.prepare(contractId, device, deviceId)){
			DialogHelper.showDialog(this, getString(R.string.payment_registration_error_generic), null);
		}
		else{
			call.execute();
		}
	}
	
	/**
	 * Keeps the activity to anchor its dialogs. The progress dialog is created in onStart and
	 * dismissed in each outcome callback, so onStart must run before any outcome.
	 */
	class MyPaymentSendDeviceCallListener implements PaymentSendDeviceCall.PaymentSendDeviceCallListener{

		private final Activity activity;
		private Dialog progress;
		
		public MyPaymentSendDeviceCallListener(Activity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onStart() {
			progress = ProgressDialog.show(activity, null, getString(R.string.please_wait));
		}

		@Override
		public void onSuccess() {
			progress.dismiss();
			// Each outcome follows the same steps: dismiss the progress, then show a message whose
			// button finishes the activity.
			DialogHelper.showDialog(activity, getString(R.string.payment_registration_completed), onClickListenerFinish);			
		}

		@Override
		public void onNotFoundError() {
			progress.dismiss();
			DialogHelper.showDialog(activity, getString(R.string.payment_registration_error_404), onClickListenerFinish);	
		}

		@Override
		public void onBadRequestError() {
			progress.dismiss();
			DialogHelper.showDialog(activity, getString(R.string.payment_registration_error_400), onClickListenerFinish);		
		}

		@Override
		public void onError() {
			progress.dismiss();
			DialogHelper.showDialog(activity, getString(R.string.payment_registration_error_generic_no_connection), onClickListenerFinish);
		}
	};
}
