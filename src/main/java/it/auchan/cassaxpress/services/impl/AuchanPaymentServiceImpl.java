package it.auchan.cassaxpress.services.impl;

import com.jalvefen.smartbip.android.services.payment.impl.PaymentServiceImpl;

/**
 * Servizio per l'integrazione del servizio di gestione dei metodi di pagamento.
 */
public class AuchanPaymentServiceImpl extends PaymentServiceImpl {

    /**
     * Payment methods are always reported as disabled.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }
}
