/*
 * Shown when a payment did not go through. It displays an optional server error message and offers
 * two ways forward. The first retries a mobile payment for the current shop lane and basket total.
 * That payment runs through the payment service on a worker thread, with a progress dialog, and
 * its results are handled on the UI thread; result code 0 opens the PIN screen with the returned
 * transaction ID and amount. The second way, after a confirmation dialog, resets the shopping
 * session and returns to the home screen.
 */
package com.jalvefen.smartbip.android.ui.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.SoundHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.services.payment.PaymentService;
import com.jalvefen.smartbip.android.services.payment.PaymentServiceListener;
import com.jalvefen.smartbip.android.services.payment.api.StartPaymentCall;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.ui.ActivityFactory;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.security.Security;
import it.app3.android.log.Log;

public class PaymentNotCompletedActivity extends Activity{

	protected static final String TAG = PaymentCompletedActivity.class.getSimpleName();

	/**
	 * Intent extra key for an optional error message to show under the payment error text.
	 */
	public static final String Extra_Error_Message_String = "Extra_Error_Message_String";
	
	protected final PaymentService paymentService = Manager.getServiceFactory().getPaymentService();

	protected final ShoppingService shoppingService = Manager.getServiceFactory().getShoppingService();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(Security.permissionDenied(this))
			return;
		
		Bundle extras = null;
		
		setContentView(R.layout.payment_not_completed_activity);
		
		extras = getIntent().getExtras();
		
		// The message is shown only when it is present and non-empty, after the
		// payment_error_response text and a space.
		if (extras != null && extras.getString(Extra_Error_Message_String)!=null && !"".equals(extras.getString(Extra_Error_Message_String))) {
			ViewHelper.setText(this, R.id.error_message_textview, getString(R.string.payment_error_response)+ " " + extras.getString(Extra_Error_Message_String));
	    }
		// The mobile-payment button is made visible only when the payment service is enabled;
		// whether it can be tapped is decided in onResume.
		if(paymentService.isEnabled()){
			ViewHelper.setVisible(this, R.id.endshop_payment_button, true);			
		}
		
		setupActionbar();
		Log.d(TAG, "activity created");
	}

	protected void setupActionbar()
	{
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (paymentService.isEnabled()) {
			// This is re-checked on every resume, so the button is enabled only while the payment
			// session is active.
			ViewHelper.setEnabled(this, R.id.endshop_payment_button, paymentService.getSession().isActive());
		}
	}
	
	/**
	 * Left empty so Back cannot leave this screen; the user must choose one of the two buttons.
	 */
	@Override
	public void onBackPressed() {
		// nothing to do
	}
	
	public void onPayWithMobileButtonClick(View v) {
		int shopLane = shoppingService.getSession().getShopLane();
		
		double amount = 0;
		// Without a basket the amount stays 0, and the payment is still started with 0.
		if(shoppingService.getSession().getBasket() != null)
			amount = shoppingService.getSession().getBasket().getGrossPrice();
			
		startPayment(shopLane,amount);
		
	}
	
	public void onPayInShopLaneButtonClick(View v) {
		payInShopLane();
	}
	
	public void startPayment(final int shopLane, final double amount)
	{
		// The progress dialog is shown on the UI thread before the worker starts; both callbacks
		// dismiss it.
		final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
		
		PaymentServiceListener listener = new PaymentServiceListener()
		{
			@Override
			public void onSuccess(final AbstractCall call)
			{
				// The payment runs on the worker thread started below, so both callbacks post to
				// the UI thread before touching dialogs and starting activities.
				runOnUiThread(new Runnable() {

					public void run() {
						dialog.dismiss();
						// The success sound plays before the result code is checked, so a nonzero
						// code plays it and then shows the generic error.
						SoundHelper.playSuccessSound(PaymentNotCompletedActivity.this);
						StartPaymentCall startPaymentCall = (StartPaymentCall) call;
						// Only result code 0 leads to the PIN screen; any other code shows a
						// generic error and leaves this screen open.
						if (startPaymentCall.getResultCode() != 0){
							DialogHelper.showDialog(PaymentNotCompletedActivity.this, getString(R.string.error_generic), null);
						}
						else
							startPaymentSuccess(startPaymentCall.getTransactionId(), startPaymentCall.getAmount());
					}
				});
			}

			@Override
			public void onError(final String errorMessage, AbstractCall call)
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						dialog.dismiss();
						SoundHelper.playErrorSound(PaymentNotCompletedActivity.this);
						DialogHelper.showDialog(PaymentNotCompletedActivity.this, errorMessage, null);
					}
				});
			}
		};

		// connectAndStartPayment runs on a new thread, off the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				paymentService.connectAndStartPayment(shopLane, amount, 5000, 60000, listener);
			}
		}).start();
}
	
	public void payInShopLane()
	{
		DialogHelper.showDialog(this, getString(R.string.end_shopping_close_warning), getString(R.string.confirm), getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button closes shopping; cancel just dismisses the dialog.
				if (which == DialogInterface.BUTTON_POSITIVE)
					close();
			}
		});
	}
	
	private void startPaymentSuccess(String transactionId, Double amount) {
		// The extra keys are literal strings, so they must match the keys the PIN-entry activity
		// reads.
		Intent intent = new Intent(this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.PaymentPin));
		intent.putExtra("Extra_TransactionId_String", transactionId);
		intent.putExtra("Extra_Amount_String", amount);
		this.startActivity(intent);
	}
	
	private void close() {
		// This is the same close sequence as the completed screen: reset the session, then go home
		// with CLEAR_TOP and the shopping-closed flag.
		shoppingService.resetSession();
		Intent intent = new Intent(this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.Home));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Extra_ShoppingClosed_Boolean", true);
		this.startActivity(intent);
	}
}
