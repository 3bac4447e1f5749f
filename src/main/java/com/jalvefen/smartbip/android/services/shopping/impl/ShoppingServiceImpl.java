/*
 * Runs a shopping basket session against a remote service on behalf of a caller's
 * ShoppingServiceListener. For connectAndOpen and connectAndReview, three checks run first and
 * stop at the first failure: load the connection parameters from a code, check the app version and
 * network, then connect. Each public operation builds one or more calls, attaches a
 * DataLogicCallListener that forwards the outcome to the caller, adds the calls to the primary
 * client's main queue and runs it. Basket state lives in a ShoppingSession, and the progr id and
 * basket id are also written to preferences. setAppContext must run before any method that reads
 * resources or network status.
 */
package com.jalvefen.smartbip.android.services.shopping.impl;

import android.content.Context;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.PaymentHelper;
import com.jalvefen.smartbip.android.models.Basket;
import com.jalvefen.smartbip.android.models.Customer;
import com.jalvefen.smartbip.android.models.ShoppedItem;
import com.jalvefen.smartbip.android.services.payment.PaymentService;
import com.jalvefen.smartbip.android.services.payment.api.PaymentCheckCall;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingServiceListener;
import com.jalvefen.smartbip.android.services.shopping.api.AbortCall;
import com.jalvefen.smartbip.android.services.shopping.api.DataLogicCall;
import com.jalvefen.smartbip.android.services.shopping.api.DataLogicCallListener;
import com.jalvefen.smartbip.android.services.shopping.api.DeleteCall;
import com.jalvefen.smartbip.android.services.shopping.api.OpenCall;
import com.jalvefen.smartbip.android.services.shopping.api.ReviewCall;
import com.jalvefen.smartbip.android.services.shopping.api.StoreCall;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.utils.NetworkStatus;
import it.app3.android.log.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The protected getXxxCall factories are the only places calls are built, so a subclass can
 * override them to supply other call instances without touching the listener wiring.
 */
public class ShoppingServiceImpl implements ShoppingService {
    private static final String TAG = ShoppingServiceImpl.class.getSimpleName();

    /**
     * Replaced wholesale by resetSession, so code should read it through getSession each time
     * rather than caching the returned instance.
     */
    protected ShoppingSession session = new ShoppingSession();

    /**
     * Used for string resources, network status and device id; it stays null until setAppContext
     * is called.
     */
    private Context appContext;

    public void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Always reports the service as available; nothing else here consults it.
     */
    public boolean isEnabled() {
        return true;
    }

    //region Call Methods

    protected StoreCall getStoreCall(String barcode, String itemBarcodeType) {
        // Builds a call without the weighting quantity; only the three-argument overload is used
        // within this class.
        return new StoreCall(barcode, itemBarcodeType);
    }

    protected StoreCall getStoreCall(String barcode, String itemBarcodeType, int weightingQuantity) {
        return new StoreCall(barcode, itemBarcodeType, weightingQuantity);
    }

    /**
     * Used directly by deleteTwoItems for its first call, which therefore gets no caller-facing
     * listener.
     */
    protected DeleteCall getDeleteCall(String barcode, String itemBarcodeType, int weightingQuantity) {
        return new DeleteCall(barcode, itemBarcodeType, weightingQuantity);
    }

    protected ReviewCall getReviewCall() {
        return new ReviewCall();
    }

    protected OpenCall getOpenCall(String appId) {
        return new OpenCall(appId);
    }

    protected AbortCall getAbortCall() {
        return new AbortCall();
    }
    //endregion

    //region Public Methods

