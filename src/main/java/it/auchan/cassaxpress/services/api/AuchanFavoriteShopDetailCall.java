/*
 * Builds a GET request for the detail of the stored user's favorite shop, and turns the parsed
 * JSON response into a Shop. prepareRequest reads the user when the request is prepared. It adds
 * the shop id as the "id" parameter and a cache key for that shop, then lets the base class
 * finish. consumeResponseData lets the base class parse into rootElement first, then fills a new
 * Shop that getShop returns afterward.
 */
package it.auchan.cassaxpress.services.api;

import android.text.TextUtils;

import com.jalvefen.smartbip.android.models.User;
import com.jalvefen.smartbip.android.models.shop.Shop;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.libs.network.cache.CacheManager;
import it.app3.android.log.Log;
import it.auchan.cassaxpress.CassaXpressApplication;

import org.json.JSONException;

public class AuchanFavoriteShopDetailCall extends AbstractJsonCall {

    protected static final String TAG = AuchanFavoriteShopDetailCall.class.getSimpleName();

    protected Shop shop;

    @Override
    protected void init() {
        method = AbstractCall.HttpMethod.Get;
        path = "/api/negozi_dettaglio.php";

        // Combined with the per-shop cache key set in prepareRequest, each favorite shop's
        // response is cached under its own entry.
        cacheMode = CacheManager.CacheMode.NetworkThenLocal;
    }

    @Override
    protected void prepareRequest() {
        User user = CassaXpressApplication.retrieveUser();

        // With no stored user or an empty favorite shop id, neither the id parameter nor the cache
        // key is set.
        if(user != null && !TextUtils.isEmpty(user.getFavoriteShopId())) {
            addParameter("id", user.getFavoriteShopId());
            // Example: favorite shop id "42" gives cache key "api_negozi_dettaglio_42".
            cacheKey = "api_negozi_dettaglio_" + user.getFavoriteShopId();
        }

        // Base preparation runs last, after the parameter and cache key are already set on this
        // call.
        super.prepareRequest();
    }

    public Shop getShop() {
        return shop;
    }

    @Override
    public boolean consumeResponseData(String responseData) {
        // The base class parses the response into rootElement; if it rejects the data, no Shop is
        // built.
        if ( ! super.consumeResponseData(responseData)) {
            return false;
        }

        try {
            // The Shop is assigned before filling, so on a JSONException the field holds a partly
            // filled Shop while false is returned.
            shop = new Shop();
            shop.fillFromJSON(rootElement);
        }
        catch (JSONException e) {
            Log.d(TAG, "Exception: " + e);
            return false;
        }

        return true;
    }
}
