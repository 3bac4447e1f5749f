/*
 * Builds one page of the promoted-products request for a store and flyer from the filters held in
 * the shared PromoService, then parses the response into Promo objects and the server's total
 * product count. The constructor reads the search text, date, categories and flyers, and it may
 * rewrite the service's flyer selection, so creating the call changes shared state. getPromos and
 * getPromoTotal are meaningful only after consumeResponseData has run.
 */
package com.jalvefen.smartbip.android.services.promo.api;

import android.text.TextUtils;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.helpers.ConverterHelper;
import com.jalvefen.smartbip.android.models.Promo;
import com.jalvefen.smartbip.android.models.wishlist.Flyer;
import com.jalvefen.smartbip.android.services.promo.PromoService;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.libs.network.cache.CacheManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

public class PromoCall extends AbstractJsonCall {

	protected static final String TAG = PromoCall.class.getSimpleName();
	private final int PAGINATION_SIZE = 20;
	/**
	 * Stays 0 until a response with a parseable prodotti_max is consumed.
	 */
	private int PROMO_TOTAL;

	protected final PromoService promoService = Manager.getServiceFactory().getPromoService();
	private final ArrayList<Promo> promos = new ArrayList<Promo>();

    public PromoCall(String pdvId, String flyerId, int page) {
        final String searchFilter = promoService.getSearchFilter();
        if (searchFilter != null && searchFilter.length() > 0) {
            addParameter("search", searchFilter);
        }

        final Date dateFilter = promoService.getDateFilter();
        if (dateFilter != null) {
            addParameter("data", ConverterHelper.formatDateISO(dateFilter));
        }

        final List<String> categoriesFilter = promoService.getSelectedIdCategories();
        if (categoriesFilter != null && categoriesFilter.size() > 0) {
            addParameter("categoriaId", TextUtils.join("|", categoriesFilter));
        }

        // Serve per controllare il caso in cui da un volantino speciale (quelli
        // master)
        // l'utente voglia cercare in tutti i volantini
        if (promoService.getIdFlyerMaster() != null) {
            // The master branch replaces the whole flyer selection with the flyers whose master id
            // equals flyerId, then clears the master id, so a later PromoCall built from the same
            // service skips this branch.
            promoService.getSelectedIdFlyers().clear();

            // Aggiungere tutti i volantini relativi al volantino master
            // selezionato.
            for (final Flyer flyer : promoService.getFlyers(true, true)) {
                if (flyerId.equals(flyer.getIdMaster())) {
                    promoService.getSelectedIdFlyers().add(flyer.getId());
                }
            }

            // Annullare la master
            promoService.setIdFlyerMaster(null);
        }

        // This is read after the master handling, so the rewritten selection is what gets sent as
        // v.
        final List<String> flyersFilter = promoService.getSelectedIdFlyers();

        if (flyersFilter != null && flyersFilter.size() > 0) {
            addParameter("v", TextUtils.join("|", flyersFilter));
        }

        addParameter("storeId", pdvId);
        // Pagination sends the page size as elt and the page number as p, and both also go into
        // the cache key; for example, pdvId 12 and page 3 give api_promozioni_prodotti_12_20_3_
        // followed by the query hash.
        addParameter("elt", Integer.toString(this.PAGINATION_SIZE));
        addParameter("p", Integer.toString(page));
        // The query holds every filter sent, so each filtered request is cached apart.
        this.cacheKey = "api_promozioni_prodotti_" + pdvId + "_" + Integer.toString(this.PAGINATION_SIZE) + "_"
                + Integer.toString(page) + "_" + Integer.toString(createQuery().hashCode());
    }

	@Override
	protected void init() {
		this.method = AbstractCall.HttpMethod.Get;
		this.path = "/api/promozioni_prodotti.php";
		this.cacheMode = CacheManager.CacheMode.NetworkThenLocal;
	}

	public ArrayList<Promo> getPromos() {
		return this.promos;
	}

	public int getPromoTotal() {
		return this.PROMO_TOTAL;
	}

	@Override
	public boolean consumeResponseData(String data) {
		boolean result = false;

		if (super.consumeResponseData(data)) {
			try {

				// prodotti_max arrives as a string; a non-numeric value throws
				// NumberFormatException, which is caught below, so the result stays false and no
				// promos are added.
				this.PROMO_TOTAL = Integer.parseInt(rootElement.getString("prodotti_max"));

                final JSONArray arrayData = rootElement.getJSONArray("prodotti");

                for (int index = 0; index < arrayData.length(); index++) {
                    final Promo promo = new Promo();
                    // Each promo gets a fresh random internal id before filling, so the same
                    // product fetched twice ends up with different internal ids.
                    promo.setInternalId(UUID.randomUUID().toString());
                    promo.fillFromJSON(arrayData.getJSONObject(index));
                    this.promos.add(promo);
                }

                result = true;
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
