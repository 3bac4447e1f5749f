/*
 * Requests one shop by its string id over GET, with a per-id cache key, and builds a Shop from the
 * whole JSON root when the base class accepts the reply.
 */
package com.jalvefen.smartbip.android.services.shop.api;

import com.jalvefen.smartbip.android.models.shop.Shop;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.libs.network.cache.CacheManager;
import it.app3.android.log.Log;

import org.json.JSONException;

public class ShopDetailCall extends AbstractJsonCall
{
    protected static final String TAG = ShopDetailCall.class.getSimpleName();
    /**
     * Null until consumeResponseData passes the base check; after a JSONException it still holds
     * the partly filled Shop.
     */
    protected Shop shop;

    public ShopDetailCall(String id)
    {
        addParameter("id", id);
        // Id "12" gives api_negozi_dettaglio_12, one cache entry per shop.
        cacheKey = "api_negozi_dettaglio_" + id;
    }

    @Override
    protected void init()
    {
        method = AbstractCall.HttpMethod.Get;
        path = "/api/negozi_dettaglio.php";
        cacheMode = CacheManager.CacheMode.NetworkThenLocal;
    }

    public Shop getShop()
    {
        return shop;
    }

    @Override
    public boolean consumeResponseData(String responseData)
    {
        boolean success = super.consumeResponseData(responseData);

        if (success) {
            try {
                shop = new Shop();
                shop.fillFromJSON(rootElement);
            } catch (JSONException e) {
                Log.d(TAG, "Exception: " + e);
                success = false;
            }
        }

        return success;
    }
}
