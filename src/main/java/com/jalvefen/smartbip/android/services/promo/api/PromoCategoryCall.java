/*
 * Fetches the promotion categories for one store, sent as storeId, and builds a PromoCategory for
 * each object in the response's ARRAY_BASE array. The constructor sets the parameter and a
 * per-store cache key. init sets the GET path and network-then-local caching. consumeResponseData
 * fills the list that getCategories returns, but only after the base class has accepted the
 * response.
 */
package com.jalvefen.smartbip.android.services.promo.api;

import com.jalvefen.smartbip.android.models.PromoCategory;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.libs.network.cache.CacheManager;

import java.util.ArrayList;

import org.json.JSONArray;

public class PromoCategoryCall extends AbstractJsonCall {

	protected static final String TAG = PromoCategoryCall.class.getSimpleName();

    private final ArrayList<PromoCategory> categories = new ArrayList<PromoCategory>();

    public PromoCategoryCall(final String pdv) {
        addParameter("storeId", pdv);
        // The key differs from the products-list key by its _hp_ part; for example, store 5 gives
        // api_promozioni_prodotti_hp_5.
        this.cacheKey = "api_promozioni_prodotti_hp_" + pdv;
    }

	@Override
	protected void init() {
		method = AbstractCall.HttpMethod.Get;
		path = "/api/promozioni_prodotti_hp.php";
		cacheMode = CacheManager.CacheMode.NetworkThenLocal;
	}

	public ArrayList<PromoCategory> getCategories() {
		return this.categories;
	}

	@Override
	public boolean consumeResponseData(final String data) {
		boolean result = false;

		if (super.consumeResponseData(data)) {
			try {

				final JSONArray categoriesJSON = rootElement.getJSONArray("ARRAY_BASE");

                // Categories parsed before a failing element stay in the list even though false is
                // returned.
                for (int index = 0; index < categoriesJSON.length(); index++) {
                    final PromoCategory category = new PromoCategory();
                    category.fillFromJSON(categoriesJSON.getJSONObject(index));
                    this.categories.add(category);
                }

                result = true;
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }
}
