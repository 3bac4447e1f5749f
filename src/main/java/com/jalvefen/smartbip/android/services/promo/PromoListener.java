/*
 * Queue listener for promo requests whose one callback, which receives the filtered promos and a
 * total count, only writes a debug log; it is public, so a subclass can override it.
 */
package com.jalvefen.smartbip.android.services.promo;

import com.jalvefen.smartbip.android.models.Promo;

import it.app3.android.libs.network.CallQueueListener;
import it.app3.android.log.Log;

import java.util.List;

public class PromoListener extends CallQueueListener{			
	
	private static final String TAG = PromoListener.class.getSimpleName();

	public void onPromoFiltered(List<Promo> promoList, int total) {
		Log.d(TAG,"onPromoFiltered");		
	}
	

}
