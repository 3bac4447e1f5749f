/*
 * Home screen that shows the user's name and the entry buttons to other screens, each opened
 * through the activity factory. onCreate sends the user to registration when no app id is stored.
 * onResume rebuilds button visibility and the action bar every time, so changes made elsewhere,
 * such as registering or opening a basket, show up on return. Visibility depends on the stored app
 * id, the basket id and whether the couponing and payment services are enabled. Resume shopping
 * runs a review on a worker thread, opening the shopping container on success or offering retry or
 * a new session on error.
 */
package com.jalvefen.smartbip.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.SoundHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.User;
import com.jalvefen.smartbip.android.services.couponing.CouponingService;
import com.jalvefen.smartbip.android.services.payment.PaymentService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingServiceListener;
import com.jalvefen.smartbip.android.services.shopping.api.DataLogicCall;
import com.jalvefen.smartbip.android.services.smartlist.SmartlistService;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;

import it.app3.android.libs.helpers.ResourcesHelper;
import it.app3.android.libs.security.Security;

public class HomeActivity extends Activity {

	protected static final String TAG = HomeActivity.class.getSimpleName();

	public static final String Extra_ShoppingClosed_Boolean = "Extra_ShoppingClosed_Boolean";
	public static final String Extra_ShoppingAborted_Boolean = "Extra_ShoppingAborted_Boolean";

	protected final CouponingService couponingService = Manager.getServiceFactory().getCouponingService();
	protected final PaymentService paymentService = Manager.getServiceFactory().getPaymentService();
	protected final SmartlistService smartlistService = Manager.getServiceFactory().getSmartlistService();
	protected final ShoppingService shoppingService = Manager.getServiceFactory().getShoppingService();

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		if (!Security.permissionDenied(this)) {
			setContentView(R.layout.home_activity);

			String appId = MSSApplication.getPreferences().getAppId();
			// A null or empty app id means not registered. Registration opens on top of this
			// screen, which still finishes its own setup.
			if (appId == null || appId.length() == 0) {
				openRegistration();
			}

			AnalyticsHelper.sendAppView(this, getString(R.string.ga_screen_home));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		setupUi();
		setupActionbar();
	}

	protected void setupUi() {

		// These flags are combined with the app-id check further down, which sets the final
		// visibility of both buttons.
		boolean isCouponingButtonVisible = couponingService.isEnabled();
		boolean isPaymentButtonVisible = paymentService.isEnabled();

		ViewHelper.setVisible(this, R.id.home_couponing_button, isCouponingButtonVisible);
		ViewHelper.setVisible(this, R.id.home_payment_button, isPaymentButtonVisible);

		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Fallback name from resources when retrieveUser returns null; otherwise the username and
		// last name are joined with a space.
		String welcome = getString(R.string.unknown_user_firstname)	+ " "+ getString(R.string.unknown_user_lastname);
		User user = MSSApplication.retrieveUser();

		if (user != null) {
			welcome = user.getUsername() + " " + user.getLastname();
		}

		ViewHelper.setText(this, R.id.home_user_name_textview, welcome);

		boolean appIdIsValid = false;
	

		// Uses the same null-or-empty rule as onCreate.
		if (MSSApplication.getPreferences().getAppId() == null || MSSApplication.getPreferences().getAppId().length() <= 0) {
			appIdIsValid = false;
		} else {
			appIdIsValid = true;
		}

		// Start and resume are both tied to the app id here; the basket check below then shows
		// exactly one of them.
		ViewHelper.setVisible(this, R.id.home_start_shop_button, appIdIsValid);
		ViewHelper.setVisible(this, R.id.home_resume_shop_button, appIdIsValid);
		ViewHelper.setVisible(this, R.id.home_activities_button, appIdIsValid);
		// Couponing and payment buttons also require their service to be enabled
		ViewHelper.setVisible(this, R.id.home_couponing_button, appIdIsValid && isCouponingButtonVisible);
		ViewHelper.setVisible(this, R.id.home_payment_button, appIdIsValid && isPaymentButtonVisible);
		ViewHelper.setVisible(this, R.id.home_shoplist_button, appIdIsValid);
		// Registration is offered only while the app id is missing, opposite to every other
		// button.
		ViewHelper.setVisible(this, R.id.home_registration_button, !appIdIsValid);

		if (appIdIsValid) {

			boolean basketIdIsValid = false;
			// A basket id of 0 means no open basket. Example: a valid app id with basket 0 shows
			// Start and hides Resume, and any nonzero basket does the reverse.
			if (MSSApplication.getPreferences().getBasketId() == 0) {
				basketIdIsValid = false;
			} else {
				basketIdIsValid = true;
			}

			ViewHelper.setVisible(this, R.id.home_start_shop_button, !basketIdIsValid);
			ViewHelper.setVisible(this, R.id.home_resume_shop_button, basketIdIsValid);
		}
	}

