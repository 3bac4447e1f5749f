/*
 * Queue listener for wishlist calls whose two callbacks only write a debug log; overriding them is
 * how a caller reacts to an unauthorized queue or to loaded suggestion items.
 */
package com.jalvefen.smartbip.android.services.wishlist;

import com.jalvefen.smartbip.android.models.wishlist.WishlistGenericItem;

import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.CallQueueListener;
import it.app3.android.log.Log;

import java.util.List;

public class WishlistListener extends CallQueueListener {

    private static final String TAG = WishlistListener.class.getSimpleName();

    public void onUnauthorized(CallQueue callQueue) {
        Log.d(TAG, "onUnauthorized");
    }


    public void onGenericsWithSuggestionsLoaded(List<WishlistGenericItem> genericsWithSuggestions) {
        Log.d(TAG, "onGenericsWithSuggestionsLoaded");
    }
}
