/*
 * Carries out the couponing operations by building a call, attaching a listener adapter and adding
 * the call to a network client's main queue, which is then run with executeSync. Coupon listing
 * goes through the web client. Start and process go through the primary client.
 * connectAndStartCoupons first runs a short-circuiting chain: load the parameters from the code,
 * check the network, check the lane, then connect. Each step reports its own error and stops the
 * chain. Listeners are held through weak references, so a listener that has been collected simply
 * gets no callback.
 */
package com.jalvefen.smartbip.android.services.couponing.impl;

import android.content.Context;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.MSSNetworkClient;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.services.couponing.CouponingService;
import com.jalvefen.smartbip.android.services.couponing.api.CouponsCall;
import com.jalvefen.smartbip.android.services.couponing.api.ProcessCouponCall;
import com.jalvefen.smartbip.android.services.couponing.api.StartCouponCall;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.NetworkClient;

import java.lang.ref.WeakReference;
import java.util.List;

public class CouponingServiceImpl implements CouponingService {
	
	protected static final String TAG = CouponingServiceImpl.class.getSimpleName();
	
	/**
	 * Must be set before any error path runs, because every error message except the network-check
	 * one is read through appContext.getString.
	 */
	private Context appContext;

	public CouponingServiceImpl() {}

	@Override
	public boolean isEnabled() {
		return true;
	}

	protected CouponsCall getCouponsCall(int offset,String selTab) {
		return new CouponsCall(offset, selTab);
	}

	protected StartCouponCall getStartCouponCall(Integer shopLane,String customer_id,String customer_card,String store_id,int basket_id) {
		return new StartCouponCall(shopLane, customer_id, customer_card, store_id, basket_id);
	}

