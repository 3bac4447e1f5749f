/*
 * Receives the outcome of a payment operation, with the finished call attached.
 */
package com.jalvefen.smartbip.android.services.payment;

import it.app3.android.libs.network.AbstractCall;

public interface PaymentServiceListener {
    void onSuccess(AbstractCall call);

    void onError(String errorMsg, AbstractCall call);
}
