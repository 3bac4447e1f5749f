/*
 * Lists the coupons handed over by the scanner activity, all preselected, and lets the user untick
 * some. It then sends the instance IDs of the ticked coupons to the couponing service on a worker
 * thread. On success it lists the rewards in a dialog, and closing that dialog returns RESULT_OK
 * with the total coupon value. On error it shows the message and returns RESULT_CANCELED. The list
 * arrives through static state: CouponData keeps it in a static field and the activity copies it
 * into its own static couponsList. Back presses are ignored, so the activity ends only through
 * these result paths or when no list is found.
 */
package com.jalvefen.smartbip.android.ui.couponing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.CouponDto;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.models.couponing.Coupon;
import com.jalvefen.smartbip.android.models.couponing.Reward;
import com.jalvefen.smartbip.android.services.couponing.CouponingService;
import com.jalvefen.smartbip.android.services.couponing.api.ProcessCouponCall;
import com.jalvefen.smartbip.android.services.couponing.impl.CouponingServiceListener;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.security.Security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponingProcessActivity extends Activity {

	public final static String COUPONS_LIST_EXTRA = "Coupons_List_Extra";
	
	/**
	 * Static, so it outlives the activity instance; when the intent has no extras, the list left
	 * by an earlier launch in the same process is used.
	 */
	private static List<Coupon> couponsList;
	public static class CouponData implements Serializable {

		private static final long serialVersionUID = -1670809603986473612L;
		/**
		 * A static field is not written by Java serialization, so getCoupons returns whatever list
		 * the latest constructor call stored in this process, not data carried inside the extra.
		 */
		private static List<Coupon> coupons;
		
		public CouponData(List<Coupon> coupons) {
			CouponData.coupons = coupons;
		}
		
		public List <Coupon> getCoupons(){
			return coupons;
		}
	}

	protected final CouponingService couponingService;
	private SimpleDtoAdapter<Coupon, CouponDto> adapter;
	
	public CouponingProcessActivity() {
		couponingService = Manager.getServiceFactory().getCouponingService(); 
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Security.permissionDenied(this)) {
			setContentView(R.layout.couponing_selection_activity);

			final Bundle extras = getIntent().getExtras();
			if(extras != null) {
				// When extras exist, the extra under COUPONS_LIST_EXTRA must be a non-null
				// CouponData, or the cast or the call throws.
				couponsList = ((CouponData)extras.get(COUPONS_LIST_EXTRA)).getCoupons();	//take coupons list from couponing_start_scanner_activity
			}
			// With no list, the caller gets RESULT_CANCELED with an empty intent and no UI is
			// built.
			if (couponsList == null) {
				setResult(RESULT_CANCELED, new Intent());
				finish();
				return;
			}
			adapter = new SimpleDtoAdapter<Coupon, CouponDto>(CouponingProcessActivity.this);

			final ListView listView = (ListView) findViewById(R.id.coupon_listview);
			listView.setAdapter(adapter);

			// if button processing coupons selected is pressed
			findViewById(R.id.coupon_process_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the selection at click time; if every box is unticked, an empty list
					// is still sent to the service.
					List<String> couponsId = new ArrayList<String>();		//take ids of coupons selected from checkbox selected
					for (CouponDto couponDto : adapter.getItems()) {
						if (couponDto.isSelected()) {
							couponsId.add(couponDto.getItem().getInstanceId());
						}
					}
					processCoupons(couponsId);
				}
			});
			
			for (final Coupon coupon : couponsList) {
				// Passing true preselects each coupon, so all IDs are sent unless the user unticks
				// some.
				adapter.add(new CouponDto(coupon, true));
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Left empty so Back cannot close the screen; the caller only sees the results set in the
	 * callbacks below.
	 */
	@Override
	public void onBackPressed() {
		//No Action
	}

	private void processCoupons(final List<String> couponsId) {
		// Shown on the UI thread before the worker starts; each listener callback dismisses it
		// first.
		final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
		final CouponingServiceListener listener = new CouponingServiceListener() {
			@Override
			public void onSuccess(final AbstractCall call) {
				// The service is called from the worker thread below, so dialog and result work is
				// posted back with runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						final Double totalValueCoupons = ((ProcessCouponCall) call).getTotalValueCoupons();
						List<Reward> rewards = ((ProcessCouponCall) call).getRewards();
						String[] couponInfo;
						// For example, two rewards give two lines of the form "title - formatted
						// price"; zero rewards give a single fixed line.
						if(rewards.size() != 0) {
							couponInfo = new String[rewards.size()];
							for (int i= 0; i<rewards.size(); i++) {
								couponInfo[i] = rewards.get(i).getCouponTitle() + " - " + FormatterHelper.formatPrice(CouponingProcessActivity.this, rewards.get(i).getValue());
							}
						} else {
							couponInfo = new String[1]; 
							couponInfo[0]="NESSUN COUPON UTILIZZATO";
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(CouponingProcessActivity.this);
						builder.setTitle("Coupon Utilizzati");
						builder.setItems(couponInfo, null);
						builder.setNeutralButton(getString(R.string.ok), null);
						// This local dialog shadows the progress dialog, which has already been
						// dismissed above.
						Dialog dialog = builder.create();
						dialog.show();
						// The result is set only when the rewards dialog closes, so the caller
						// receives the total under "ExtraResultProcessCoupons" after the user has
						// seen the list.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								final Intent resultIntent = new Intent();
								resultIntent.putExtra("ExtraResultProcessCoupons", totalValueCoupons);
								setResult(RESULT_OK, resultIntent);
								finish();
							}
						});
					}
				});
			}

			@Override
			public void onError(final String message, final AbstractCall call) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						DialogHelper.showDialog(CouponingProcessActivity.this, message, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								// Closing the error dialog cancels the whole process, and no
								// coupon value is returned.
								setResult(RESULT_CANCELED, new Intent());
								finish();
							}
						});
					}
				});
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The shop lane is read from the primary network client's connection parameters at
				// call time, on the worker thread.
				couponingService.processCoupons(MSSApplication.getPrimaryNetworkClient().getConnectionParameters().getShopLane(), couponsId, listener);
			}
		}).start();
	}
}
