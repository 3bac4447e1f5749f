/*
 * Default queue listener that only logs; CallQueue posts onStart and onFinish around executeSync.
 */
package it.app3.android.libs.network;

import it.app3.android.log.Log;

public class CallQueueListener {

	private static final String TAG = "CallQueueListener";
	
	public void onStart(CallQueue queue) {
		Log.d(TAG,  "onQueueStart");
	}

	public void onFinish(CallQueue queue) {
		Log.d(TAG,  "onQueueFinish");
	}
	
	public void onNetworkError(CallQueue queue) {
		Log.d(TAG,  "onNetworkError");
	}
	
}
