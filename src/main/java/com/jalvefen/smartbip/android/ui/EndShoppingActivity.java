/*
 * Shows the end-of-shopping screen. It displays the basket total (gross price less any positive
 * basket discount) and the user name, and shows the payment button only when the payment service
 * is enabled. From here the user can close the session after confirming, switch lane, fetch
 * coupons, or start a mobile payment. The coupon and payment requests run on a new thread and
 * report back through listeners that move to the UI thread, dismiss the progress dialog, and then
 * open the coupon screen or the PIN screen. The coupon screen's result comes back through
 * onActivityResult, which redisplays the price with the coupons deducted.
 */
package com.jalvefen.smartbip.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.helpers.SoundHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.Basket;
import com.jalvefen.smartbip.android.models.couponing.Coupon;
import com.jalvefen.smartbip.android.services.couponing.CouponingService;
import com.jalvefen.smartbip.android.services.couponing.api.StartCouponCall;
import com.jalvefen.smartbip.android.services.couponing.impl.CouponingServiceListener;
import com.jalvefen.smartbip.android.services.payment.PaymentService;
import com.jalvefen.smartbip.android.services.payment.PaymentServiceListener;
import com.jalvefen.smartbip.android.services.payment.api.StartPaymentCall;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.ui.couponing.CouponingProcessActivity;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.security.Security;
import it.app3.android.log.Log;

import java.util.List;

@SuppressWarnings("deprecation")
public class EndShoppingActivity extends Activity{

	protected static final String TAG = EndShoppingActivity.class.getSimpleName();
	
	/**
	 * The three services are taken from the Manager's service factory in the constructor, so the
	 * factory must already be set up before Android creates this activity.
	 */
	protected final ShoppingService shoppingService;
	protected final PaymentService paymentService;
	protected final CouponingService couponingService;
	/**
	 * Request code that links the coupon screen started in useCoupons with its result in
	 * onActivityResult.
	 */
	public final int REQUEST_CODE_PROCESS_COUPONS = 1;
	public static final String EXTRA_ERROR_PAYMENT_BOOLEAN = "ExtraErrorPaymentBoolean";
	/**
	 * Key of the double extra carrying the coupon amount that onActivityResult subtracts from the
	 * price.
	 */
	public static final String EXTRA_RESULT_PROCESS_COUPONS = "ExtraResultProcessCoupons";

	
	public EndShoppingActivity() {
		//service 
		shoppingService = Manager.getServiceFactory().getShoppingService();
		paymentService = Manager.getServiceFactory().getPaymentService();
		couponingService = Manager.getServiceFactory().getCouponingService();

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// All layout and view setup happens only when the permission check passes; otherwise no
		// content view is set.
		if (!Security.permissionDenied(this)) {
			setContentView(R.layout.end_shopping_activity);
			Basket b = shoppingService.getSession().getBasket();
			// The discount is subtracted only when it is positive. For example, gross 30.00 with
			// discount 2.50 shows 27.50, while a discount of 0 or less shows the gross 30.00.
			if(b.getBasketActualDiscount()>0){
				ViewHelper.setText(this, R.id.endshop_price_textview, FormatterHelper.formatPrice(this, b.getGrossPrice()-b.getBasketActualDiscount()));
			}else{
				ViewHelper.setText(this, R.id.endshop_price_textview, FormatterHelper.formatPrice(this, b.getGrossPrice()));
			}
			
			// The payment button is made visible only here; without the payment service its
			// visibility is left as the layout sets it.
			if (paymentService.isEnabled()) {
				ViewHelper.setVisible(this, R.id.endshop_payment_button, true);
			}
			setupUi();
			Log.d(TAG, "activity created");
		}
		
	}

	public void setupUi() {
		//set user name
		ViewHelper.setText(this, R.id.endshop_user_name_textview, MSSApplication.getPreferences().getUsername());
		//hide the basket quantity
		ViewHelper.setVisible(this, R.id.endshop_quantity_textview, false);
	
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//the payment button is enabled only while the payment session is active
		if (paymentService.isEnabled()) {
			// The enabled state is recomputed on every resume, so coming back from another screen
			// reflects the current payment session state.
			ViewHelper.setEnabled(this, R.id.endshop_payment_button, paymentService.getSession().isActive());
		}
	}
	
