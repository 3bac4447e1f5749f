/*
 * Default ICallListener that only logs each callback's name; AbstractCall gives every new call its
 * own instance until setListener replaces it, and posts the callbacks through its queue's
 * runOnCallerThread.
 */
package it.app3.android.libs.network;

import it.app3.android.log.Log;

public class CallListener implements ICallListener {

	private static final String TAG = "CallListener";
	
	/* (non-Javadoc)
	 * @see it.app3.android.libs.network.ICallListener#onStart(it.app3.android.libs.network.AbstractCall)
	 */
	@Override
	public void onStart(AbstractCall call) {
		Log.d(TAG,  "onStart");
	}

	/* (non-Javadoc)
	 * @see it.app3.android.libs.network.ICallListener#onFinish(it.app3.android.libs.network.AbstractCall)
	 */
	@Override
	public void onFinish(AbstractCall call) {
		// Reached only when consumeResponseData returned true; the two-argument onFinish follows
		// either way.
		Log.d(TAG,  "onFinish");
	}

	/* (non-Javadoc)
	 * @see it.app3.android.libs.network.ICallListener#onError(it.app3.android.libs.network.AbstractCall)
	 */
	@Override
	public void onError(AbstractCall call) {
		// Reached when consumeResponseData returned false, before the two-argument onFinish.
		Log.e(TAG,  "onError");
	}

	/* (non-Javadoc)
	 * @see it.app3.android.libs.network.ICallListener#onFinish(it.app3.android.libs.network.AbstractCall, boolean)
	 */
	@Override
	public void onFinish(AbstractCall call,  boolean status) {
		Log.d(TAG,  "onFinish " + status);
	}

	/* (non-Javadoc)
	 * @see it.app3.android.libs.network.ICallListener#onNetworkError(it.app3.android.libs.network.AbstractCall)
	 */
	@Override
	public void onNetworkError(AbstractCall call) {
		// Posted when reading the response body throws an IOException.
		Log.e(TAG,  "onNetworkError");
	}

	/* (non-Javadoc)
	 * @see it.app3.android.libs.network.ICallListener#onResourceNotFoundError(it.app3.android.libs.network.AbstractCall)
	 */
	@Override
	public void onResourceNotFoundError(AbstractCall call) {
		Log.e(TAG,  "onResourceNotFoundError");
	}

	/* (non-Javadoc)
	 * @see it.app3.android.libs.network.ICallListener#onUnauthorized(it.app3.android.libs.network.AbstractCall)
	 */
	@Override
	public void onUnauthorized(AbstractCall call) {
		// Posted for HTTP 401, after the client logs its auth state.
		Log.e(TAG,  "onUnauthorized");
	}

	@Override
	public void onInternalError(AbstractCall call) {
		// Posted for an HTTP method the switch does not handle, or a ParseException while reading
		// the body.
		Log.e(TAG,  "onInternalError");
	}

	/* (non-Javadoc)
	 * @see it.app3.android.libs.network.ICallListener#onServerError(it.app3.android.libs.network.AbstractCall)
	 */
	@Override
	public void onServerError(AbstractCall call) {
		// Posted for any status of 500 or above; these status callbacks do not stop
		// consumeResponseData from running.
		Log.e(TAG,  "onServerError");
	}

	/* (non-Javadoc)
	 * @see it.app3.android.libs.network.ICallListener#onMethodNotAllowed(it.app3.android.libs.network.AbstractCall)
	 */
	@Override
	public void onMethodNotAllowed(AbstractCall call) {
		Log.e(TAG,  "onMethodNotAllowed");
	}

}
