/*
 * Requests the tip list over GET with a fixed cache key and turns each element of the reply's
 * ARRAY_BASE array into a ShopAdvice of type TIP, which getAdvices exposes.
 */
package com.jalvefen.smartbip.android.services.shop.api;

import com.jalvefen.smartbip.android.models.shop.ShopAdvice;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.libs.network.cache.CacheManager;
import it.app3.android.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetTipsCall extends AbstractJsonCall
{
    protected static final String TAG = GetTipsCall.class.getSimpleName();
    /**
     * Appended to by consumeResponseData and read through getAdvices once the call has finished.
     */
    private final ArrayList<ShopAdvice> advices = new ArrayList<ShopAdvice>();

    public ArrayList<ShopAdvice> getAdvices()
    {
        return advices;
    }

    @Override
    protected void init()
    {
        method = AbstractCall.HttpMethod.Get;
        path = "/api/redazionali_elenco.php";
        cacheKey = "api_redazionali_elenco";
        cacheMode = CacheManager.CacheMode.NetworkThenLocal;
    }

    @Override
    public boolean consumeResponseData(String responseData)
    {
        // The code below reads rootElement only when the base class reports that the reply was
        // accepted.
        boolean success = super.consumeResponseData(responseData);

        if (success)
        {
            try {
                // A missing ARRAY_BASE or a bad element throws; items parsed before it stay in the
                // list while the call reports failure.
                JSONArray advicesJSON = rootElement.getJSONArray("ARRAY_BASE");
                for (int i=0; i<advicesJSON.length(); i++) {
                    ShopAdvice newAdvicve = new ShopAdvice();
                    newAdvicve.fillFromJSON(advicesJSON.getJSONObject(i), ShopAdvice.Type.TIP);
                    advices.add(newAdvicve);
                }
            } catch (JSONException e) {
                Log.d(TAG, "Exception: " + e);
                success = false;
            }
        }

        return success;
    }
}
