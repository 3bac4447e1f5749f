package com.jalvefen.smartbip.android.services.payment.api;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.log.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * Base for JSON POST calls. Subclasses must set jsonString before the request is prepared, because
 * it becomes the UTF-8 body.
 */
public abstract class PaymentCall extends AbstractJsonCall {
    private static final String TAG = PaymentCall.class.getSimpleName();

    /**
     * this is the json string to send to the backend contained into the message body
     */
    protected String jsonString;


    public PaymentCall() {
        listener = null;
        // Fixed to POST, which prepareRequest relies on when it casts httpRequest to HttpPost.
        method = AbstractCall.HttpMethod.Post;
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        HttpPost post = (HttpPost) httpRequest;
        post.setHeader("Content-Type", "application/json");
        try {
            // the body carries card data, so it is not written to the log
            Log.t(TAG, "POST string body prepared");
            StringEntity se = new StringEntity(jsonString, "UTF-8");
            post.setEntity(se);
        } catch (UnsupportedEncodingException e) {
            // should not happen
        }
    }

    @Override
    public boolean consumeResponseData(String response) {
        return super.consumeResponseData(response);
    }

}