    public void connectAndOpen(String connectionCode, ShoppingServiceListener listener) {
        // Logging only; getDhcpInfo is dereferenced with toString, so it must return a non-null
        // value here.
        Log.d(TAG, "wifi name connected: " + NetworkStatus.getConnectedWifiSSID(appContext));
        Log.d(TAG, "dhcp info: " + NetworkStatus.getDhcpInfo(appContext).toString());

        // Held weakly so a queued call does not keep a screen or other listener alive; if it has
        // been collected, every callback below silently skips notification.
        final WeakReference<ShoppingServiceListener> listenerRef = new WeakReference<>(listener);

        // The && chain makes the steps strictly ordered: a failed load skips the condition check
        // and the connect. Each step reports its own error to the listener, so at most one error
        // is delivered before this method gives up.
        final boolean loadingResult = loadConnectionParameters(listenerRef, connectionCode);
        final boolean conditionsResult = loadingResult && checkConnectionConditions(listenerRef);
        final boolean connectionResult = conditionsResult && connect(listenerRef);

        if (connectionResult) {
            // ############################## OPENING A BASKET ###################################
            Log.d(TAG, "conditions check successfully now opening a new basket");
            // Clears any earlier basket and sets the stored progr id and basket id to 0 before the
            // new basket is opened, so a failed open does not leave stale identifiers in
            // preferences.
            resetSession();
            final CallQueue queue = MSSApplication.getPrimaryNetworkClient().getMainQueue();
            String appId = MSSApplication.getPreferences().getAppId();

            // Without an app id no open call can be built; the caller gets the generic open error
            // and nothing is queued.
            if (appId == null) {
                if (listenerRef.get() != null) {
                    Log.d(TAG, "app ID null, calling error on listener");
                    listenerRef.get().onError(appContext.getString(R.string.open_shopping_error));
                }
            } else {
                // The open call is queued before the optional payment check, so the queue runs the
                // basket open first.
                final OpenCall openCall = createOpenCall(appId, listenerRef);
                queue.addCall(openCall);
                // The payment check is queued only when the payment service is enabled; it resets
                // the payment session for this device.
                if (Manager.getServiceFactory().getPaymentService().isEnabled()) {
                    final PaymentCheckCall paymentCheckCall = createPaymentCheckCall();
                    queue.addCall(paymentCheckCall);
                }
                // Runs everything queued so far; results arrive through the listeners attached in
                // the createXxxCall methods.
                queue.executeSync();
            }
        }
    }

    public void connectAndReview(ShoppingServiceListener listener) {
        Log.d(TAG, "wifi name connected: " + NetworkStatus.getConnectedWifiSSID(appContext));
        Log.d(TAG, "dhcp info: " + NetworkStatus.getDhcpInfo(appContext).toString());

        // Reuses the code that loadConnectionParameters saved on an earlier successful load. If
        // none was saved, loading fails and the listener receives the barcode error.
        final String connectionCode = MSSApplication.getPreferences().getEncryptedConnectionCode();
        final WeakReference<ShoppingServiceListener> listenerRef = new WeakReference<>(listener);

        // Same ordered, short-circuiting checks as connectAndOpen, but the session is not reset
        // because an existing basket is being resumed.
        final boolean loadingResult = loadConnectionParameters(listenerRef, connectionCode);
        final boolean conditionsResult = loadingResult && checkConnectionConditions(listenerRef);
        final boolean connectionResult = conditionsResult && connect(listenerRef);

        if (connectionResult) {
            // ############################## REVIEWING A BASKET ###################################
            Log.d(TAG, "conditions check successfully now review a basket");
            final CallQueue queue = MSSApplication.getPrimaryNetworkClient().getMainQueue();
            final ReviewCall reviewCall = createReviewCall(listenerRef);
            queue.addCall(reviewCall);
            if (Manager.getServiceFactory().getPaymentService().isEnabled()) {
                final PaymentCheckCall paymentCheckCall = createPaymentCheckCall();
                queue.addCall(paymentCheckCall);
            }
            // Restores the progr id kept in preferences into the session. setProgrId also writes
            // it back, so preferences keep the same value.
            setProgrId(MSSApplication.getPreferences().getProgrId());
            queue.executeSync();
        }
    }

