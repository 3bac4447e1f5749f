/*
 * POSTs a payment start request to the terminal start path with lane, amount, customer, store and
 * basket data, and parses the server reply into fields read through getters. The JSON body is
 * fixed in the constructor and stamped with the current time. consumeResponseData needs all five
 * reply keys and returns false if any of them is missing.
 */
package com.jalvefen.smartbip.android.services.payment.api;

import it.app3.android.log.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StartPaymentCall extends PaymentCall {
    private static final String TAG = StartPaymentCall.class.getSimpleName();
    /**
     * Same pattern as the format in ProcessPaymentCall, but this one is a separate, public
     * instance.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    /**
     * These fields stay null until consumeResponseData parses a reply, because the constructor
     * only builds the body.
     */
    private String transactionId;
    private Integer shopLane;
    private Integer resultCode;
    private Double amount;
    private String errorMessage;

    public String getTransactionId() {
        return transactionId;
    }

    public Integer getShopLane() {
        return shopLane;
    }

    public Double getAmount() {
        return amount;
    }


    public Integer getResultCode() {
        return resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }


    public StartPaymentCall(Integer shopLane, Double amount, String customer_id, String customer_card, String store_id, int basket_id) {
        jsonString = prepareParameters(shopLane, amount, customer_id, customer_card, store_id, basket_id).toString();
    }

    /**
     * A null String or Double argument drops its key from the body, because put with null removes
     * the key. basket_id is a primitive int, so it is sent whenever building gets that far.
     */
    protected JSONObject prepareParameters(Integer shopLane, Double amount, String customer_id, String customer_card, String store_id, int basket_id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ts", DATE_FORMAT.format(new Date()));
            obj.put("shopLane", shopLane);
            obj.put("amount", amount);
            obj.put("customerId", customer_id);
            obj.put("customerCard", customer_card);
            obj.put("storeId", store_id);
            obj.put("basketId", basket_id);
        } catch (JSONException ignored) {
        }
        return obj;
    }

    @Override
    protected void init() {
        path = "/smartbip-pay/api/term/start";
    }

    @Override
    public boolean consumeResponseData(String responseData) {
        boolean ret = false;
        // Nothing is read unless the parent parse succeeds and sets rootElement.
        if (super.consumeResponseData(responseData)) {
            try {
                // Unlike in ProcessPaymentCall, transactionId and amount are required whatever the
                // resultCode. Keys are read in this order, so a missing later key leaves the
                // earlier fields updated while the method returns false.
                shopLane = rootElement.getInt("shopLane");
                transactionId = rootElement.getString("transactionId");
                amount = rootElement.getDouble("amount");
                resultCode = rootElement.getInt("resultCode");
                errorMessage = rootElement.getString("errorMessage");
                ret = true;
            } catch (JSONException ignored) {
                // invalid response
                Log.t(TAG, ignored);

            }
        }
        return ret;
    }

}