	protected void setupActionbar() {
		ActionBar ab = (ActionBar)findViewById(R.id.actionbar);
		// Settings on the left and help on the right; both are rebuilt on every resume.
		ab.createLeftButton(R.drawable.ic_settings_nor, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, Manager.getActivityFactory().getClassFor(ActivityType.Settings)));
			}
		});

		ab.createRightButton(R.drawable.ic_information, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The help dialog opens only if the raw HTML resource could be read, that is, the
				// helper returned non-null.
				String html = ResourcesHelper.readTextRawResource(getResources(), R.raw.help);
				if (html != null) {
					DialogHelper.showHTMLDialog(HomeActivity.this,
							getString(R.string.help),
							html,
							getString(R.string.close),
							null,
							null,
							null);
				}
			}
		});
	}

	public void onStartShoppingButtonClick(View v) {
		startShopping();
	}

	protected void startShopping() {
		// The horizontal-scan preference chooses the landscape or portrait variant of the scanner
		// screen; payment below uses the same rule.
		if (MSSApplication.getPreferences().isCameraHorizontalScan()) {
			startActivity(new Intent(this, Manager.getActivityFactory().getClassFor(ActivityType.OpenShoppingLandscape)));
		} else {
			startActivity(new Intent(this, Manager.getActivityFactory().getClassFor(ActivityType.OpenShopping)));
		}
	}

	public void onResumeShoppingButtonClick(View v) {
		review();
	}

	public void onPaymentButtonClick(View v) {
		if (MSSApplication.getPreferences().isCameraHorizontalScan()) {
			startActivity(new Intent(this, Manager.getActivityFactory().getClassFor(ActivityType.PaymentStartScannerLandscape)));
		} else {
			startActivity(new Intent(this, Manager.getActivityFactory().getClassFor(ActivityType.PaymentStartScanner)));
		}
	}

	public void onCouponsButtonClick(View v) {
		startActivity(new Intent(this, Manager.getActivityFactory().getClassFor(ActivityType.Coupons)));
	}

	public void onShoplistButtonClick(View v) {
		// Opens the smart list screen when that feature is enabled, otherwise the plain shopping
		// list.
		if (smartlistService.isSmartlistEnabled()) {
			startActivity(new Intent(this, Manager.getActivityFactory().getClassFor(ActivityType.Smartlist)));
		} else {
			startActivity(new Intent(this, Manager.getActivityFactory().getClassFor(ActivityType.Shoplist)));
		}
	}

	public void onRegistrationButtonClick(View v) {
		openRegistration();
	}
	
	public void onActivitiesButtonClick(View v) {
		startActivity(new Intent(this, Manager.getActivityFactory().getClassFor(ActivityType.Feeds)));
	}

	private void openRegistration() {
		startActivity(new Intent(this, Manager.getActivityFactory().getClassFor(ActivityType.RegistrationActivity)));
	}

	/**
	 * Shows a progress dialog and calls connectAndReview on a new thread. onSuccess and onError
	 * switch to the UI thread to dismiss the dialog, play a sound and navigate. onFreezeError and
	 * onAlreadyShoppedWeightingBag have empty bodies.
	 */
	private void review() {

		final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
		final ShoppingServiceListener listener = new ShoppingServiceListener() {

			@Override
			public void onSuccess(DataLogicCall call) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						SoundHelper.playSuccessSound(HomeActivity.this);
						startActivity(new Intent(HomeActivity.this, Manager.getActivityFactory().getClassFor(ActivityType.ShoppingContainer)));
					}
				});
			}

			@Override
			public void onFreezeError(DataLogicCall call) {
			}

			@Override
			public void onError(String cause) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						SoundHelper.playErrorSound(HomeActivity.this);
						showRetryOrNewShoppingDialog();
					}
				});
			}

			@Override
			public void onAlreadyShoppedWeightingBag(DataLogicCall call) {
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				shoppingService.connectAndReview(listener);
			}
		}).start();
	}

	private void showRetryOrNewShoppingDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button runs review again, with a new dialog and thread. Any other
				// button resets the shopping session and opens OpenShopping.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					review();
				} else {
					shoppingService.resetSession();
					startActivity(new Intent(HomeActivity.this, Manager.getActivityFactory().getClassFor(ActivityType.OpenShopping)));
				}
			}

		};

		DialogHelper.showDialog(this,
				getString(R.string.retry_or_new_shopping),
				getString(R.string.retry),
				getString(R.string.new_shopping),
				listener);
	}

}