	protected ProcessCouponCall getProcessCouponCall(Integer shopLane,List<String> couponsIds) {
		return new ProcessCouponCall(shopLane, couponsIds);
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * Coupon listing uses the web network client, not the primary client that the session calls
	 * use.
	 */
	public void requestCoupons(int offset, String selectedTab, final CouponingServiceListener listener) {
		WeakReference<CouponingServiceListener> l = new WeakReference<CouponingServiceListener>(listener);
		NetworkClient networkClient = MSSApplication.getWebNetworkClient();
		CallQueue queue = networkClient.getMainQueue();
		CouponsCall  call = createCouponsCall(offset, selectedTab, l);
		queue.addCall(call);
		queue.executeSync();
	}

	public void connectAndStartCoupons(String encryptedConnectionCode, Integer shopLane,
									   String customer_id, String customer_card, String store_id, int basket_id, CouponingServiceListener listener) {
		WeakReference<CouponingServiceListener> l = new WeakReference<>(listener);
		// The && order matters. Parameters must be loaded before the network, lane and connection
		// checks can read them. The first step that fails has already sent its error, with a null
		// call, and the start call is never queued.
		if (loadConnectionParameters(l, encryptedConnectionCode) &&
			checkNetwork(l) && checkShopLane((l)) && connect(l)) {

			// Lane and store are those of the scanned code, now loaded.
			shopLane = MSSApplication.getPrimaryNetworkClient().getConnectionParameters().getShopLane();
			store_id = MSSApplication.getPrimaryNetworkClient().getConnectionParameters().getStoreId();
			CallQueue queue = MSSApplication.getPrimaryNetworkClient().getMainQueue();
			StartCouponCall call = createStartCouponCall(shopLane, customer_id, customer_card, store_id, basket_id, l);
			queue.addCall(call);
			queue.executeSync();
		}
	}

	/**
	 * Unlike connectAndStartCoupons, this method runs no checks. It uses the primary client's
	 * current connection state, and the lane and store it was given.
	 */
	public void startCoupons(Integer shopLane,String customer_id, String customer_card, String store_id, int basket_id, CouponingServiceListener listener) {
		WeakReference<CouponingServiceListener> l = new WeakReference<>(listener);

		CallQueue queue = MSSApplication.getPrimaryNetworkClient().getMainQueue();
		StartCouponCall call = createStartCouponCall(shopLane, customer_id, customer_card, store_id, basket_id, l);
		queue.addCall(call);
		queue.executeSync();
	}

	/**
	 * The outcome reaches the listener as the ProcessCouponCall itself. The caller reads the
	 * ticket, rewards and total from that call.
	 */
	public void processCoupons(Integer shopLane, List<String> couponIds, CouponingServiceListener listener) {
		WeakReference<CouponingServiceListener> l = new WeakReference<CouponingServiceListener>(listener);
		MSSNetworkClient networkClient = MSSApplication.getPrimaryNetworkClient();
		CallQueue queue = networkClient.getMainQueue();
		ProcessCouponCall call = createProcessCouponCall(shopLane, couponIds, l);
		queue.addCall(call);
		queue.executeSync();
	}

	/*couponing calls*/
	
	private StartCouponCall createStartCouponCall(Integer shopLane,String customer_id,String customer_card,String store_id,int basket_id,
												  final WeakReference<CouponingServiceListener> l) {
		final StartCouponCall startCouponsCall = getStartCouponCall(shopLane, customer_id, customer_card, store_id, basket_id);
		// onFinish hands the call object to onSuccess so the listener can read the parsed session
		// data. onError sends the generic coupons network error message together with the same
		// call.
		CallListener callListener = new CallListener() {
			@Override
			public void onFinish(AbstractCall call) {
				super.onFinish(call);
				// The weak reference is read twice, so the listener could in principle be
				// collected between the null check and the call.
				if (l.get()!=null) {
					l.get().onSuccess(startCouponsCall);
				}
			}

			@Override
			public void onError(AbstractCall call) {
				super.onError(call);
				if (l.get()!=null) {
					l.get().onError(appContext.getString(R.string.coupons_network_error), startCouponsCall);
				}
			}
		};
		startCouponsCall.setListener(callListener);
		return startCouponsCall;
	}

	/**
	 * Follows the same adapter pattern as createStartCouponCall, reporting the CouponsCall on
	 * success and on error.
	 */
	private CouponsCall createCouponsCall(int offset,String selTab,final WeakReference<CouponingServiceListener> l) {
		final CouponsCall couponsCall = getCouponsCall(offset,selTab);
		CallListener callListener = new CallListener() {
			@Override
			public void onFinish(AbstractCall call) {
				super.onFinish(call);
				if(l.get()!=null) {
					l.get().onSuccess(couponsCall);
				}
			}

			@Override
			public void onError(AbstractCall call) {
				super.onError(call);
				if(l.get()!=null) {
					l.get().onError(appContext.getString(R.string.coupons_network_error), couponsCall);
				}
			}
		};
		couponsCall.setListener(callListener);
		return couponsCall;
	}

	/**
	 * Follows the same adapter pattern, so the listener receives the ProcessCouponCall on both
	 * paths.
	 */
	private ProcessCouponCall createProcessCouponCall(Integer shopLane,List<String> couponIds, final WeakReference<CouponingServiceListener> l) {
		final ProcessCouponCall processCouponCall = getProcessCouponCall(shopLane, couponIds);
		CallListener callListener = new CallListener() {
			@Override
			public void onFinish(AbstractCall call) {
				super.onFinish(call);
				if (l.get()!=null) {
					l.get().onSuccess(processCouponCall);
				}
			}

			@Override
			public void onError(AbstractCall call) {
				super.onError(call);
				if (l.get()!=null) {
					l.get().onError(appContext.getString(R.string.coupons_network_error), processCouponCall);
				}
			}
		};
		processCouponCall.setListener(callListener);
		return processCouponCall;
	}

	protected boolean loadConnectionParameters(WeakReference<CouponingServiceListener> l, String encryptedConnectionCode) {
		// On failure the listener gets the coupons network error with a null call, and nothing is
		// stored.
		boolean rc = MSSApplication.getPrimaryNetworkClient().loadConnectionParametersFromCode(encryptedConnectionCode);
		if (!rc) {
			if (l.get()!=null) {
				l.get().onError(appContext.getString(R.string.coupons_network_error), null);
			}
			return false;
		} else {
			// The code is saved to preferences only after it loads successfully.
			MSSApplication.getPreferences().setEncryptedConnectionCode(encryptedConnectionCode);
		}
		return true;
	}

	protected boolean checkNetwork(WeakReference<CouponingServiceListener> l) {
		// A non-null message means the check failed. That message goes to the listener as-is,
		// without being looked up in resources.
		String errorMessage = MSSApplication.getPrimaryNetworkClient().errorMessageForNetworkCheck(appContext);
		if (errorMessage != null) {
			if (l.get()!=null) {
				l.get().onError(errorMessage, null);
			}
			return false;
		}
		return true;
	}

	protected boolean checkShopLane(WeakReference<CouponingServiceListener> l) {
		// The lane must be non-null and non-zero. For example, a code whose lane is 0 fails here
		// with the shop-lane barcode error.
		boolean rc = MSSApplication.getPrimaryNetworkClient().getConnectionParameters().getShopLane()!=null && MSSApplication.getPrimaryNetworkClient().getConnectionParameters().getShopLane()!=0;
		if (!rc) {
			if (l.get()!=null) {
				l.get().onError(appContext.getString(R.string.couponing_shop_lane_barcode_error), null);
			}
			return false;
		}
		else {
			// The accepted lane is also pushed into the shopping service, so later shopping code
			// sees the same lane.
			Manager.getServiceFactory().getShoppingService().setShopLane(MSSApplication.getPrimaryNetworkClient().getConnectionParameters().getShopLane());
		}
		return true;
	}

	protected boolean connect(WeakReference<CouponingServiceListener> l) {
		// Uses the primary client's connectToCharlie result. False reports the general network
		// error and stops connectAndStartCoupons.
		boolean rc = MSSApplication.getPrimaryNetworkClient().connectToCharlie();
		if (!rc) {
			if (l.get()!=null) {
				l.get().onError(appContext.getString(R.string.network_error), null);
			}
			return false;
		}
		return true;
	}
}
