package it.app3.android.libs.network.api;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.log.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The root element is always a JSONObject. A top-level array is wrapped, so "[1,2]" becomes
 * {"ARRAY_BASE":[1,2]}.
 */
public abstract class AbstractJsonCall extends AbstractCall {
	
	private static final String TAG = AbstractJsonCall.class.getSimpleName();
	
	public static final String ARRAY_BASE = "ARRAY_BASE";
	
	protected JSONObject rootElement;
	
	@Override
	public boolean consumeResponseData(String responseData) {
		boolean success = false;
		if (responseData == null) {
			runOnCallerThread(new Runnable() {
				public void run() {
					getListener().onServerError(AbstractJsonCall.this);
				}
			});
		} else {
			// initialize a JSON parser
			try {
				// first assume the remote gives a valid JSON object
				rootElement = new JSONObject(responseData);
				success = true;
			} catch (Exception e) {
				// maybe the object is an array, so try to parse it as such and wrap it in a fake root object under ARRAY_BASE
				try {
					// If the array parse also fails, rootElement stays this empty object and the
					// method returns false.
					rootElement = new JSONObject();
					rootElement.put(ARRAY_BASE, new JSONArray(responseData));
					success = true;
				} catch (Exception ie) {
					Log.t(TAG, ie);
				}
			}
		}
		
		return success;
	}

}