    /**
     * Assumes a connection already exists; it skips the load, check and connect steps and only
     * queues a review.
     */
    public void review(ShoppingServiceListener listener) {
        Log.d(TAG, "review a basket");

        final WeakReference<ShoppingServiceListener> listenerRef = new WeakReference<>(listener);
        final CallQueue queue = MSSApplication.getPrimaryNetworkClient().getMainQueue();
        final ReviewCall reviewCall = createReviewCall(listenerRef);
        queue.addCall(reviewCall);
        queue.executeSync();
    }

    /**
     * Sends an abort for the current basket. Its error text differs from open and review
     * (internal_error instead of open_shopping_error).
     */
    public void abort(ShoppingServiceListener listener) {
        Log.d(TAG, "abort a basket");

        final WeakReference<ShoppingServiceListener> listenerRef = new WeakReference<>(listener);
        final CallQueue queue = MSSApplication.getPrimaryNetworkClient().getMainQueue();
        final AbortCall abortCall = createAbortCall(listenerRef);
        queue.addCall(abortCall);
        queue.executeSync();
    }

    /**
     * The listener gets onSuccess, onError, onFreezeError or onAlreadyShoppedWeightingBag,
     * depending on which callback the call's listener receives.
     */
    public void store(String barcode, String itemBarcodeType, int weightingQuantity, ShoppingServiceListener listener) {
        Log.d(TAG, "store a product into basket");

        final WeakReference<ShoppingServiceListener> listenerRef = new WeakReference<>(listener);
        final CallQueue queue = MSSApplication.getPrimaryNetworkClient().getMainQueue();
        final StoreCall storeCall = createStoreCall(barcode, itemBarcodeType, weightingQuantity, listenerRef);
        queue.addCall(storeCall);
        queue.executeSync();
    }

    /**
     * An item-not-shopped outcome is reported to the caller through onError with the
     * item-not-found message, the same as a general error.
     */
    public void delete(String barcode, String itemBarcodeType, int weightingQuantity, ShoppingServiceListener listener) {
        Log.d(TAG, "delete a product from basket");

        final WeakReference<ShoppingServiceListener> listenerRef = new WeakReference<>(listener);
        final CallQueue queue = MSSApplication.getPrimaryNetworkClient().getMainQueue();
        final DeleteCall deleteCall = createDeleteCall(barcode, itemBarcodeType, weightingQuantity, listenerRef);
        queue.addCall(deleteCall);
        queue.executeSync();
    }

    /**
     * Queues two identical delete calls in order. Only the second one's outcome reaches the
     * caller; the first uses a plain DataLogicCallListener, so whatever that base listener does on
     * success or failure is not forwarded.
     */
    public void deleteTwoItems(String barcode, String itemBarcodeType, int weightingQuantity, ShoppingServiceListener listener) {
        final WeakReference<ShoppingServiceListener> listenerRef = new WeakReference<>(listener);

        final CallQueue queue = MSSApplication.getPrimaryNetworkClient().getMainQueue();
        // Built through getDeleteCall rather than createDeleteCall, so it carries a listener
        // without caller callbacks.
        final DeleteCall deleteCallOne = getDeleteCall(barcode, itemBarcodeType, weightingQuantity);
        deleteCallOne.setListener(new DataLogicCallListener(appContext));
        final DeleteCall deleteCallTwo = createDeleteCall(barcode, itemBarcodeType, weightingQuantity, listenerRef);
        queue.addCall(deleteCallOne);
        queue.addCall(deleteCallTwo);
        queue.executeSync();
    }

    //endregion

    //region [START] ------------------  Create and add to queue calls ---------------

