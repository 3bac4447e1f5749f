/*
 * Collects a user-facing error message for each failure a DataLogicCall can report. The
 * call-specific callbacks log their own name; the network-level overrides first run the base
 * listener. Every callback except onAlreadyShoppedWeightingBag and onError stores a message in
 * errorMessage, which the caller reads afterwards through getErrorMessage. The message is only
 * overwritten and never cleared, so it keeps the text of the last error reported.
 */
package com.jalvefen.smartbip.android.services.shopping.api;

import android.content.Context;

import com.jalvefen.smartbip.android.R;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.log.Log;

public class DataLogicCallListener extends CallListener {

    private static final String TAG = DataLogicCallListener.class.getSimpleName();

    /**
     * Used only to resolve the R.string messages below.
     */
    protected Context context;

    protected String errorMessage;

    public DataLogicCallListener(Context context) {
        this.context = context;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void onXMLResponseParseError(DataLogicCall call) {
        Log.d(TAG, "onXMLResponseParseError");
        setErrorMessage(context.getString(R.string.internal_error));
    }

    /**
     * Unlike the other callbacks, this takes the text straight from the server's errorMsg
     * attribute, as OpenCall passes it, instead of a local resource.
     */
    public void onCustomerValidationError(DataLogicCall call, String errorToShow) {
        Log.d(TAG, "onCustomerValidationError");
        setErrorMessage(errorToShow);
    }

    public void onItemNotShoppedError(DataLogicCall call) {
        Log.d(TAG, "onItemNotShoppedError");
        setErrorMessage(context.getString(R.string.item_not_shopped_error));
    }

    public void onItemNotFoundError(DataLogicCall call) {
        Log.d(TAG, "onItemNotFoundError");
        setErrorMessage(context.getString(R.string.item_not_found_error));
    }

    /**
     * Only logs; errorMessage is left unchanged in this case.
     */
    public void onAlreadyShoppedWeightingBag(DataLogicCall call) {
        Log.d(TAG, "onAlreadyShoppedWeightingBag");
    }

    public void onShoppingClosedError(DataLogicCall call) {
        Log.d(TAG, "onShoppingClosedError");
        setErrorMessage(context.getString(R.string.shopping_closed_error));
    }

    public void onFreezeError(DataLogicCall call) {
        Log.d(TAG, "onFreezeError");
        setErrorMessage(context.getString(R.string.freeze_error));
    }

    /**
     * The base listener runs first and then the message is set; a missing resource is reported
     * with the same network_error text.
     */
    @Override
    public void onNetworkError(AbstractCall call) {
        super.onNetworkError(call);
        setErrorMessage(context.getString(R.string.network_error));
    }

    @Override
    public void onResourceNotFoundError(AbstractCall call) {
        super.onResourceNotFoundError(call);
        setErrorMessage(context.getString(R.string.network_error));
    }

    @Override
    public void onInternalError(AbstractCall call) {
        super.onInternalError(call);
        setErrorMessage(context.getString(R.string.internal_error));
    }

    @Override
    public void onServerError(AbstractCall call) {
        super.onServerError(call);
        setErrorMessage(context.getString(R.string.internal_error));
    }

    @Override
    public void onError(AbstractCall call) {
        super.onError(call);
    }
}
