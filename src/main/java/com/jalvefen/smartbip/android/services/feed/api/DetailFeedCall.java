package com.jalvefen.smartbip.android.services.feed.api;

import com.jalvefen.smartbip.android.models.feed.DetailFeed;
import com.jalvefen.smartbip.android.models.feed.DetailPayFeed;
import com.jalvefen.smartbip.android.models.feed.DetailShoppingFeed;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.log.Log;

import org.json.JSONException;

public class DetailFeedCall extends AbstractJsonCall {

    private static final String TAG = DetailFeedCall.class.getSimpleName();
    private DetailFeed detailFeed;
    private String tag;

    public DetailFeed getDetailFeed() {
        return detailFeed;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The tag picks both the DetailFeed subtype that parses the reply and the path segment. For
     * example, tag "pay" with ref "42" gives smartbip-portal-api/api/feeds/v1/pay/42.
     */
    public DetailFeedCall(String tag, String ref) {
        this.tag = tag;

        if (tag.equals("shopping")) {
            detailFeed = new DetailShoppingFeed();
        } else if (tag.equals("pay")) {
            detailFeed = new DetailPayFeed();
        }

        path = "smartbip-portal-api/api/feeds/v1/" + tag + "/" + ref;
    }

    @Override
    protected void init() {
        method = AbstractCall.HttpMethod.Get;
    }

    /**
     * Parsing runs only if the base class accepted the data and the tag has a DetailFeed type. A
     * JSON error from fillFromJSON is logged and turns the result into false instead of being
     * thrown.
     */
    @Override
    public boolean consumeResponseData(String data) {
        boolean isOK = super.consumeResponseData(data);
        if (isOK && detailFeed != null) {
            try {
                detailFeed.fillFromJSON(rootElement);
            } catch (JSONException e) {
                isOK = false;
                Log.t(TAG, e);
            }
        }
        return isOK;
    }

}
