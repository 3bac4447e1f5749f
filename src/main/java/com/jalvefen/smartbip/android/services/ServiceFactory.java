/*
 * Declares a single access point with one getter for each of the app's fourteen service
 * interfaces, so callers depend on those interfaces rather than on implementation classes. The
 * contract does not say whether a getter returns a shared or a new instance. In
 * DefaultServiceFactory, the logger, camera, payment, shopping, profile, promo and wishlist
 * getters return cached instances, and the others build a new one on each call.
 */
package com.jalvefen.smartbip.android.services;

import com.jalvefen.smartbip.android.services.barcode.BarcodeScannerService;
import com.jalvefen.smartbip.android.services.camera.CameraService;
import com.jalvefen.smartbip.android.services.counters.CountersService;
import com.jalvefen.smartbip.android.services.couponing.CouponingService;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCodesService;
import com.jalvefen.smartbip.android.services.feed.FeedService;
import com.jalvefen.smartbip.android.services.logger.LoggerService;
import com.jalvefen.smartbip.android.services.payment.PaymentService;
import com.jalvefen.smartbip.android.services.profile.ProfileService;
import com.jalvefen.smartbip.android.services.promo.PromoService;
import com.jalvefen.smartbip.android.services.shop.ShopService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.services.smartlist.SmartlistService;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;

/**
 * Implementations decide how each service is built and wired to its context, so callers should not
 * assume two calls return the same object.
 */
public interface ServiceFactory {

    public LoggerService getLoggerService();

    public DebugCodesService getDebugCodesService();

    public CameraService getCameraService();

    public BarcodeScannerService getBarcodeScannerService();

    public CountersService getCountersService();

    public PaymentService getPaymentService();

    public ShoppingService getShoppingService();

    public CouponingService getCouponingService();

    public SmartlistService getSmartlistService();

    public FeedService getFeedService();

    public ProfileService getProfileService();

    public PromoService getPromoService();

    public WishlistService getWishlistService();

    public ShopService getShopService();
}
