/*
 * Builds and hands out the app's services, passing the Context given at construction to each one
 * that needs it. Logger, camera, payment, shopping, profile, promo and wishlist services are
 * created on first request and then shared for the life of this factory instance. Debug codes,
 * barcode scanner, counters, couponing, smartlist, feed and shop services are created fresh on
 * every call. Each lazy getter checks and creates its instance while holding the lock on
 * DefaultServiceFactory.class, so it creates at most one instance per factory even when first
 * calls run at the same time.
 */
package com.jalvefen.smartbip.android.services;

import android.content.Context;

import com.jalvefen.smartbip.android.services.barcode.BarcodeScannerService;
import com.jalvefen.smartbip.android.services.barcode.impl.BarcodeScannerServiceImpl;
import com.jalvefen.smartbip.android.services.camera.CameraService;
import com.jalvefen.smartbip.android.services.camera.impl.CameraServiceImpl;
import com.jalvefen.smartbip.android.services.counters.CountersService;
import com.jalvefen.smartbip.android.services.counters.impl.CountersServiceImpl;
import com.jalvefen.smartbip.android.services.couponing.CouponingService;
import com.jalvefen.smartbip.android.services.couponing.impl.CouponingServiceImpl;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCodesService;
import com.jalvefen.smartbip.android.services.debugcodes.impl.DebugCodesServiceImpl;
import com.jalvefen.smartbip.android.services.feed.FeedService;
import com.jalvefen.smartbip.android.services.feed.impl.FeedServiceImpl;
import com.jalvefen.smartbip.android.services.logger.LoggerService;
import com.jalvefen.smartbip.android.services.logger.impl.LoggerServiceImpl;
import com.jalvefen.smartbip.android.services.payment.PaymentService;
import com.jalvefen.smartbip.android.services.payment.impl.PaymentServiceImpl;
import com.jalvefen.smartbip.android.services.profile.ProfileService;
import com.jalvefen.smartbip.android.services.profile.impl.ProfileServiceImpl;
import com.jalvefen.smartbip.android.services.promo.PromoService;
import com.jalvefen.smartbip.android.services.promo.impl.PromoServiceImpl;
import com.jalvefen.smartbip.android.services.shop.ShopService;
import com.jalvefen.smartbip.android.services.shop.impl.ShopServiceImpl;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.services.shopping.impl.ShoppingServiceImpl;
import com.jalvefen.smartbip.android.services.smartlist.SmartlistService;
import com.jalvefen.smartbip.android.services.smartlist.impl.SmartlistServiceImpl;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;
import com.jalvefen.smartbip.android.services.wishlist.impl.WishlistServiceImpl;

public class DefaultServiceFactory implements ServiceFactory {

    /**
     * The camera service receives this context through its constructor; the payment, shopping,
     * couponing, smartlist, feed, profile, promo, wishlist and shop services receive it through
     * setAppContext.
     */
    protected final Context context;
    /**
     * Filled on the first getLoggerService call and returned from then on; the camera, payment,
     * shopping, profile, promo and wishlist fields below follow the same pattern.
     */
    protected LoggerService loggerService;
    protected DebugCodesService debugCodesService;
    protected CameraService cameraService;
    protected PaymentService paymentService;
    protected ShoppingService shoppingService;
    protected ProfileService profileService;
    protected PromoService promoService;
    protected WishlistService wishlistService;

    public DefaultServiceFactory(Context context) {
        this.context = context;
    }

    @Override
    public LoggerService getLoggerService() {

        // The lock is the class object, not this instance, so every lazy getter of every factory
        // instance waits on the same lock, yet each factory keeps its own cached instances.
        synchronized (DefaultServiceFactory.class) {
            if (loggerService == null) {
                loggerService = new LoggerServiceImpl();
            }
        }
        return loggerService;
    }

    @Override
    public DebugCodesService getDebugCodesService() {
        // Not cached: each call returns a new instance, so state held by one is not seen through
        // another; the barcode scanner and counters getters behave the same way.
        return new DebugCodesServiceImpl();
    }

    @Override
    public CameraService getCameraService() {

        synchronized (DefaultServiceFactory.class) {
            if (cameraService == null) {
                // Unlike the other services, the camera service takes the context as a constructor
                // argument instead of through setAppContext.
                cameraService = new CameraServiceImpl(context);
            }
        }
        return cameraService;
    }

    @Override
    public BarcodeScannerService getBarcodeScannerService() {
        return new BarcodeScannerServiceImpl();
    }

    @Override
    public CountersService getCountersService() {
        return new CountersServiceImpl();
    }

    @Override
    public PaymentService getPaymentService() {
        synchronized (DefaultServiceFactory.class) {
            if (paymentService == null) {
                paymentService = new PaymentServiceImpl();
                // The context is set only once, at creation; later calls return this same instance
                // without setting it again.
                paymentService.setAppContext(context);
            }
        }
        return paymentService;
    }

    @Override
    public ShoppingService getShoppingService() {
        synchronized (DefaultServiceFactory.class) {
        // Same check-and-create under the class lock as the other lazy getters; the closing braces
        // of the if and of the lock share one line.
        if (shoppingService == null) {
            shoppingService = new ShoppingServiceImpl();
            shoppingService.setAppContext(context);
        }}
        return shoppingService;
    }

    @Override
    public CouponingService getCouponingService() {
        // A new couponing service with the context set is built on every call; the smartlist, feed
        // and shop getters below do the same.
        CouponingService couponingService = new CouponingServiceImpl();
        couponingService.setAppContext(context);
        return couponingService;
    }

    @Override
    public SmartlistService getSmartlistService() {
        SmartlistService smartlistService = new SmartlistServiceImpl();
        smartlistService.setAppContext(context);
        return smartlistService;
    }

    @Override
    public FeedService getFeedService() {
        FeedService feedService = new FeedServiceImpl();
        feedService.setAppContext(context);
        return feedService;
    }

    @Override
    public ProfileService getProfileService() {
        synchronized (DefaultServiceFactory.class) {

            if (profileService == null) {
                profileService = new ProfileServiceImpl();
                profileService.setAppContext(context);
            }
        }
        return profileService;
    }

    @Override
    public PromoService getPromoService() {
        synchronized (DefaultServiceFactory.class) {
            if (promoService == null) {
                promoService = new PromoServiceImpl();
                promoService.setAppContext(context);
            }
        }
        return promoService;
    }

    @Override
    public WishlistService getWishlistService() {
        synchronized (DefaultServiceFactory.class) {
            if (wishlistService == null) {
                wishlistService = new WishlistServiceImpl();
                wishlistService.setAppContext(context);
            }
        }
        return wishlistService;
    }

    @Override
    public ShopService getShopService() {
        ShopService shopService = new ShopServiceImpl();
        shopService.setAppContext(context);
        return shopService;
    }
}
