/*
 * Declares the payment operations the app drives: checking a device by an encrypted connection
 * code, starting and then processing a payment on a shop lane with connection and socket timeouts
 * chosen by the caller, and device activation through PaymentSendDeviceCall. The asynchronous
 * operations report back through a PaymentServiceListener. A session holds the active flag, PAN
 * and PAN expiration, which PaymentCheckCall resets and then refills from a device check response.
 */
package com.jalvefen.smartbip.android.services.payment;

import android.content.Context;

import com.jalvefen.smartbip.android.services.payment.api.PaymentCheckCall;
import com.jalvefen.smartbip.android.services.payment.api.PaymentSendDeviceCall;
import com.jalvefen.smartbip.android.services.payment.impl.PaymentServiceImpl;
import com.jalvefen.smartbip.android.ui.payment.PaymentActivateServicePinActivity;

public interface PaymentService {
    public void setAppContext(Context context);

    public boolean isEnabled();

    public void connectAndCheckDevice(String encryptedConnectionCode, PaymentServiceListener listener);

    public void connectAndStartPayment(Integer shopLane, Double amount, int connectionTimeout, int socketTimeout, PaymentServiceListener listener);

    /**
     * ProcessPaymentCall takes the same first six values and sends PAN and expiration only when
     * resultCode is 0.
     */
    public void process(Integer shopLane, String contractId, String panExpiration, String pan, Integer resultCode, String errorMessage, int connectionTimeout, int socketTimeout, PaymentServiceListener listener);

    public PaymentCheckCall resetSessionAndCheckDevice(String deviceId);

    public PaymentServiceImpl.PaySession getSession();

    public void setActive(boolean active);

    public void setPan(String pan);

    public void setPanExpiration(String panExpiration);

    public void resetSession();

    //Store Activation
    public PaymentSendDeviceCall getPaymentSendDevice(PaymentActivateServicePinActivity activity, String postUrl, PaymentSendDeviceCall.PaymentSendDeviceCallListener listener);

}
