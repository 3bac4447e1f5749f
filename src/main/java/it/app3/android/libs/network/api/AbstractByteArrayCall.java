/*
 * Runs a request and reads the whole response body into a byte array. The bytes are cached when
 * the response allows it and are then handed to the subclass through consumeResponseData(byte[]).
 */
package it.app3.android.libs.network.api;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.cache.CacheManager;
import it.app3.android.log.Log;

import java.io.IOException;

import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * Download file via byte array.
 */
public abstract class AbstractByteArrayCall extends AbstractCall {
	
	private static final String TAG = AbstractByteArrayCall.class.getSimpleName();
	
	/**
	 * Notifies onStart on the caller thread, prepares the request and runs it through the client.
	 * When the response is null, consumeResponseData is still called, with null, so subclasses
	 * must handle that case; executionFinished receives the consumer's result.
	 */
	@Override
	protected boolean execute() {
		runOnCallerThread(new Runnable() {
			public void run() {
				getListener().onStart(AbstractByteArrayCall.this);
			}
		});
		Log.d(TAG, "prepare request");
		prepareRequest();
		
		CacheManager cacheManager = client.getCacheManager();

		byte[] responseData = null;
		
		Log.d(TAG, "execute call");
		httpResponse = client.executeCall(this);
		if (httpResponse == null) {
			Log.w(TAG, "httpResponse was empty");
		} else {
			checkHttpStatus();
			
			// read the response data
			Log.d(TAG, "parse response");
			responseData = parseFileResponse();

			// cache data if was requested
			int maxAge = CacheManager.getCacheMaxAgeFromHttpResponse(httpResponse);
			// The bytes are stored only when the response gives a positive max age and the call
			// has a cache key. With a max age of 0 or no key, nothing is cached.
			if (maxAge > 0 && cacheKey != null)
				cacheManager.put(cacheKey, responseData, maxAge);
		}
		
		Log.t(TAG, "consuming response data: "+responseData);
		boolean success = consumeResponseData(responseData);
			
		executionFinished(success);
		return success;
	}	
	
	/**
	 * Reads the entire entity into memory. A parse error reports onInternalError to the call's
	 * listener, and an I/O error reports onNetworkError to both the call's and its queue's
	 * listeners; in either case null is returned.
	 */
	protected byte[] parseFileResponse() {
		Log.t(TAG, "reading httpResponse data");
		
		byte[] responseData = null;
		try {
			// read data from wire
			responseData = EntityUtils.toByteArray(httpResponse.getEntity());
		} catch (ParseException e) {
			runOnCallerThread(new Runnable() {
				public void run() {
					getListener().onInternalError(AbstractByteArrayCall.this);
				}
			});
			Log.t(TAG, e);
		} catch (IOException e) {
			runOnCallerThread(new Runnable() {
				public void run() {
					getListener().onNetworkError(AbstractByteArrayCall.this);
					queue.getListener().onNetworkError(queue);
				}
			});
			Log.t(TAG, e);
		}
		
		return responseData;
	}
	
	public abstract boolean consumeResponseData(byte[] responseData);
	
	/**
	 * Text responses have no use here, so the string variant always reports failure.
	 */
	@Override
	public boolean consumeResponseData(String responseData) {
		return false;
	}
}