	/**
	 * Overriding without calling super swallows the back key, so the screen is left only through
	 * the buttons' flows.
	 */
	public void onBackPressed(){
		//action disabled
	}
	
	//*******************************************************************************
	//event handling
	//*******************************************************************************
	
	public void onPayInShopLaneButtonClick(View view) {
		payInShopLane();
	}
	
	public void onUseCouponsButtonClick(View view) {
		useCoupons();
	}
	
	/**
	 * Picks the landscape lane-change screen when the horizontal camera scan preference is set,
	 * and the standard one otherwise.
	 */
	public void onChangeShopLaneButtonClick(View view) {
		//shop lane change
		if(MSSApplication.getPreferences().isCameraHorizontalScan())
			startActivity(new Intent(this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.ChangeShoppingLaneLandscape)));
		else 
			startActivity(new Intent(this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.ChangeShoppingLane)));
	}
	
	public void onPayWithMobileButtonClick(View view){
		// The amount sent is the basket's gross price without discounts or coupons, and it stays 0
		// when the session has no basket.
		int shopLane = shoppingService.getSession().getShopLane();
		double grossTotal = 0;
		if(shoppingService.getSession().getBasket()!=null)
			grossTotal = shoppingService.getSession().getBasket().getGrossPrice();
		startPayment(shopLane, grossTotal);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the coupon flow's OK result updates the price: gross minus the basket discount
		// minus the coupons, e.g. 30.00 - 2.50 - 4.00 = 23.50. The coupon extra defaults to 0.
		if (requestCode == REQUEST_CODE_PROCESS_COUPONS && resultCode == Activity.RESULT_OK){
			Basket b = shoppingService.getSession().getBasket();
			TextView tv = (TextView)findViewById(R.id.endshop_price_textview);
			tv.setText(FormatterHelper.formatPrice(this, b.getGrossPrice()-b.getBasketActualDiscount()-data.getDoubleExtra(EXTRA_RESULT_PROCESS_COUPONS, 0)));
		}
	}
	//*******************************************************************************
	//internal logic
	//*******************************************************************************
	
	protected void payInShopLane() {

		// Only the positive button closes the session; cancelling leaves the basket and session as
		// they are.
		DialogHelper.showDialog(this, getString(R.string.end_shopping_close_warning),
				getString(R.string.confirm), getString(R.string.cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							close();
						}
					}
				});
	}
	
	/**
	 * Shows a blocking progress dialog, then runs connectAndStartPayment on a new thread with two
	 * fixed timing arguments. The listener's callbacks dismiss that same dialog on the UI thread.
	 */
	public void startPayment(final int shopLane, final double amount) {
		/*
		 * start the Payment process
		 */
		final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
		// callback
		final PaymentServiceListener listener = new PaymentServiceListener() {

			@Override
			public void onSuccess(final AbstractCall call) {
				// The callback wraps its work in runOnUiThread because it dismisses the dialog,
				// plays sounds and opens dialogs or activities.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dialog.dismiss();
						// The success sound plays before the result code is checked, so a call
						// that returns a nonzero code still plays it and then shows the generic
						// error.
						SoundHelper.playSuccessSound(EndShoppingActivity.this);							
						StartPaymentCall startPaymentCall = (StartPaymentCall) call;
						// Only a result code of 0 moves on to the PIN screen; any other value
						// shows the generic error dialog.
						if (startPaymentCall.getResultCode() != 0) {
							// error
							DialogHelper.showDialog(EndShoppingActivity.this, getString(R.string.error_generic), null);
						} else {
							
							startPaymentSuccess(startPaymentCall.getTransactionId(), startPaymentCall.getAmount());
						}
					}
				});
			}

			@Override
			public void onError(final String errorMessage, AbstractCall call) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dialog.dismiss();
						SoundHelper.playErrorSound(EndShoppingActivity.this);
						// Records a payment-error analytics event before the service's message is
						// shown to the user.
						AnalyticsHelper.sendEvent(EndShoppingActivity.this, getString(R.string.ga_category_payment), getString(R.string.ga_action_payment_error));
						DialogHelper.showDialog(EndShoppingActivity.this, errorMessage, null);
					}
				});
			}
		};

		// run the network call off the UI thread
		new Thread(new Runnable() {

			@Override
			public void run() {
				paymentService.connectAndStartPayment(shopLane, amount,
						5000, 60000, listener);
			}
		}).start();
		
	}
	
	/**
	 * Sends the payment-start analytics event and opens the PIN screen. The transaction id and the
	 * amount returned by the call go in as extras, the amount as a Double, and the from-home flag
	 * is set to false.
	 */
	private void startPaymentSuccess(String transactionId, Double amount) {
		//analytics
		AnalyticsHelper.sendEvent(this, getString(R.string.ga_category_payment), getString(R.string.ga_action_payment_start));
		
		Intent pinActivityIntent = new Intent(this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.PaymentPin));
		pinActivityIntent.putExtra("Extra_TransactionId_String", transactionId);
		pinActivityIntent.putExtra("Extra_Amount_String", amount);
		pinActivityIntent.putExtra("Extra_Payment_From_Home_Boolean", false);
		
		this.startActivity(pinActivityIntent);
		
	}
	
	/**
	 * Resets the shopping session first, then records the finish event and goes home.
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing home activity forward and clears the activities
	 * above it, and the boolean extra tells home that shopping was closed.
	 */
	protected void close() {
		shoppingService.resetSession();
		
		//analytics
		AnalyticsHelper.sendEvent(this, getString(R.string.ga_category_shopping), getString(R.string.ga_action_shopping_finish));

		//go home
		Intent homeActivity = new Intent(this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.Home));
		//behaviour
		homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		homeActivity.putExtra("Extra_ShoppingClosed_Boolean", true);
		
		this.startActivity(homeActivity);
		
	}
	
	
	/**
	 * Asks the couponing service for the coupons on a new thread. On success it opens the coupon
	 * screen for a result; on error it shows the service's message.
	 */
	private void useCoupons(){
		final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
		// callback
		final CouponingServiceListener listener = new CouponingServiceListener() {

			@Override
			public void onSuccess(final AbstractCall call) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						StartCouponCall couponCall = (StartCouponCall)call;
						List<Coupon> coupons = couponCall.getCoupons();
						//start the list of coupons
						Intent activityCoupons = new Intent(EndShoppingActivity.this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.CouponingProcess));
						// Wraps the coupon list in CouponData so it can travel as a single intent
						// extra.
						CouponingProcessActivity.CouponData data = new CouponingProcessActivity.CouponData(coupons);
						activityCoupons.putExtra("Coupons_List_Extra", data);
						// Started for a result so that onActivityResult can subtract the coupons
						// the user applied from the displayed price.
						startActivityForResult(activityCoupons, REQUEST_CODE_PROCESS_COUPONS);
					}
				});
				
			}

			@Override
			public void onError(final String errorMsg, AbstractCall call) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						DialogHelper.showDialog(EndShoppingActivity.this, errorMsg, null);
					}
				});
			}
		};

		// run the network call off the UI thread
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Lane, user id, app id, store id and basket id are all read from application-wide
				// state when the thread runs, not when the button was pressed.
				couponingService.startCoupons(MSSApplication.getPrimaryNetworkClient().getConnectionParameters().getShopLane(), 
						MSSApplication.retrieveUser().getId(), 
						MSSApplication.getPreferences().getAppId(), 
						MSSApplication.getPrimaryNetworkClient().getConnectionParameters().getStoreId(), 
						MSSApplication.getPreferences().getBasketId(), 
						listener);
			}
		}).start();
		
	}
		
}
