/*
 * Requests the pages of one flyer, identified by the id parameter, and turns each object in the
 * response's ARRAY_BASE array into a FlyerPage kept in the list that getFlyerPages returns.
 * Parsing runs only after the inherited consumeResponseData succeeds. Any exception is logged
 * through the app's Log helper and makes the method return false.
 */
package com.jalvefen.smartbip.android.services.promo.api;

import com.jalvefen.smartbip.android.models.wishlist.FlyerPage;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.libs.network.cache.CacheManager;
import it.app3.android.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;

public class FlyerCall extends AbstractJsonCall {

    private static final String TAG = FlyerCall.class.getSimpleName();

    private final ArrayList<FlyerPage> flyerPages = new ArrayList<FlyerPage>();

    public FlyerCall(String id) {
        addParameter("id", id);
        // The flyer id is part of the key, so the pages of each flyer are cached separately.
        cacheKey = "api_promozioni_sfoglio_" + id;
    }

    public ArrayList<FlyerPage> getFlyerPages() {
        return flyerPages;
    }

    @Override
    protected void init() {
        path = "/api/promozioni_sfoglio.php";
        method = AbstractCall.HttpMethod.Get;
        cacheMode = CacheManager.CacheMode.NetworkThenLocal;
    }

    @Override
    public boolean consumeResponseData(final String data) {
        boolean result = false;

        if (super.consumeResponseData(data)) {
            try {

                JSONArray array = rootElement.getJSONArray("ARRAY_BASE");

                // The list is never cleared, so pages added before a failing element remain even
                // when false is returned.
                for (int i = 0; i < array.length(); i++) {
                    final FlyerPage flyerPage = new FlyerPage();
                    flyerPage.fillFromJSON(array.getJSONObject(i));
                    flyerPages.add(flyerPage);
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
