/*
 * Drives the client side of a payment against the application's primary network client and reports
 * every outcome to a PaymentServiceListener held through a WeakReference. connectAndCheckDevice
 * runs a chain of guard steps: load connection parameters from a code, check the network, check
 * the shop lane, connect, and check the logged user. It then queues a device check call.
 * connectAndStartPayment connects, checks the user and queues a start call, and process queues a
 * process call directly. Each guard reports its own error and returns false to stop the chain. A
 * PaySession object holds the active flag, pan and pan expiration, and resetSession swaps it for a
 * fresh one.
 */
package com.jalvefen.smartbip.android.services.payment.impl;

import android.content.Context;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.PaymentHelper;
import com.jalvefen.smartbip.android.models.User;
import com.jalvefen.smartbip.android.services.payment.PaymentService;
import com.jalvefen.smartbip.android.services.payment.PaymentServiceListener;
import com.jalvefen.smartbip.android.services.payment.api.PaymentCheckCall;
import com.jalvefen.smartbip.android.services.payment.api.PaymentSendDeviceCall;
import com.jalvefen.smartbip.android.services.payment.api.ProcessPaymentCall;
import com.jalvefen.smartbip.android.services.payment.api.StartPaymentCall;
import com.jalvefen.smartbip.android.ui.payment.PaymentActivateServicePinActivity;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.utils.NetworkStatus;
import it.app3.android.log.Log;

import java.lang.ref.WeakReference;

/**
 * Payment Service Implementation
 *
 */
public class PaymentServiceImpl implements PaymentService {

    private static final String TAG = PaymentServiceImpl.class.getSimpleName();

    /**
     * Stores application context
     */
    private Context appContext;

    /**
     * Payment session
     */
    protected PaySession session = new PaySession();

    /**
     * appContext is used for logging in the connect methods and for every error string lookup, so
     * it must be set before any of them run.
     */
    @Override
    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Is service enabled ?
     *
     * @return always true
     */
    @Override public boolean isEnabled() {
        return true;
    }

    /**
     * Being protected, these get*Call factories can be overridden to supply other call instances.
     * They only construct the calls; the private create* methods attach the listeners.
     */
    protected StartPaymentCall getStartPaymentCall(Integer shopLane, Double amount, String customer_id, String customer_card, String store_id, int basket_id) {
        return new StartPaymentCall(shopLane, amount, customer_id, customer_card, store_id, basket_id);
    }

    protected ProcessPaymentCall getProcessPaymentCall(Integer shopLane, String contractId, String panExpiration, String pan, Integer resultCode, String errorMessage) {
        return new ProcessPaymentCall(shopLane, contractId, panExpiration, pan, resultCode, errorMessage);
    }

    protected PaymentCheckCall getPaymentCheckCall(String deviceId) {
        return new PaymentCheckCall(deviceId);
    }

    protected PaymentSendDeviceCall getPaymentSendDeviceCall(PaymentActivateServicePinActivity activity, String url, PaymentSendDeviceCall.PaymentSendDeviceCallListener listener) {
        return new PaymentSendDeviceCall(activity, url, listener);
    }

