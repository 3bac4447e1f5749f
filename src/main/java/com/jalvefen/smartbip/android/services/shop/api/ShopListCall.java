/*
 * Requests the shop list over GET, sending the device's last known latitude and longitude when one
 * is available, and turns each element of the reply's ARRAY_BASE array into a Shop.
 */
package com.jalvefen.smartbip.android.services.shop.api;

import android.location.Location;

import com.jalvefen.smartbip.android.helpers.LocationHelper;
import com.jalvefen.smartbip.android.models.shop.Shop;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.libs.network.cache.CacheManager;
import it.app3.android.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopListCall extends AbstractJsonCall
{
    protected static final String TAG = ShopListCall.class.getSimpleName();

    private final ArrayList<Shop> shops = new ArrayList<Shop>();

    public ShopListCall()
    {
        // Coordinates are read once, when the call is built, so a later location change does not
        // affect this request.
        Location position = LocationHelper.get().getLastLocation();

        // Without a known position the request goes out with no lat or long parameters.
        if(position != null) {
            addParameter("lat", Double.toString(position.getLatitude()));
            addParameter("long", Double.toString(position.getLongitude()));
        }
    }

    public ArrayList<Shop> getShops()
    {
        return shops;
    }

    @Override
    protected void init()
    {
        method = AbstractCall.HttpMethod.Get;
        path = "/api/negozi_elenco.php";
        // The key holds no coordinates, so requests from different positions share one cache
        // entry.
        cacheKey = "api_negozi_elenco";
        cacheMode = CacheManager.CacheMode.NetworkThenLocal;
    }

    @Override
    public boolean consumeResponseData(String responseData)
    {
        boolean success = super.consumeResponseData(responseData);

        if (success)
        {
            try {
                // A missing array or bad element throws; shops parsed before it stay in the list
                // while the call fails.
                JSONArray shopsJSON = rootElement.getJSONArray("ARRAY_BASE");
                for (int i=0; i<shopsJSON.length(); i++) {
                    Shop newShop = new Shop();
                    newShop.fillFromJSON(shopsJSON.getJSONObject(i));
                    shops.add(newShop);
                }
            } catch (JSONException e) {
                Log.d(TAG, "Exception: " + e);
                success = false;
            }
        }

        return success;
    }
}
