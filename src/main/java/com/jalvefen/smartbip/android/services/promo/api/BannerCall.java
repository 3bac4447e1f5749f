/*
 * Fetches the banner list with a GET request and turns each object in the response's ARRAY_BASE
 * array into a Banner, kept in the list that getBanners returns. The response is read only after
 * the inherited consumeResponseData accepts the data. Parse failures are printed and reported as
 * false.
 */
package com.jalvefen.smartbip.android.services.promo.api;

import com.jalvefen.smartbip.android.models.shop.Banner;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.libs.network.cache.CacheManager;

import java.util.ArrayList;

import org.json.JSONArray;

public class BannerCall extends AbstractJsonCall {

    private final ArrayList<Banner> banners = new ArrayList<Banner>();

    @Override
    protected void init() {
        method = AbstractCall.HttpMethod.Get;
        path = "/api/banner_elenco.php";
        // The request carries no parameters, so a single fixed key is enough to cache it.
        cacheKey = "api_banner_elenco";
        cacheMode = CacheManager.CacheMode.NetworkThenLocal;
    }

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    @Override
    public boolean consumeResponseData(final String data) {
        boolean result = false;

        if (super.consumeResponseData(data)) {
            try {
                final JSONArray bannersJSON = rootElement.getJSONArray("ARRAY_BASE");

                // The list is never cleared: if one element fails, the banners parsed before it
                // stay in the list while false is returned.
                for (int index = 0; index < bannersJSON.length(); index++) {
                    Banner banner = new Banner();
                    banner.fillFromJSON(bannersJSON.getJSONObject(index));
                    banners.add(banner);
                }

                result = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }
}