    /**
     * Loads the connection parameters, checks network, shop lane, connection and logged user,
     * then checks whether payment is active for this device.
     * Results and errors are reported to the listener.
     *
     * @param encryptedConnectionCode
     * @param listener
     */
    @Override
    public void connectAndCheckDevice(String encryptedConnectionCode, PaymentServiceListener listener) {

        // Diagnostic logging only; nothing below reads these values.
        Log.d(TAG, "wifi name connected: " + NetworkStatus.getConnectedWifiSSID(appContext));
        Log.d(TAG, "dhcp info: " + NetworkStatus.getDhcpInfo(appContext).toString());

        //Save the listener in a weekReference so it will be able to be garbage collected if the caller activity/fragment is released from memory
        WeakReference<PaymentServiceListener> l = new WeakReference<>(listener);

        // Each guard notifies the listener itself before returning false, so the chain just stops
        // here. Loading must come first, because checkShopLane and the store id below read the
        // connection parameters it fills. For example, an unreadable code yields the barcode error
        // and no network call is made.
        if (!loadConnectionParameters(l, encryptedConnectionCode)) return;

        if (!checkNetwork(l)) return;

        if (!checkShopLane(l)) return;

        if (!connect(l)) return;

        Log.d(TAG, "conditions check successfully now check device active for payment");

        // These are read only after connect succeeds; store_id comes from the connection
        // parameters loaded in the first step.
        String customer_card = MSSApplication.getPreferences().getAppId();
        User user = MSSApplication.retrieveUser();
        String store_id = MSSApplication.getPrimaryNetworkClient().getConnectionParameters().getStoreId();

        if (!checkUserLogged(customer_card, user, store_id, l)) return;

        // Unlike start and process, the device check runs on the client's current timeouts, with
        // no override.
        CallQueue queue = MSSApplication.getPrimaryNetworkClient().getMainQueue();
        //check payment is active for this device
        PaymentCheckCall paymentCheckCall = createPaymentCheckCall(l);
        queue.addCall(paymentCheckCall);
        queue.executeSync();
    }

    /**
     * Connects, checks the logged user and starts the payment.
     *
     * @param shopLane
     * @param amount
     * @param connectionTimeout
     * @param socketTimeout
     * @param listener
     */
    @Override
    public void connectAndStartPayment(final Integer shopLane, final Double amount, int connectionTimeout, int socketTimeout, PaymentServiceListener listener) {

        Log.d(TAG, "wifi name connected: " + NetworkStatus.getConnectedWifiSSID(appContext));
        Log.d(TAG, "dhcp info: " + NetworkStatus.getDhcpInfo(appContext).toString());

        //Save the listener in a weekReference so it will be able to be garbage collected if the caller activity/fragment is released from memory
        WeakReference<PaymentServiceListener> l = new WeakReference<>(listener);

        // Only connect and the user check run here; store_id comes from whatever connection
        // parameters the primary client already holds, such as those loaded by
        // connectAndCheckDevice.
        if (!connect(l)) return;

        String customer_card = MSSApplication.getPreferences().getAppId();
        User user = MSSApplication.retrieveUser();
        String store_id = MSSApplication.getPrimaryNetworkClient().getConnectionParameters().getStoreId();
        int basket_id = MSSApplication.getPreferences().getBasketId();

        if (!checkUserLogged(customer_card, user, store_id, l)) return;

        Log.d(TAG, "conditions check successfully now start payment");

        CallQueue queue = MSSApplication.getPrimaryNetworkClient().getMainQueue();
        //start payment
        StartPaymentCall startPaymentCall = createStartPaymentCall(shopLane, amount, user.getId(), customer_card, store_id, basket_id, l);
        queue.addCall(startPaymentCall);
        // A zero timeout keeps the client's current value; see executeQueueWithTimeout.
        executeQueueWithTimeout(queue, connectionTimeout, socketTimeout);
    }

    /**
     * No connection or user check is made before queuing, and failures are reported with the
     * generic error string rather than the network one.
     */
    @Override public void process(Integer shopLane, String contractId, String panExpiration, String pan, Integer resultCode, String errorMessage, int connectionTimeout, int socketTimeout, PaymentServiceListener listener) {

        Log.d(TAG, "process payment");

        //Save the listener in a weekReference so it will be able to be garbage collected if the caller activity/fragment is released from memory
        WeakReference<PaymentServiceListener> l = new WeakReference<>(listener);

        CallQueue queue = MSSApplication.getPrimaryNetworkClient().getMainQueue();
        //process payment
        ProcessPaymentCall processPaymentCall = createProcessPaymentCall(shopLane, contractId, panExpiration, pan, resultCode, errorMessage, l);
        queue.addCall(processPaymentCall);
        executeQueueWithTimeout(queue, connectionTimeout, socketTimeout);
    }

    /**
     * The returned call has no listener attached and is not queued; the caller must do both.
     */
    @Override
    public PaymentCheckCall resetSessionAndCheckDevice(String deviceId) {
        // prior to checking device it resets the session
        resetSession();
        return getPaymentCheckCall(deviceId);
    }

