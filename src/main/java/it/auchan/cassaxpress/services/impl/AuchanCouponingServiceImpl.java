package it.auchan.cassaxpress.services.impl;

import com.jalvefen.smartbip.android.services.couponing.impl.CouponingServiceImpl;

/**
 * Servizio per l'integrazione del servizio di couponing nell'applicazione.
 */
public class AuchanCouponingServiceImpl extends CouponingServiceImpl {

    /**
     * Couponing is always reported as disabled.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }
}
