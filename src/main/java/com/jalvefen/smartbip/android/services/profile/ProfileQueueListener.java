/*
 * Queue listener for profile requests whose callbacks only write a debug log line. It also holds a
 * banner list that callers fill and read through the setter and getter. The callbacks are plain
 * public methods, so a subclass can override them to react.
 */
package com.jalvefen.smartbip.android.services.profile;

import com.jalvefen.smartbip.android.models.shop.Banner;
import com.jalvefen.smartbip.android.models.wishlist.WishlistGenericItem;

import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.CallQueueListener;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.List;

public class ProfileQueueListener extends CallQueueListener{
	
	private static final String TAG = ProfileQueueListener.class.getSimpleName();
	
	/**
	 * Null until setBanners is called; the list reference is stored as given, so later changes to
	 * that list show through getBanners.
	 */
	private ArrayList<Banner> banners;

	public void onUnauthorized(CallQueue queue) {
		Log.d(TAG,"onUnauthorized");
	}

	public void onSuccess(CallQueue queue) {
		Log.d(TAG,"onSuccess");
	}

	public ArrayList<Banner> getBanners() {
		return banners;
	}

	public void setBanners(ArrayList<Banner> banners) {
		this.banners = banners;
	}

	public void onGenericsWithSuggestionsLoaded(List<WishlistGenericItem> mWishlistItems) {
		Log.d(TAG,"onGenericsWithSuggestionsLoaded");		
	}
	
}
