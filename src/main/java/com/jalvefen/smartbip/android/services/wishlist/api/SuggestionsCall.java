/*
 * Fetches suggested products grouped by generic item for a store and a list, parsing each
 * ARRAY_BASE entry into a WishlistGenericItem.
 */
package com.jalvefen.smartbip.android.services.wishlist.api;

import com.jalvefen.smartbip.android.models.wishlist.WishlistGenericItem;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.libs.network.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SuggestionsCall extends AbstractJsonCall {

    /**
     * Never cleared, so a second parsed response on the same instance appends to the items already
     * collected.
     */
    private List<WishlistGenericItem> genericsWithSuggestions = new ArrayList<WishlistGenericItem>();

    public SuggestionsCall(String idFavoriteShop, String list_id) {
        addParameter("storeId", idFavoriteShop);
        addParameter("id_lista", list_id);
        // The key combines store and list id so each pair is cached separately; for example, store
        // 12 with list 7 gives a key ending in _12_7. init selects NetworkThenLocal as the cache
        // mode.
        cacheKey = "api_lista_spesa_suggerimenti_elenco_" + idFavoriteShop + "_" + list_id;
    }

    public List<WishlistGenericItem> getGenericsWithSuggestions() {
        return genericsWithSuggestions ;
    }

    @Override
    protected void init() {
        method = AbstractCall.HttpMethod.Get;
        path = "/api/lista_spesa_suggerimenti_elenco.php";
        cacheMode = CacheManager.CacheMode.NetworkThenLocal;
    }

    @Override
    public boolean consumeResponseData(String data) {
        if (!super.consumeResponseData(data))
            return false;

        try {
            JSONArray suggestionsJSON = rootElement.getJSONArray("ARRAY_BASE");

            for (int i = 0; i < suggestionsJSON.length(); i++) {
                WishlistGenericItem generic = new WishlistGenericItem();
                // Uses the suggestions-specific JSON fill rather than a generic one.
                generic.fillFromJSONSuggestions(suggestionsJSON.getJSONObject(i));
                genericsWithSuggestions.add(generic);
            }

            return true;
        } catch (Exception e) {
            // A parse error returns false, but items added before the failing entry stay in the
            // list.
            e.printStackTrace();
            return false;
        }
    }
}
