/*
 * Contract for the promo feature. It pairs network requests with in-memory filter state held by
 * the service. The requests cover flyers, flyer pages, banners, categories and promo lists or
 * details, and each reports to a CallListener or, for filters plus promo, a PromoListener. The
 * filter state covers selected category ids, selected flyer ids, a master flyer id, a date, a
 * search text and a dirty flag. Shop-scoped requests take a shop id. The flyer-and-first-page
 * request and the flyer page download also take an IStore. The downloaded pages are then read back
 * through getFlyerPages.
 */
package com.jalvefen.smartbip.android.services.promo;

import android.content.Context;

import com.jalvefen.smartbip.android.models.wishlist.Category;
import com.jalvefen.smartbip.android.models.wishlist.Filter;
import com.jalvefen.smartbip.android.models.wishlist.Flyer;
import com.jalvefen.smartbip.android.models.wishlist.FlyerPage;

import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.store.IStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public interface PromoService {

	boolean isEnabled();

	void setAppContext(Context appContext);

	void requestFlyers(String shopId, CallListener listener);

	void requestBanners(CallListener listener);

	String getIdFlyerMaster();
	
	void setIdFlyerMaster(String idFlyerMaster);
	
	void resetFilters();
	
	boolean isDirty();

	void setDirty(boolean dirty);

	void setFlyers(List<Flyer> flyer);

	void setCategories(List<Category> categories);

	List<String> getSelectedIdCategories();
	
	void setSelectedIdCategories(List<String> selectedCategories);

	List<String> getSelectedIdFlyers();
	
	List<Flyer> getFlyers(boolean nonSpecial, boolean special);
	
	void setSelectedIdFlyers(List<String> selIdFlyer);

	boolean isFilterSelected(Filter filter);

	void switchFilter(Filter filter);


	void requestFlyer(String idFlyer, CallListener listener);

	void requestCategories(String shopId, CallListener listener);

	void requestFiltersAndPromo(String shopId, PromoListener flyerQueueListener);

	/**
	 * Takes an IStore alongside the flyer id, as does downloadFlyerPages for the page list.
	 */
	void requestFlyerAndFirstPage(IStore store, String idFlyer, CallListener listener);

	void downloadFlyerPages(IStore store, String idFlyer, ArrayList<FlyerPage> flyerPages, CallListener listener);

	ArrayList<FlyerPage> getFlyerPages();

	/**
	 * Besides the shop id, the promo request takes an int page argument.
	 */
	void requestPromo(String shopId, int page, CallListener listener);	

	void requestDetailPromo(String promoId, String idFlyer, String storeCode, CallListener listener);

	List<Category> getCategories();

	Date getDateFilter();

	void setDateFilter(Date date);

	void requestCategoryPromo(String shopId, CallListener listener);
	
	void setSearchFilter(String filterText);
	
	String getSearchFilter();
}
