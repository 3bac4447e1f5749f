package it.auchan.cassaxpress.services.impl;

import com.jalvefen.smartbip.android.services.smartlist.impl.SmartlistServiceImpl;

/**
 * Servizio per l'integrazione del servizio smartlist nell'applicazione.
 */
public class AuchanSmartlistServiceImpl extends SmartlistServiceImpl {

    /**
     * Smartlist is always reported as enabled.
     */
    @Override
    public boolean isSmartlistEnabled() {
        return true;
    }
}
