/*
 * Receives the results of ShoppingService operations; success and special cases carry the finished
 * call, while general errors carry only a message.
 */
package com.jalvefen.smartbip.android.services.shopping;

import com.jalvefen.smartbip.android.services.shopping.api.DataLogicCall;

public interface ShoppingServiceListener {

    void onAlreadyShoppedWeightingBag(DataLogicCall call);
    void onSuccess(DataLogicCall call);
    void onError(String message);
    void onFreezeError(DataLogicCall call);

}
