/*
 * Runs profile operations on the web network client's main queue. Each public request method wraps
 * the caller's listener in a WeakReference and builds its call through an overridable factory
 * method. It then attaches a forwarding listener, adds the call to the queue and runs the queue
 * with executeSync. The forwarding listener runs the base CallListener behaviour first. It then
 * passes the typed call on, but only if the caller's listener has not been collected, so the
 * service does not keep callers reachable.
 */
package com.jalvefen.smartbip.android.services.profile.impl;

import android.app.Activity;
import android.content.Context;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.models.User;
import com.jalvefen.smartbip.android.services.profile.ProfileQueueListener;
import com.jalvefen.smartbip.android.services.profile.ProfileService;
import com.jalvefen.smartbip.android.services.profile.api.LoginCall;
import com.jalvefen.smartbip.android.services.profile.api.RetrievePasswordCall;
import com.jalvefen.smartbip.android.services.profile.api.SignupCall;
import com.jalvefen.smartbip.android.services.shop.ShopService;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.NetworkClient;

import java.lang.ref.WeakReference;

public class ProfileServiceImpl implements ProfileService {

	protected static final String TAG = ProfileServiceImpl.class
			.getSimpleName();

	protected Context appContext;

	protected final WishlistService wishlistService;

	protected final ShopService shopService;

	/**
	 * Both services are fetched from Manager's service factory here, so that factory has to be
	 * available before this constructor runs.
	 */
	public ProfileServiceImpl() {
		super();
		wishlistService = Manager.getServiceFactory().getWishlistService();
		shopService = Manager.getServiceFactory().getShopService();
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * Factory hooks: a subclass can return its own call here, and the private create methods below
	 * wire the forwarding listener around whatever is returned.
	 */
	protected LoginCall getLoginCall() {
		return new LoginCall();
	}

	protected SignupCall getSignupCall(User user, String password) {
		return new SignupCall(user, password);
	}

	protected RetrievePasswordCall getRetrievePasswordCall(String email,
			String cardno) {
		return new RetrievePasswordCall(email, cardno);
	}

	@Override
	public void login(Activity activity, CallListener callListener) {
		// Only a weak reference to the caller's listener is kept; if it is collected before the
		// call ends, the result is dropped without notice.
		WeakReference<CallListener> l = new WeakReference<CallListener>(
				callListener);
		NetworkClient networkClient = MSSApplication.getWebNetworkClient();
		CallQueue queue = networkClient.getMainQueue();
		LoginCall call = createLoginCall(l);
		// The call is added before the queue is executed so that it is included in this run.
		queue.addCall(call);
		queue.executeSync();
	}

	@Override
	public void requestBannerAndLogin(final Activity activity,
			final ProfileQueueListener queueListener) {
	}

	@Override
	public void retrievePassword(String email, String cardno,
			CallListener callListener) {
		WeakReference<CallListener> l = new WeakReference<CallListener>(
				callListener);
		NetworkClient networkClient = MSSApplication.getWebNetworkClient();
		CallQueue queue = networkClient.getMainQueue();
		// Same weak-listener wiring as login, with the email and card number passed into the call.
		RetrievePasswordCall call = createRetrievePasswordCall(email, cardno, l);
		queue.addCall(call);
		queue.executeSync();
	}

	@Override
	public void register(User user, String nectarPassword,
			CallListener signupCallListener) {
		WeakReference<CallListener> l = new WeakReference<CallListener>(
				signupCallListener);
		NetworkClient networkClient = MSSApplication.getWebNetworkClient();
		CallQueue queue = networkClient.getMainQueue();
		// Same wiring as login; the SignupCall builds its JSON body from this user and password.
		SignupCall call = createSignupCall(user, nectarPassword, l);
		queue.addCall(call);
		queue.executeSync();

	}

	/**
	 * The forwarder passes the captured loginCall, not the call argument, so the caller gets the
	 * LoginCall type and can read getUser from it.
	 */
	private LoginCall createLoginCall(final WeakReference<CallListener> l) {
		final LoginCall loginCall = getLoginCall();
		CallListener callListener = new CallListener() {
			@Override
			public void onFinish(AbstractCall call) {
				super.onFinish(call);
				// Forwarding is skipped when the caller's listener has already been garbage
				// collected.
				if (l.get() != null)
					l.get().onFinish(loginCall);
			}

			@Override
			public void onError(AbstractCall call) {
				super.onError(call);
				if (l.get() != null)
					l.get().onError(loginCall);
			}

		};
		loginCall.setListener(callListener);
		return loginCall;
	}

	/**
	 * Mirrors createLoginCall, so the caller receives the RetrievePasswordCall and can read
	 * getErrorMessage from it.
	 */
	private RetrievePasswordCall createRetrievePasswordCall(String email,
			String cardno, final WeakReference<CallListener> l) {
		final RetrievePasswordCall retrieveCall = getRetrievePasswordCall(email,
				cardno);
		CallListener callListener = new CallListener() {
			@Override
			public void onFinish(AbstractCall call) {
				super.onFinish(call);
				if (l.get() != null)
					l.get().onFinish(retrieveCall);
			}

			@Override
			public void onError(AbstractCall call) {
				super.onError(call);
				if (l.get() != null)
					l.get().onError(retrieveCall);
			}

		};
		retrieveCall.setListener(callListener);
		return retrieveCall;
	}

	/**
	 * Mirrors createLoginCall, forwarding the SignupCall so the caller can read the user filled
	 * from the signup reply.
	 */
	private SignupCall createSignupCall(User user, String nectarPassword,
			final WeakReference<CallListener> l) {
		final SignupCall signupCall = getSignupCall(user, nectarPassword);
		CallListener callListener = new CallListener() {
			@Override
			public void onFinish(AbstractCall call) {
				super.onFinish(call);
				if (l.get() != null)
					l.get().onFinish(signupCall);
			}

			@Override
			public void onError(AbstractCall call) {
				super.onError(call);
				if (l.get() != null)
					l.get().onError(signupCall);
			}

		};
		signupCall.setListener(callListener);
		return signupCall;
	}

}
