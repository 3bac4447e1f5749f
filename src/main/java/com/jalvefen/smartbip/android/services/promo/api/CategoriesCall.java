/*
 * Loads the promotion categories of one store, sent as the pdv parameter, and builds a Category
 * for each object in the response's ARRAY_BASE array. The constructor adds the parameter and a
 * per-store cache key. init fixes the GET path and the network-then-local cache mode.
 * consumeResponseData fills the list that getCategories reads back.
 */
package com.jalvefen.smartbip.android.services.promo.api;

import com.jalvefen.smartbip.android.models.wishlist.Category;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.libs.network.cache.CacheManager;

import java.util.ArrayList;

import org.json.JSONArray;

public class CategoriesCall extends AbstractJsonCall {

    private final ArrayList<Category> categories = new ArrayList<Category>();

    public CategoriesCall(String pdv) {
        addParameter("pdv", pdv);
        // Appending pdv gives each store its own cache entry; for example, pdv 7 gives
        // api_promozioni_categorie_7.
        cacheKey = "api_promozioni_categorie_" + pdv;
    }

    @Override
    protected void init() {
        method = AbstractCall.HttpMethod.Get;
        path = "/api/promozioni_categorie.php";
        cacheMode = CacheManager.CacheMode.NetworkThenLocal;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    @Override
    public boolean consumeResponseData(final String data) {
        boolean result = false;

        if (super.consumeResponseData(data)) {
            try {
                // A missing ARRAY_BASE makes getJSONArray throw, which is caught below and leaves
                // the result false.
                final JSONArray categoriesJSON = rootElement.getJSONArray("ARRAY_BASE");

                for (int index = 0; index < categoriesJSON.length(); index++) {
                    Category category = new Category();
                    category.fillFromJSON(categoriesJSON.getJSONObject(index));
                    categories.add(category);
                }

                result = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }
}
