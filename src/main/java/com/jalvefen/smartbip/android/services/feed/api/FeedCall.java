/*
 * Builds a GET request for a page of feeds and parses the JSON reply into a Feed that the call
 * keeps for getFeed.
 */
package com.jalvefen.smartbip.android.services.feed.api;

import com.jalvefen.smartbip.android.models.feed.Feed;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.log.Log;

import org.json.JSONException;

public class FeedCall extends AbstractJsonCall {

    private static final String TAG = FeedCall.class.getSimpleName();

    private Feed feed;

    public Feed getFeed() {
        return feed;
    }

    /**
     * The no-argument form requests the all path starting at offset 0.
     */
    public FeedCall() {
        feed = new Feed();

        path = "smartbip-portal-api/api/feeds/v1/all";
        addParameter("offset", "0");
    }
    
    /**
     * The tag becomes the last path segment; for example, tag "pay" and offset 20 give path
     * smartbip-portal-api/api/feeds/v1/pay with parameter offset "20".
     */
    public FeedCall(String tag, int offset) {
        feed = new Feed();

        path = "smartbip-portal-api/api/feeds/v1/" + tag;
        addParameter("offset", String.valueOf(offset));
    }

    @Override
    protected void init() {
        method = AbstractCall.HttpMethod.Get;
    }

    /**
     * Returns true only if the base class accepted the data and Feed parsing raised no
     * JSONException; a parse error is logged, not thrown.
     */
    @Override
    public boolean consumeResponseData(String data) {
        boolean isOK = super.consumeResponseData(data);
        if (isOK) {
            try {
                feed.fillFromJSON(rootElement);
                
            } catch (JSONException e) {
                isOK = false;
                Log.t(TAG, e);
            }
        }
        return isOK;
    }

}
