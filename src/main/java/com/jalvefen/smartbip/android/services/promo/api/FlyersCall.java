/*
 * Retrieves the flyers published for one store, sent as pdv, and builds a Flyer from each element
 * of the response's ARRAY_BASE array. The constructor sets the parameter and a store-specific
 * cache key. init sets the path, the GET method and network-then-local caching.
 * consumeResponseData fills the list that getFlyers returns once the base class has accepted the
 * response.
 */
package com.jalvefen.smartbip.android.services.promo.api;

import com.jalvefen.smartbip.android.models.wishlist.Flyer;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.libs.network.cache.CacheManager;
import it.app3.android.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;

public class FlyersCall extends AbstractJsonCall {

    private static final String TAG = FlyersCall.class.getSimpleName();

    private final ArrayList<Flyer> flyers = new ArrayList<Flyer>();

    public FlyersCall(String pdv) {
        addParameter("pdv", pdv);
        cacheKey = "api_promozioni_elenco_" + pdv;
    }

    public ArrayList<Flyer> getFlyers() {
        return flyers;
    }

    @Override
    protected void init() {
        path = "/api/promozioni_elenco.php";
        method = AbstractCall.HttpMethod.Get;
        cacheMode = CacheManager.CacheMode.NetworkThenLocal;
    }

    @Override
    public boolean consumeResponseData(final String data) {
        boolean result = false;

        if (super.consumeResponseData(data)) {
            try {

                JSONArray array = rootElement.getJSONArray("ARRAY_BASE");

                // An empty array still yields true with no flyers, while a missing or non-object
                // element throws and yields false.
                for (int i = 0; i < array.length(); i++) {
                    final Flyer flyer = new Flyer();
                    flyer.fillFromJSON(array.getJSONObject(i));
                    flyers.add(flyer);
                }

                result = true;
            } catch (Exception ex) {
                Log.d(TAG, "Error on reading response data.");
                Log.t(TAG, ex);
            }
        }

        return result;
    }
}