    protected OpenCall createOpenCall(String appId, WeakReference<ShoppingServiceListener> listenerRef) {
        Log.d(TAG, "creating a new open basket call");

        final OpenCall openCall = getOpenCall(appId);

        // Each overridden callback calls super first so the base listener's handling runs before
        // the caller is notified.
        final DataLogicCallListener callListener = new DataLogicCallListener(appContext) {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                if (listenerRef.get() != null) {
                    listenerRef.get().onSuccess(openCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);

                if (listenerRef.get() != null) {
                    // errorMessage is the listener's field, set below with setErrorMessage; it is
                    // read when the callback fires, not here.
                    listenerRef.get().onError(errorMessage);
                }
            }
        };
        // Set after the listener is built but before the call is queued, so the text is in place
        // before any callback can run.
        callListener.setErrorMessage(appContext.getString(R.string.open_shopping_error));
        openCall.setListener(callListener);
        return openCall;
    }

    protected ReviewCall createReviewCall(WeakReference<ShoppingServiceListener> listenerRef) {
        Log.d(TAG, "creating a new review basket call");

        final ReviewCall reviewCall = getReviewCall();

        final DataLogicCallListener callListener = new DataLogicCallListener(appContext) {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                if (listenerRef.get() != null) {
                    listenerRef.get().onSuccess(reviewCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);

                if (listenerRef.get() != null) {
                    listenerRef.get().onError(errorMessage);
                }
            }
        };
        // Review reuses the open error text, so callers cannot tell a failed review from a failed
        // open by message alone.
        callListener.setErrorMessage(appContext.getString(R.string.open_shopping_error));
        reviewCall.setListener(callListener);
        return reviewCall;
    }

    protected AbortCall createAbortCall(WeakReference<ShoppingServiceListener> listenerRef) {
        Log.d(TAG, "creating a new abort call");

        final AbortCall abortCall = getAbortCall();

        final DataLogicCallListener callListener = new DataLogicCallListener(appContext) {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                if (listenerRef.get() != null) {
                    listenerRef.get().onSuccess(abortCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);

                if (listenerRef.get() != null) {
                    listenerRef.get().onError(errorMessage);
                }
            }
        };
        // Abort failures are reported with the generic internal error text.
        callListener.setErrorMessage(appContext.getString(R.string.internal_error));
        abortCall.setListener(callListener);
        return abortCall;
    }

    protected StoreCall createStoreCall(String barcode, String itemBarcodeType, int weightingQuantity, WeakReference<ShoppingServiceListener> listenerRef) {
        Log.d(TAG, "creating a new store call");

        final StoreCall storeCall = getStoreCall(barcode, itemBarcodeType, weightingQuantity);

        final DataLogicCallListener callListener = new DataLogicCallListener(appContext) {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                if (listenerRef.get() != null) {
                    listenerRef.get().onSuccess(storeCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);

                if (listenerRef.get() != null) {
                    listenerRef.get().onError(errorMessage);
                }
            }

            // The frozen state is reported with the store call itself rather than a message, so
            // the caller can inspect the call.
            @Override
            public void onFreezeError(DataLogicCall call) {
                super.onFreezeError(call);
                if (listenerRef.get() != null) {
                    listenerRef.get().onFreezeError(storeCall);
                }
            }

            // Scanning an already shopped weighting bag is forwarded as its own callback, not as
            // an error.
            @Override
            public void onAlreadyShoppedWeightingBag(DataLogicCall call) {
                super.onAlreadyShoppedWeightingBag(call);
                if (listenerRef.get() != null) {
                    listenerRef.get().onAlreadyShoppedWeightingBag(storeCall);
                }
            }
        };
        // A failed store is reported as item-not-found whatever the underlying cause.
        callListener.setErrorMessage(appContext.getString(R.string.item_not_found_error));
        storeCall.setListener(callListener);
        return storeCall;
    }

