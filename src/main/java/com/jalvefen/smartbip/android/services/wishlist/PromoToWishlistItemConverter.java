/*
 * Builds a wishlist promo item from a Promo and ties it to whichever list the shared wishlist
 * service reports as current. The static convert method asks that service for list and item
 * identifiers, so its result depends on the current list at call time. It then copies the promo's
 * display and discount fields and sets the quantity.
 */
package com.jalvefen.smartbip.android.services.wishlist;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.models.Promo;
import com.jalvefen.smartbip.android.models.wishlist.WishlistPromoItem;

import java.util.UUID;

public class PromoToWishlistItemConverter {

    protected static final WishlistService wishlistService = Manager.getServiceFactory().getWishlistService();

    public static WishlistPromoItem convert(Promo promo) {
        WishlistPromoItem promoItem = new WishlistPromoItem();
        promoItem.setId(promo.getId());

        promoItem.setInternalListId(wishlistService.getInternalIdOfCurrentList());

        // The server list id is set only when the current list is not flagged as UUID-based;
        // otherwise it stays unset on the item.
        if (!wishlistService.isCurrentListUUID()) {
            promoItem.setListId(MSSApplication.getPreferences().getSmartlistId());
        }

        // Reuses the internal id of this promo if it is already in the same list, so re-adding it
        // matches the existing entry; a random UUID is made only when the lookup returns null.
        String itemInternalId = wishlistService.getInternalIdIOfItemInList(promoItem.getId(), promoItem.getInternalListId());
        if (itemInternalId == null) {
            itemInternalId = UUID.randomUUID().toString();
        }

        promoItem.setInternalId(itemInternalId);


        promoItem.setBrand(promo.getBrand());
        promoItem.setCodePromo(promo.getCode());
        promoItem.setDescription(promo.getDescription());
        promoItem.setDiscountEuro(promo.getDiscountEuro());
        promoItem.setDiscountPercent(promo.getDiscountPercent());
        promoItem.setDiscountPoints(promo.getDiscountPoints());
        promoItem.setDiscountType(promo.getDiscountType());
        // Falls back to the thumbnail URL when the image URL is null or empty.
        promoItem.setImage(promo.getImageUrl() != null && !promo.getImageUrl().equals("") ? promo.getImageUrl() : promo.getThumbUrl());
        promoItem.setLongDescription(promo.getLongDescription());
        promoItem.setName(promo.getTitle());
        promoItem.setNectar(promo.getNectar());
        promoItem.setPrice(promo.getPrice());
        promoItem.setPriceUnit(promo.getPriceUnit());
        promoItem.setQty(1);

        return promoItem;
    }
}
