/*
 * Requests one advice item by numeric id over GET and fills a ShopAdvice, plus its related items,
 * from the JSON reply. The constructor adds the id parameter and a per-id cache key, and
 * consumeResponseData converts the parsed root only after the base class succeeds.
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

public class AdviceDetailCall extends AbstractJsonCall
{
    protected static final String TAG = AdviceDetailCall.class.getSimpleName();
    /**
     * Created once in the constructor and filled in place, so getShopAdvice returns the same
     * object, still empty unless a response was consumed.
     */
    private final ShopAdvice advice;
    private final ShopAdvice.Type type;

    public AdviceDetailCall(int id, ShopAdvice.Type type)
    {
        advice = new ShopAdvice();
        this.type = type;

        addParameter("id", Integer.toString(id));

        // Id 42 gives the key api_redazionali_dettaglio_42, so each item has its own cache entry.
        cacheKey = "api_redazionali_dettaglio_" + id;
    }

    @Override
    protected void init()
    {
        method = AbstractCall.HttpMethod.Get;
        path = "/api/redazionali_dettaglio.php";
        cacheMode = CacheManager.CacheMode.NetworkThenLocal;
    }

    public ShopAdvice getShopAdvice()
    {
        return advice;
    }

    @Override
    public boolean consumeResponseData(String responseData)
    {
        boolean success = super.consumeResponseData(responseData);

        if (success)
        {
            try {

                ArrayList<ShopAdvice> related = new ArrayList<ShopAdvice>();
                advice.fillFromJSON(rootElement, type);
                // A reply without the redazionali_correlati array throws here and makes the call
                // fail, even though the main advice was already filled above.
                JSONArray advicesJSON = rootElement.getJSONArray("redazionali_correlati");
                for (int i=0; i<advicesJSON.length(); i++) {
                    ShopAdvice newAdvicve = new ShopAdvice();
                    // Related entries are always read as TIP, whatever type the main item has.
                    newAdvicve.fillFromJSON(advicesJSON.getJSONObject(i), ShopAdvice.Type.TIP);
                    related.add(newAdvicve);
                }
                advice.setRelated(related);

            } catch (JSONException e) {
                Log.d(TAG, "Exception: " + e);
                success = false;
            }
        }

        return success;
    }
}
