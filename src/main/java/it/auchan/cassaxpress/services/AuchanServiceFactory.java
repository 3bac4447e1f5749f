/*
 * Auchan service factory that CassaXpressApplication.setupApp installs into Manager. The context
 * given to the constructor is passed on to the parent and then set on every service built here
 * through setAppContext. The cached services use a check-then-create step under a class-wide lock,
 * so concurrent first calls produce one instance.
 */
package it.auchan.cassaxpress.services;

import android.content.Context;

import com.jalvefen.smartbip.android.services.DefaultServiceFactory;
import com.jalvefen.smartbip.android.services.barcode.BarcodeScannerService;
import com.jalvefen.smartbip.android.services.couponing.CouponingService;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCodesService;
import com.jalvefen.smartbip.android.services.payment.PaymentService;
import com.jalvefen.smartbip.android.services.profile.ProfileService;
import com.jalvefen.smartbip.android.services.smartlist.SmartlistService;

import it.auchan.cassaxpress.services.impl.AuchanBarcodeScannerServiceImpl;
import it.auchan.cassaxpress.services.impl.AuchanCouponingServiceImpl;
import it.auchan.cassaxpress.services.impl.AuchanDebugCodesServiceImpl;
import it.auchan.cassaxpress.services.impl.AuchanPaymentServiceImpl;
import it.auchan.cassaxpress.services.impl.AuchanProfileServiceImpl;
import it.auchan.cassaxpress.services.impl.AuchanSmartlistServiceImpl;

/**
 * Overrides the default factory so each service getter returns the Auchan implementation. The
 * profile and payment services are cached; every other getter builds a fresh instance per call.
 */
public class AuchanServiceFactory extends DefaultServiceFactory {

    public AuchanServiceFactory(Context context) {
        // The parent constructor keeps the context that the getters below read as the context
        // field.
        super(context);
    };

    @Override
    public DebugCodesService getDebugCodesService() {
        return new AuchanDebugCodesServiceImpl();
    }

    @Override
    public BarcodeScannerService getBarcodeScannerService() {
        return new AuchanBarcodeScannerServiceImpl();
    }

    @Override
    public ProfileService getProfileService() {
        // Locking on the DefaultServiceFactory class object means the same monitor is shared with
        // any other code that synchronizes on that class. The null check and the creation
        // therefore happen as one step.
        synchronized (DefaultServiceFactory.class) {
            if (profileService == null) {
                profileService = new AuchanProfileServiceImpl();
                // The context is set before the lock is released, so no caller gets the instance
                // without it.
                profileService.setAppContext(context);
            }
        }
        return profileService;
    }

    @Override
    public CouponingService getCouponingService() {
        // A new instance is built on each call, so two callers never share couponing state.
        CouponingService couponingService = new AuchanCouponingServiceImpl();
        couponingService.setAppContext(context);
        return couponingService;
    }

    @Override
    public SmartlistService getSmartlistService() {
        SmartlistService smartlistService = new AuchanSmartlistServiceImpl();
        smartlistService.setAppContext(context);
        return smartlistService;
    }

    @Override
    public PaymentService getPaymentService() {
        // Shared like the default factory's: PaymentCheckCall stores the device check in it.
        synchronized (DefaultServiceFactory.class) {
            // Once the field is set, every later call skips creation and returns the same object.
            if (paymentService == null) {
                paymentService = new AuchanPaymentServiceImpl();
                paymentService.setAppContext(context);
            }
        }
        return paymentService;
    }

}
