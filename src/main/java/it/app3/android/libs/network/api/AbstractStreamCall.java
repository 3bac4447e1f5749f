/*
 * Runs a request and hands the response body to subclasses as a buffered input stream through
 * consumeResponseStream. execute wraps executeInternal with the start and finish notifications, so
 * a subclass such as FileDownloadStreamCall can add its own steps around executeInternal.
 */
package it.app3.android.libs.network.api;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.log.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.entity.BufferedHttpEntity;

/**
 * Call that hands the response body to subclasses as an input stream.
 */
public abstract class AbstractStreamCall extends AbstractCall {

	private static final String TAG = AbstractStreamCall.class.getSimpleName();
	
	/**
	 * Holds the last stream produced by parseStreamResponse, which getResponseStream also returns.
	 */
	protected InputStream responseStream = null;
	
	public InputStream getResponseStream() {
		return responseStream;
	}
	
	@Override
	protected boolean execute() {
		executionStarted();
		
		Log.d(TAG, "prepare request");
		prepareRequest();
		
		boolean success = executeInternal();
		
		executionFinished(success);
		return success;
	}

	/**
	 * Returns false without consuming anything when the response is null or the status is 404, and
	 * in the 404 case no listener is notified. Other statuses go through checkHttpStatus before
	 * the body is read, and the consumer's result becomes the success value. The consumer may
	 * receive null if reading fails.
	 */
	protected boolean executeInternal() {
		boolean success = false;
		
		Log.d(TAG, "execute call");
		httpResponse = client.executeCall(this);
		if (httpResponse == null) {
			Log.w(TAG, "httpResponse was empty");
		} else {
			int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
			
			// file not found
			if (httpStatusCode == 404) {
				Log.w(TAG, "not found");
				
			} else {
				checkHttpStatus();
				
				// parse file response data and return them as an input stream
				Log.d(TAG, "parse response");
				InputStream responseStream = parseStreamResponse();
				success = consumeResponseStream(responseStream);
			}
		}	
			
		return success;
	}
	
	protected InputStream parseStreamResponse() {
		try {
			// read data from wire...
			HttpEntity entity = httpResponse.getEntity();
			// BufferedHttpEntity holds the body in memory when it is not repeatable, so the
			// returned stream does not depend on the open connection.
			BufferedHttpEntity bfe = new BufferedHttpEntity(entity);
			responseStream = bfe.getContent();
		} catch (ParseException e) {
			runOnCallerThread(new Runnable() {
				public void run() {
					getListener().onInternalError(AbstractStreamCall.this);
				}
			});
			Log.t(TAG, e);
		} catch (IOException e) {
			// I/O failures reach both the call's listener and the queue's listener, while the
			// parse failure above reaches only the call's listener.
			runOnCallerThread(new Runnable() {
				public void run() {
					getListener().onNetworkError(AbstractStreamCall.this);
					queue.getListener().onNetworkError(queue);
				}
			});
			Log.t(TAG, e);
		}
		return responseStream;		
	}
	
	public abstract boolean consumeResponseStream(InputStream responseStream);
	
	/**
	 * Stream calls do not use the string path, so it always reports failure.
	 */
	@Override
	public boolean consumeResponseData(String responseData) {
		return false;
	}
}
