/*
 * Base for paging a call: subclasses build the next or previous call, while hasPrev and hasNext
 * report false unless overridden.
 */
package it.app3.android.libs.network;

import it.app3.android.log.Log;

public abstract class CallPager {

	private static final String TAG = "CallPager";
	
	protected AbstractCall call;
	
	public CallPager(AbstractCall call) {
		this.call = call;
	}
	
	public boolean hasPrev() {
		return false;
	}
	
	public boolean hasNext() {
		return false;
	}
	
	/**
	 * Uses the subclass's no-argument constructor, which runs init, then copies only client,
	 * method, path and cache settings, not parameters.
	 */
	protected AbstractCall cloneCall() {
		
		AbstractCall result = null;
		
		if (call != null) {
			try {
				result = call.getClass().newInstance();
			} catch (Exception e) {
				Log.e(TAG, e);
			}
			result.client = call.client;
			result.method = call.method;
			result.path = call.path;
			result.cacheKey = call.cacheKey;
			result.cacheMode = call.cacheMode;
		}
		
		return result;
		
	}
	
	public abstract AbstractCall getNextCall();

	public abstract AbstractCall getPrevCall();

}
