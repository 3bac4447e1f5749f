/*
 * Fetches every wishlist with prices for a store and parses each ARRAY_BASE entry into a Wishlist
 * exposed through getWishlists.
 */
package com.jalvefen.smartbip.android.services.wishlist.api;

import com.jalvefen.smartbip.android.models.wishlist.Wishlist;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

public class GetWishlistsCall extends AbstractJsonCall {

    protected static final String TAG = GetWishlistsCall.class.getSimpleName();

    /**
     * Never cleared, so parsing a second response on the same instance appends to the lists
     * already collected.
     */
    private final ArrayList<Wishlist> wishlists = new ArrayList<Wishlist>();

    public GetWishlistsCall(String idFavoriteShop) {
        addParameter("storeId", idFavoriteShop);
    }

    @Override
    protected void init() {
        method = AbstractCall.HttpMethod.Get;
        path = "/api/lista_spesa_elenco_prezzi.php";
    }

    public List<Wishlist> getWishlists() {
        return wishlists;
    }

    @Override
    public boolean consumeResponseData(String data) {
        if (!super.consumeResponseData(data))
            return false;

        try {
            // Each entry gets a random internal id before its JSON is applied. If an entry fails
            // to parse, false is returned, but the lists added before it remain.
            JSONArray listJSON = rootElement.getJSONArray("ARRAY_BASE");

            for (int i = 0; i < listJSON.length(); i++) {
                Wishlist wishlist = new Wishlist();
                wishlist.setInternalId(UUID.randomUUID().toString());
                wishlist.fillFromJSON(listJSON.getJSONObject(i));
                wishlists.add(wishlist);
            }

            return true;
        } catch (Exception e) {
            Log.d(TAG, "error on getting wish lists");
            Log.t(TAG, e);
            return false;
        }
    }
}