    protected DeleteCall createDeleteCall(String barcode, String itemBarcodeType, int weightingQuantity, WeakReference<ShoppingServiceListener> listenerRef) {
        Log.d(TAG, "creating a new delete call");

        final DeleteCall deleteCall = getDeleteCall(barcode, itemBarcodeType, weightingQuantity);

        final DataLogicCallListener callListener = new DataLogicCallListener(appContext) {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                if (listenerRef.get() != null) {
                    listenerRef.get().onSuccess(deleteCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);

                if (listenerRef.get() != null) {
                    listenerRef.get().onError(errorMessage);
                }
            }

            // Unlike the store case, this outcome is reported through onError with the
            // item-not-found text.
            @Override
            public void onItemNotShoppedError(DataLogicCall call) {
                super.onItemNotShoppedError(call);
                if (listenerRef.get() != null) {
                    listenerRef.get().onError(errorMessage);
                }
            }
        };
        callListener.setErrorMessage(appContext.getString(R.string.item_not_found_error));
        deleteCall.setListener(callListener);
        return deleteCall;
    }

    /**
     * Does not queue anything; the payment service builds the call and the caller adds it to the
     * queue.
     */
    protected PaymentCheckCall createPaymentCheckCall() {
        final PaymentService paymentService = Manager.getServiceFactory().getPaymentService();
        final String deviceId = PaymentHelper.createDeviceId(appContext);
        return paymentService.resetSessionAndCheckDevice(deviceId);
    }

    //endregion  [END] --------------- Create and add to queue calls  -----------

    //region [START] ----------------- PRE QUEUE EXECUTION CALLS -----------------

    protected boolean loadConnectionParameters(WeakReference<ShoppingServiceListener> listenerRef, String connectionCode) {
        // The primary client decides whether the code is valid; a false result means no connection
        // parameters were loaded.
        final boolean result = MSSApplication.getPrimaryNetworkClient().loadConnectionParametersFromCode(connectionCode);

        if (!result) {
            if (listenerRef.get() != null) {
                listenerRef.get().onError(appContext.getString(R.string.open_shopping_barcode_error));
            }
            return false;
        } else {
            // Saved only when the code loads, so connectAndReview always reuses the last code that
            // was accepted.
            MSSApplication.getPreferences().setEncryptedConnectionCode(connectionCode);
        }
        return true;
    }

    protected boolean checkConnectionConditions(WeakReference<ShoppingServiceListener> listenerRef) {
        String errorMessage;

        // The app version is checked before the network. A non-null message means the check
        // failed, and that text goes to the caller as is.
        errorMessage = MSSApplication.getPrimaryNetworkClient().errorMessageForAppVersion(appContext);
        if (errorMessage != null) {
            if (listenerRef.get() != null) {
                listenerRef.get().onError(errorMessage);
            }
            return false;
        }

        // Reached only when the version check passed; the same rule applies, where null means the
        // network is fine.
        errorMessage = MSSApplication.getPrimaryNetworkClient().errorMessageForNetworkCheck(appContext);
        if (errorMessage != null) {
            if (listenerRef.get() != null) {
                listenerRef.get().onError(errorMessage);
            }
            return false;
        }
        return true;
    }

    protected boolean connect(WeakReference<ShoppingServiceListener> listenerRef) {
        // A false result becomes the generic open error, so a caller cannot tell a failed connect
        // from a failed open by its message.
        boolean result = MSSApplication.getPrimaryNetworkClient().connectToCharlie();

        if (!result) {
            if (listenerRef.get() != null) {
                listenerRef.get().onError(appContext.getString(R.string.open_shopping_error));
            }
            return false;
        }
        return true;
    }
    //endregion  [END] ---------------- PRE QUEUE EXECUTION CALLS -----------------

    //region [START] ------------------- SHOPPING SESSION ------------------------

    public void resetSession() {
        // A new ShoppingSession also empties the shopped item list and clears customer, lane and
        // last command. The setters then write 0 to preferences for the basket id and progr id.
        session = new ShoppingSession();
        setBasket(null);
        setProgrId(0);
    }

    public ShoppingSession getSession() {
        return session;
    }

    @Override
    public List<ShoppedItem> getShoppedItemReadonlyList() {
        // A read-only view backed by the live list, so later changes to the session show through
        // it; callers cannot modify the list with it.
        return Collections.unmodifiableList(session.shoppedItemList);
    }

