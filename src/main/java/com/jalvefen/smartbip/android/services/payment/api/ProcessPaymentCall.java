/*
 * POSTs the outcome of a card operation to the terminal process path and reads the payment result
 * back. The constructor builds the JSON body once, stamped with the current local time. The
 * response parser overwrites the fields with the server's values, and the getters expose them.
 * Card fields are sent, and transaction fields are read back, only when resultCode is 0.
 */
package com.jalvefen.smartbip.android.services.payment.api;

import it.app3.android.log.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessPaymentCall extends PaymentCall {
    private static final String TAG = ProcessPaymentCall.class.getSimpleName();
    /**
     * Formats local time without zone or milliseconds, with a literal T between the date and the
     * time.
     */
    protected static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    /**
     * The constructor never sets these fields; only consumeResponseData fills them, so every
     * getter returns null until a response has been parsed.
     */
    private String transactionId;
    private String authorizationCode;
    private String contractId;
    private String panExpirationDate;
    private Integer shopLane;
    private Integer resultCode;
    private Double amount;
    private String errorMessage;

    public Integer getShopLane() {
        return shopLane;
    }

    public String getContractId() {
        return contractId;
    }

    public String getPanExpirationDate() {
        return panExpirationDate;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Double getAmount() {
        return amount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }


    public ProcessPaymentCall(Integer shopLane,
                              String contractId,
                              String panExpirationDate,
                              String pan,
                              Integer resultCode,
                              String errorMessage) {
        // Only the serialized string is kept, so the body is fixed once construction ends.
        jsonString = prepareParameters(shopLane, contractId, panExpirationDate, pan, resultCode, errorMessage).toString();
    }

    protected JSONObject prepareParameters(Integer shopLane,
                                           String contractId,
                                           String panExpirationDate,
                                           String pan,
                                           Integer resultCode,
                                           String errorMessage) {
        JSONObject obj = new JSONObject();
        try {
            // ts records the moment of construction, not the moment the request is sent.
            obj.put("ts", DATE_FORMAT.format(new Date()));
            // JSONObject.put with a null value removes the key, so a null shopLane is simply left
            // out of the body.
            obj.put("shopLane", shopLane);
            obj.put("resultCode", resultCode);
            if (errorMessage != null) {
                obj.put("errorMessage", errorMessage);
            }
            if (contractId != null) {
                obj.put("contractId", contractId);
            }
            // Example: resultCode 0 adds panExpirationDate and panAlias (the pan argument), while
            // any other code sends neither.
            if (resultCode == 0) {
                obj.put("panExpirationDate", panExpirationDate);
                obj.put("panAlias", pan);
            }
        } catch (JSONException ignored) {
        }
        // If put throws, the keys added up to that point are kept, and the partial object is
        // returned.
        return obj;
    }

    @Override
    protected void init() {
        path = "/smartbip-pay/api/term/process";
    }

    @Override
    public boolean consumeResponseData(String responseData) {
        boolean ret = false;
        // The parent parse has to succeed and set rootElement before any field is read from it.
        if (super.consumeResponseData(responseData)) {
            try {
                // resultCode, shopLane and errorMessage are required in every reply. If one is
                // missing, the method returns false, but the fields read before it keep their new
                // values.
                resultCode = rootElement.getInt("resultCode");
                shopLane = rootElement.getInt("shopLane");
                errorMessage = rootElement.getString("errorMessage");
                // The transaction fields are read only for resultCode 0, so after a failed payment
                // they stay null.
                if (resultCode == 0) {
                    transactionId = rootElement.getString("transactionId");
                    authorizationCode = rootElement.getString("authorizationCode");
                    amount = rootElement.getDouble("amount");
                }
                ret = true;
            } catch (JSONException ignored) {
                // invalid response
                Log.t(TAG, ignored);
            }
        }
        return ret;
    }

}
