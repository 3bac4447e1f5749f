/*
 * Declares the shop and advice requests; each takes a CallListener for the outcome, and
 * setAppContext hands the service an Android Context.
 */
package com.jalvefen.smartbip.android.services.shop;

import android.content.Context;

import com.jalvefen.smartbip.android.models.shop.ShopAdvice;

import it.app3.android.libs.network.CallListener;

public interface ShopService
{
    void requestShopList(CallListener listener);
    /**
     * When setFavoriteShop is true, the shown implementation stores the fetched shop as favourite
     * on finish.
     */
    void requestShopDetail(String id, boolean setFavoriteShop, CallListener listener);
    void requestTipsList(CallListener listener);
    void requestDetailAdvice(int id, ShopAdvice.Type type, CallListener listener);
    void requestInitiativesList(CallListener listener);
    void setAppContext(Context appContext);
}
