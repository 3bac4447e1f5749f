/*
 * Sends one device activation POST whose JSON body holds device, id_device and id_contract, using
 * HttpClient directly rather than the payment call base class. prepare must run before execute so
 * that the request carries a body. execute runs the request on a new thread and calls onStart,
 * then exactly one result callback, both on the activity's UI thread. The HTTP status picks the
 * callback: 200, 400 and 404 each have their own, and anything else, including a connection
 * failure, goes to onError.
 */
package com.jalvefen.smartbip.android.services.payment.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import it.app3.android.log.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class PaymentSendDeviceCall {

    private static final String TAG = PaymentSendDeviceCall.class.getSimpleName();

    /**
     * Built once in the constructor, so every execute on this object sends the same request and
     * entity.
     */
    protected final HttpPost call;
    protected final Activity activity;
    protected final PaymentSendDeviceCallListener listener;

    public PaymentSendDeviceCall(Activity activity, String url, PaymentSendDeviceCallListener listener) {
        this.activity = activity;
        this.listener = listener;

        call = new HttpPost(url);
        // Example: the user agent reads like com.example.app/1.2 (Linux; Android).
        call.addHeader("User-Agent", getUserAgent(activity));
        call.addHeader("Content-Type", "application/json");
    }

    public boolean prepare(String idContract, String device, String deviceId) {
        try {
            JSONObject json = new JSONObject();
            json.put("device", device);
            json.put("id_device", deviceId);
            json.put("id_contract", idContract);
            String postbody = json.toString();
            StringEntity se = new StringEntity(postbody, "UTF-8");
            se.setContentType("text/json");

            call.setEntity(se);
            return true;

        } catch (Exception ignored) {
            Log.t(TAG, ignored);
            return false;
        }

    }

    public void execute() {
        // The blocking HTTP call runs on a new background thread so that the UI thread does not
        // wait on the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                executeInternal();
            }
        }).start();
    }

    protected void executeInternal() {
        Log.d(TAG, "executing call: " + call.getURI());

        // spawn inside ui thread on start
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });

        // execute the call
        int sc = 0;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParameters = httpClient.getParams();
            // Allows 5 seconds to connect and 15 seconds of socket inactivity while waiting for
            // data.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 15000);

            HttpResponse response = httpClient.execute(call);
            sc = response.getStatusLine().getStatusCode();
            Log.d(TAG, "call finished. status code: " + sc);
        } catch (Exception ignored) {
            // connection error
            Log.d(TAG, "call finished with error");
        }

        // spawn inside ui thread
        final int sc_final = sc;
        // The status is copied into a final local first because the anonymous Runnable can only
        // capture final variables.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: a 500 status and a failed connection (sc 0) both end in onError, while
                // 404 reaches onNotFoundError.
                switch (sc_final) {
                    // ok
                    case 200:
                        listener.onSuccess();
                        break;
                    // bad request
                    case 400:
                        listener.onBadRequestError();
                        break;
                    // not found
                    case 404:
                        listener.onNotFoundError();
                        break;
                    // other errors
                    default:
                        listener.onError();
                        break;
                }
            }
        });
    }

    private static String getUserAgent(Context ctx) {
        // Fallback user agent, kept if the package lookup fails.
        String userAgent = "Linux; Android";
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            // The package name and version name come from this app's own PackageInfo.
            userAgent = String.format("%1$s/%2$s (Linux; Android)", info.packageName,
                    info.versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return userAgent;
    }

    /**
     * executeInternal invokes each of these methods on the activity's UI thread.
     */
    public interface PaymentSendDeviceCallListener {

        public void onStart();

        public void onSuccess();

        public void onBadRequestError();

        public void onNotFoundError();

        public void onError();

    }

}
