/*
 * Contract for the wishlist service. It covers local database setup and teardown, and a current
 * list with operations to add, update, remove and check items. It also covers syncing lists with
 * the server and requesting suggestions. The promo converter uses it to read the current list's
 * internal id and to find an item's internal id inside a list. Edit listeners exposed through
 * getEditWishlistListeners are the ones that notifyEditWishlistListeners informs.
 */
package com.jalvefen.smartbip.android.services.wishlist;

import android.content.Context;

import com.jalvefen.smartbip.android.models.wishlist.Wishlist;
import com.jalvefen.smartbip.android.models.wishlist.WishlistBaseItem;
import com.jalvefen.smartbip.android.services.profile.ProfileQueueListener;

import it.app3.android.libs.network.CallListener;

import java.util.List;

public interface WishlistService {

    void clearDatabase();

    List<Wishlist> getAllLists();

    List<EditWishlistListener> getEditWishlistListeners();

    boolean isCurrentListUUID();

    boolean initDatabase(Context context);

    void setAppContext(Context applicationContext);

    boolean isItemInCurrentList(WishlistBaseItem wishlistItem);

    void addItemToCurrentList(WishlistBaseItem wishlistItem);

    void updateItemToCurrentList(WishlistBaseItem wishlistItem);

    void addWishlist(Wishlist wishlist);

    void renameCurrentList(String newName);

    void removeItemToCurrentList(WishlistBaseItem wishlistItem);

    void removeWishlist(Wishlist wish);

    void setCurrentWishlist(Wishlist wish);

    void replaceList(Wishlist wish);

    void setSync(boolean b);

    boolean isSync();

    void requestSuggestions(String storeId, String list_id, CallListener listener);

    void syncWithoutExecute(String idFavoriteShop, String wishlistId, ProfileQueueListener listener);

    void syncAndExecute(String idFavoriteShop, String wishlistId, ProfileQueueListener listener);

    void notifyEditWishlistListeners();

    Wishlist getCurrentWishlist();

    String getInternalIdOfCurrentList();

    void joinList(Wishlist listToJoin);

    void checkItem(WishlistBaseItem wishlistItem);

    boolean isItemCheck(WishlistBaseItem wishlistItem);

    void removeItemCheck(WishlistBaseItem wishlistItem);

    /**
     * Looks up the internal id of the item with the given id inside the list with the given
     * internal id; the promo converter treats a null result as "not in the list".
     */
    String getInternalIdIOfItemInList(String id, String internalListId);

    public interface EditWishlistListener {

        void onEditWishlist();
    }
}
