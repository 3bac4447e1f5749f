/*
 * Loads the detail of one promoted product, identified by product, flyer and store ids, and fills
 * a single Promo straight from the inherited rootElement instead of from an array. Parsing happens
 * only when the base class accepts the data. Exceptions are printed and give false.
 */
package com.jalvefen.smartbip.android.services.promo.api;

import com.jalvefen.smartbip.android.models.Promo;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.libs.network.cache.CacheManager;

public class PromoDetailCall extends AbstractJsonCall {

    /**
     * The promo is created up front, so getPromo never returns null, even when parsing failed or
     * never ran.
     */
    private final Promo promo = new Promo();

    public PromoDetailCall(String id, String idFlyer, String pdv) {
        addParameter("productId", id);
        addParameter("volantinoId", idFlyer);
        addParameter("storeId", pdv);
        this.cacheKey = "api_promozioni_prodotti_scheda_" + id + "_" + idFlyer + "_" + pdv;
    }

    @Override
    protected void init() {
        method = AbstractCall.HttpMethod.Get;
        path = "/api/promozioni_prodotti_scheda.php";
        cacheMode = CacheManager.CacheMode.NetworkThenLocal;
    }

    public Promo getPromo() {
        return this.promo;
    }

    @Override
    public boolean consumeResponseData(final String data) {
        boolean result = false;

        if (super.consumeResponseData(data)) {
            try {
                this.promo.fillFromJSON(this.rootElement);
                result = true;
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }
}
