/*
 * Requests the commercial initiatives list over GET with a fixed cache key and turns each element
 * of the reply's ARRAY_BASE array into a ShopAdvice of type INITIATIVE, so these items share the
 * advice model with tips.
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

public class InitiativeCall extends AbstractJsonCall
{
    protected static final String TAG = InitiativeCall.class.getSimpleName();

    /**
     * Filled only by consumeResponseData; an empty reply array leaves it empty while the call
     * still succeeds.
     */
    private final ArrayList<ShopAdvice> advices = new ArrayList<ShopAdvice>();

    @Override
    protected void init()
    {
        method = AbstractCall.HttpMethod.Get;
        path = "/api/iniziative_commerciali.php";
        cacheKey = "api_iniziative_commerciali";
        cacheMode = CacheManager.CacheMode.NetworkThenLocal;
    }

    public ArrayList<ShopAdvice> getAdvices()
    {
        return advices;
    }

    @Override
    public boolean consumeResponseData(String responseData)
    {
        boolean success = super.consumeResponseData(responseData);

        if (success)
        {
            try {
                // If any element fails to parse, earlier elements remain in the list but the
                // result becomes false, logged at debug level.
                JSONArray advicesJSON = rootElement.getJSONArray("ARRAY_BASE");
                for (int i=0; i<advicesJSON.length(); i++) {
                    ShopAdvice newAdvicve = new ShopAdvice();
                    newAdvicve.fillFromJSON(advicesJSON.getJSONObject(i), ShopAdvice.Type.INITIATIVE);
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