    public void addOrUpdateShoppedItem(ShoppedItem newItem) {
        Log.t(TAG, "add or update shopped item "+newItem);
        // Items are keyed by scan code, so the list holds at most one entry per code when updated
        // only through here. An existing entry is replaced and the new item goes to the end of the
        // list.
        ShoppedItem itemToBeUpdated = getItemWithScanCode(newItem.getScanCode());
        if (itemToBeUpdated != null) session.shoppedItemList.remove(itemToBeUpdated);
        session.shoppedItemList.add(newItem);
        Log.t(TAG, "new shopped item list "+session.shoppedItemList);
    }

    @Override
    public void removeQuantityToShoppedItem(ShoppedItem newItem, int quantity) {
        Log.t(TAG, "remove quantity "+quantity+" from shopped item "+newItem);
        ShoppedItem itemToBeUpdated = getItemWithScanCode(newItem.getScanCode());
        if (itemToBeUpdated != null) {
            // Example: an item with 3 elements and quantity 2 keeps 1 element, while quantity 3 or
            // more removes it entirely. A scan code not in the list changes nothing.
            if (itemToBeUpdated.getElementsNumber() <= quantity)
                session.shoppedItemList.remove(itemToBeUpdated);
            else
                itemToBeUpdated.setElementsNumber(itemToBeUpdated.getElementsNumber() - quantity);
            Log.t(TAG, "new shopped item list "+session.shoppedItemList);
        }
    }

    @Override
    public ShoppedItem getItemWithScanCode(String scanCode) {
        // Returns the first item whose scan code equals the given one, or null. It calls equals on
        // each item's code, so items must have non-null scan codes.
        if (session.shoppedItemList != null)
            for (ShoppedItem item : session.shoppedItemList)
                if (item.getScanCode().equals(scanCode))
                    return item;
        return null;
    }

    public void setProgrId(int progrId) {
        // Kept in the session and in preferences, so connectAndReview can restore it later.
        session.progrId = progrId;
        MSSApplication.getPreferences().setProgrId(progrId);
    }

    public void setBasket(Basket basket) {
        session.basket = basket;
        // A null basket is stored as id 0 in preferences, and resetSession relies on this.
        MSSApplication.getPreferences().setBasketId(basket != null ? basket.getId() : 0);
    }

    public void setCustomer(Customer customer) {
        session.customer = customer;
    }

    public void setLastShopCommand(String lastShopCommand) {
        session.lastShopCommand = lastShopCommand;
    }

    public void setLastShoppedItem(ShoppedItem lastShoppedItem) {
        session.lastShoppedItem = lastShoppedItem;
    }

    public void setShopLane(Integer shopLane) {
        session.shopLane = shopLane;
    }

    public void setShoppedItemList(ArrayList<ShoppedItem> shoppedItemList) {
        // The list passed in is stored by reference, so later changes the caller makes to it
        // change the session too.
        session.shoppedItemList = new ArrayList<>();
        session.shoppedItemList = shoppedItemList;
    }

    /**
     * An inner class with getters only; its fields are changed through the outer service's setters
     * and resetSession.
     */
    public class ShoppingSession {

        protected int progrId;
        protected Basket basket;
        /**
         * Starts empty, so lookups and the read-only view work before any items are added.
         */
        protected List<ShoppedItem> shoppedItemList = new ArrayList<>();
        protected Customer customer;
        protected String lastShopCommand;
        protected ShoppedItem lastShoppedItem;
        protected Integer shopLane;

        public ShoppingSession() {

        }

        public int getProgrId() {
            return progrId;
        }

        public Basket getBasket() {
            return basket;
        }

        public Customer getCustomer() {
            return customer;
        }

        public String getLastShopCommand() {
            return lastShopCommand;
        }

        public ShoppedItem getLastShoppedItem() {
            return lastShoppedItem;
        }

        public Integer getShopLane() {
            return shopLane;
        }
    }

    //endregion [END] ------------------- SHOPPING SESSION ------------------------
}
