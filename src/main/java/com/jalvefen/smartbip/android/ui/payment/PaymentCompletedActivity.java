/*
 * Confirms a finished payment by showing the user name, formatted amount, transaction ID and
 * authorization code taken from the intent extras. It finishes at once when no amount extra is
 * present. Back is ignored, so the close button is the only way forward. That button resets the
 * shopping session and returns to the home screen with a flag marking shopping as closed.
 */
package com.jalvefen.smartbip.android.ui.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.ui.ActivityFactory;

import it.app3.android.libs.security.Security;
import it.app3.android.log.Log;

public class PaymentCompletedActivity extends Activity {

	protected static final String TAG = PaymentCompletedActivity.class.getSimpleName();

	/**
	 * The amount is read with getDouble, so callers must store a double under this key.
	 */
	public static final String Extra_Amount_String = "Extra_Amount_String";
	
	public static final String Extra_Transaction_Id_String = "Extra_Transaction_Id_String";
	
	public static final String Extra_Authorization_Code_String = "Extra_Authorization_Code_String";
	
	protected final ShoppingService shoppingService = Manager.getServiceFactory().getShoppingService();
	
	protected Double amount = null;
	
	protected String transId = null;
	
	protected String authorizationCode = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(Security.permissionDenied(this))
			return;
		
		Bundle extras = null;
		
		setContentView(R.layout.payment_completed_activity);
		
		extras = getIntent().getExtras();
		
		// Only the amount key is required; a missing transaction ID or authorization code stays
		// null, and Java string formatting and concatenation render it as "null".
		if (extras != null && extras.containsKey(Extra_Amount_String)) {
			amount = extras.getDouble(Extra_Amount_String);
			transId = extras.getString(Extra_Transaction_Id_String);
			authorizationCode = extras.getString(Extra_Authorization_Code_String);
			setupUi();
	    } else {
	        finish();
	    }
		
		Log.d(TAG, "activity created");
	}

	protected void setupUi()
	{
		ViewHelper.setText(this, R.id.endpay_user_name_textview, MSSApplication.getPreferences().getUsername());
		
		TextView tv = (TextView) findViewById(R.id.total_price_textview);
		tv.setText(FormatterHelper.formatPrice(this, amount));
		
		tv = (TextView) findViewById(R.id.transaction_id_textview);
		// The transaction label is a format string filled with the ID, while the authorization
		// code is appended directly after its label.
		tv.setText(String.format(getString(R.string.your_transaction_id), transId));
		
		tv = (TextView) findViewById(R.id.authorization_code_textview);
		tv.setText(getString(R.string.your_authorization_code) + authorizationCode);
	}
	
	/**
	 * Left empty so Back cannot leave the confirmation screen.
	 */
	@Override
	public void onBackPressed() {
		// nothing to do
	}
	
	public void onCloseButtonClick(View v) {
		shoppingService.resetSession();
		Intent intent = new Intent(this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.Home));
		// CLEAR_TOP drops the activities above an existing home instance, so the payment screens
		// cannot be returned to.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Extra_ShoppingClosed_Boolean", true);
		this.startActivity(intent);
	}
}
