/*
 * Sends a GET to the device check path with the device id as the "id" parameter, and copies a
 * valid JSON reply into the payment service session. The service is fetched from the global
 * Manager, reset, and then given active, pan and panExpiration in that order.
 */
package com.jalvefen.smartbip.android.services.payment.api;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.services.payment.PaymentService;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentCheckCall extends AbstractCall {

    private static final String TAG = PaymentCheckCall.class.getSimpleName();

    public PaymentCheckCall(String deviceId) {
        method = HttpMethod.Get;
        path = "/smartbip-pay/device/check";
        addParameter("id", deviceId);
    }

    @Override
    protected void init() {
        // not used.

    }

    @Override
    public boolean consumeResponseData(String responseData) {

        boolean ret = false;
        PaymentService paymentService;

        // A null or empty body returns false before the session is touched.
        if (responseData == null || responseData.equals("")) {
            return ret;
        }

        JSONObject obj;
        try {
            obj = new JSONObject(responseData);
            // the response carries card data, so it is not written to the log
            Log.t(TAG, "response checkcall received");
        } catch (JSONException ignored) {
            // invalid response
            Log.t(TAG, ignored);
            return ret;
        }


        // If any of the three keys is missing, the JSONException leaves the session reset and only
        // partly refilled, and false is returned.
        try {
            paymentService = Manager.getServiceFactory().getPaymentService();
            paymentService.resetSession();
            paymentService.setActive(obj.getBoolean("active"));
            paymentService.setPan(obj.getString("pan"));
            paymentService.setPanExpiration(obj.getString("panExpiration"));

            ret = true;
        } catch (JSONException ignored) {
            // invalid response
            Log.t(TAG, ignored);
        }

        return ret;
    }

}