    /**
     * Pass-through to the overridable factory.
     */
    @Override
    public PaymentSendDeviceCall getPaymentSendDevice(PaymentActivateServicePinActivity activity, String url, PaymentSendDeviceCall.PaymentSendDeviceCallListener listener) {
        return getPaymentSendDeviceCall(activity, url, listener);
    }

    /**
     * Both callbacks read the weak reference at call time, so if the caller has been collected the
     * result is dropped without notice.
     */
    private ProcessPaymentCall createProcessPaymentCall(Integer shop_lane, String contractId, String panExpiration, String pan, Integer resultCode, String errorMessage, final WeakReference<PaymentServiceListener> l) {
        final ProcessPaymentCall processPaymentCall = getProcessPaymentCall(shop_lane, contractId, panExpiration, pan, resultCode, errorMessage);
        CallListener callListener = new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                // The base handler runs before the result is forwarded to the caller.
                super.onFinish(call);
                if (l.get() != null) l.get().onSuccess(processPaymentCall);
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if (l.get() != null) l.get().onError(appContext.getString(R.string.error_generic), processPaymentCall);
            }
        };
        processPaymentCall.setListener(callListener);
        return processPaymentCall;
    }

    /**
     * Same wrapping as createProcessPaymentCall, but errors are reported with the network error
     * string.
     */
    private StartPaymentCall createStartPaymentCall(Integer shop_lane, Double amount, String userId, String customer_card, String store_id, int basket_id, final WeakReference<PaymentServiceListener> l) {
        final StartPaymentCall startPaymentCall = getStartPaymentCall(shop_lane, amount, userId, customer_card, store_id, basket_id);
        CallListener callListener = new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if (l.get() != null) l.get().onSuccess(startPaymentCall);
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if (l.get() != null) l.get().onError(appContext.getString(R.string.network_error), startPaymentCall);
            }
        };
        startPaymentCall.setListener(callListener);
        return startPaymentCall;
    }

    /**
     * The device id is derived from the app context by PaymentHelper, not passed in by the caller.
     */
    private PaymentCheckCall createPaymentCheckCall(final WeakReference<PaymentServiceListener> l) {
        String deviceId = PaymentHelper.createDeviceId(appContext);
        final PaymentCheckCall paymentCheckCall = getPaymentCheckCall(deviceId);
        CallListener callListener = new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if (l.get() != null) l.get().onSuccess(paymentCheckCall);
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if (l.get() != null) l.get().onError(appContext.getString(R.string.network_error), paymentCheckCall);
            }
        };
        paymentCheckCall.setListener(callListener);
        return paymentCheckCall;
    }

    /**
     * Returns false and reports the barcode error, with a null call, when the code cannot be
     * loaded; preferences are left untouched in that case.
     */
    protected boolean loadConnectionParameters(WeakReference<PaymentServiceListener> l, String encryptedConnectionCode) {
        boolean rc = MSSApplication.getPrimaryNetworkClient().loadConnectionParametersFromCode(encryptedConnectionCode);
        if (!rc) {
            if (l.get() != null) l.get().onError(appContext.getString(R.string.payment_shop_lane_barcode_error), null);
            return false;
        }
        // Only a code that loaded successfully is persisted.
        MSSApplication.getPreferences().setEncryptedConnectionCode(encryptedConnectionCode);
        return true;
    }

    /**
     * A null message means the network check passed; any other message is handed to the listener
     * unchanged.
     */
    protected boolean checkNetwork(WeakReference<PaymentServiceListener> l) {
        String errorMessage = MSSApplication.getPrimaryNetworkClient().errorMessageForNetworkCheck(appContext);
        if (errorMessage != null) {
            if (l.get() != null) l.get().onError(errorMessage, null);
            return false;
        }
        return true;
    }

    protected boolean checkShopLane(WeakReference<PaymentServiceListener> l) {
        // Both a missing lane and lane 0 are rejected; for example, a code carrying lane 0 yields
        // the barcode error.
        boolean rc = MSSApplication.getPrimaryNetworkClient().getConnectionParameters().getShopLane() != null && MSSApplication.getPrimaryNetworkClient().getConnectionParameters().getShopLane() != 0;
        if (!rc) {
            if (l.get() != null) l.get().onError(appContext.getString(R.string.payment_shop_lane_barcode_error), null);
            return false;
        }
        // A valid lane is also pushed into the shopping service, so it shares the lane read from
        // the code.
        Manager.getServiceFactory().getShoppingService().setShopLane(MSSApplication.getPrimaryNetworkClient().getConnectionParameters().getShopLane());
        return true;
    }

    /**
     * A false result from connectToCharlie is reported with the network error string and a null
     * call.
     */
    protected boolean connect(WeakReference<PaymentServiceListener> l) {
        boolean rc = MSSApplication.getPrimaryNetworkClient().connectToCharlie();
        if (!rc) {
            if (l.get() != null) l.get().onError(appContext.getString(R.string.network_error), null);
            return false;
        }
        return true;
    }

    /**
     * The three checks run in order and the first null wins. All three report the same not-logged
     * message, so the listener cannot tell which value was missing.
     */
    protected boolean checkUserLogged(String customer_card, User user, String store_id, WeakReference<PaymentServiceListener> l) {
        if (customer_card == null) {
            if (l.get() != null) l.get().onError(appContext.getString(R.string.error_user_not_logged), null);
            return false;
        }
        if (user == null) {
            if (l.get() != null) l.get().onError(appContext.getString(R.string.error_user_not_logged), null);
            return false;
        }
        if (store_id == null) {
            if (l.get() != null) l.get().onError(appContext.getString(R.string.error_user_not_logged), null);
            return false;
        }
        return true;
    }

    /**
     * A zero argument leaves that timeout as it is; a nonzero one overrides it only for this run.
     * For example, with connectionTimeout 30000 and socketTimeout 0, the current connection
     * timeout is saved, set to 30000, the queue runs, and the saved value is restored; the socket
     * timeout is never touched.
     */
    private void executeQueueWithTimeout(CallQueue queue, int connectionTimeout, int socketTimeout) {
        // The zero defaults are read only when the matching override was applied.
        int previousConnectionTimeout = 0, previousSocketTimeout = 0;
        if (connectionTimeout != 0) {
            previousConnectionTimeout = MSSApplication.getPrimaryNetworkClient().getConnectionTimeout();
            MSSApplication.getPrimaryNetworkClient().setConnectionTimeout(connectionTimeout);
        }
        if (socketTimeout != 0) {
            previousSocketTimeout = MSSApplication.getPrimaryNetworkClient().getSocketTimeout();
            MSSApplication.getPrimaryNetworkClient().setSocketTimeout(socketTimeout);
        }
        queue.executeSync();
        //reset previous timeout value
        if (connectionTimeout != 0) MSSApplication.getPrimaryNetworkClient().setConnectionTimeout(previousConnectionTimeout);
        if (socketTimeout != 0) MSSApplication.getPrimaryNetworkClient().setSocketTimeout(previousSocketTimeout);
    }

    //-------------------
    // Session management
    //-------------------

    @Override
    public void resetSession() {
        // This replaces the object rather than clearing fields, so a PaySession obtained earlier
        // from getSession keeps its old values.
        session = new PaySession();
    }

    @Override
    public PaySession getSession() {
        // Returns the live session object, which the setters below mutate in place.
        return session;
    }

    @Override
    public void setActive(boolean active) {
        // The outer class writes the private PaySession fields directly, which Java permits for an
        // inner class.
        session.active = active;
    }

    @Override
    public void setPanExpiration(String panExpiration) {
        session.panExpiration = panExpiration;
    }

    @Override
    public void setPan(String pan) {
        session.pan = pan;
    }

    /**
     * Payment session inner class
     */
    public class PaySession {

        /**
         * Defaults to false and a null pan and expiry until the setters run, including right after
         * resetSession.
         */
        private boolean active;
        private String  panExpiration;
        private String  pan;

        public boolean isActive() {
            return active;
        }

        public String getPanExpiration() {
            return panExpiration;
        }

        public String getPan() {
            return pan;
        }

    }

}
