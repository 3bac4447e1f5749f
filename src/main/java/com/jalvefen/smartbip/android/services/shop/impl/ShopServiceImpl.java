/*
 * Serves the shop requests by building one API call per request, wiring it to an internal listener
 * and running it on the main queue of the application's web network client. Each public method
 * wraps the caller's listener in a WeakReference, a private factory creates the call and its
 * forwarding listener, and then the call is queued and executeSync is invoked. The forwarding
 * listener first runs the base CallListener handling, then passes the typed call object to the
 * caller's listener if that listener is still reachable. The shop detail path may also store the
 * fetched shop as favourite before forwarding.
 */
package com.jalvefen.smartbip.android.services.shop.impl;

import android.content.Context;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.models.shop.ShopAdvice;
import com.jalvefen.smartbip.android.services.shop.ShopService;
import com.jalvefen.smartbip.android.services.shop.api.AdviceDetailCall;
import com.jalvefen.smartbip.android.services.shop.api.GetTipsCall;
import com.jalvefen.smartbip.android.services.shop.api.InitiativeCall;
import com.jalvefen.smartbip.android.services.shop.api.ShopDetailCall;
import com.jalvefen.smartbip.android.services.shop.api.ShopListCall;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.NetworkClient;

import java.lang.ref.WeakReference;

public class ShopServiceImpl implements ShopService
{

    protected static final String TAG = ShopServiceImpl.class.getSimpleName();

    protected Context appContext;

    @Override
    public void setAppContext(Context appContext)
    {
        this.appContext = appContext;
    }

    @Override
    public void requestShopList(CallListener listener) {

        // The call keeps only a weak link to the caller's listener, so a listener that has been
        // garbage-collected gets no callback and the result is dropped.
        final WeakReference<CallListener> weakListener = new WeakReference<CallListener>(listener);

        NetworkClient networkClient = MSSApplication.getWebNetworkClient();
        CallQueue queue = networkClient.getMainQueue();

        ShopListCall call = createShopListCall(weakListener);

        // The call must be added before executeSync so that this run includes it.
        queue.addCall(call);
        queue.executeSync();
    }

    @Override
    public void requestShopDetail(String id, boolean setFavoriteShop, CallListener listener) {
        // setFavoriteShop is passed through to the factory, where it decides whether the result is
        // stored as favourite.
        final WeakReference<CallListener> weakListener = new WeakReference<CallListener>(listener);

        NetworkClient networkClient = MSSApplication.getWebNetworkClient();
        CallQueue queue = networkClient.getMainQueue();

        ShopDetailCall call = createShopDetailCall(id, setFavoriteShop, weakListener);

        queue.addCall(call);
        queue.executeSync();
    }

    @Override
    public void requestTipsList(CallListener listener) {
        final WeakReference<CallListener> weakListener = new WeakReference<CallListener>(listener);

        NetworkClient networkClient = MSSApplication.getWebNetworkClient();
        CallQueue queue = networkClient.getMainQueue();

        // The factory attaches the forwarding listener before the call is queued, so callbacks are
        // in place when it runs.
        GetTipsCall call = createGetTipsCall(weakListener);

        queue.addCall(call);
        queue.executeSync();
    }

    @Override
    public void requestDetailAdvice(int id, ShopAdvice.Type type, CallListener listener) {
        final WeakReference<CallListener> weakListener = new WeakReference<CallListener>(listener);

        NetworkClient networkClient = MSSApplication.getWebNetworkClient();
        CallQueue queue = networkClient.getMainQueue();

        // The type is handed to AdviceDetailCall, which uses it for the main item only.
        AdviceDetailCall call = createAdviceDetailCall(id, type, weakListener);

        queue.addCall(call);
        queue.executeSync();
    }

    @Override
    public void requestInitiativesList(CallListener listener) {
        final WeakReference<CallListener> weakListener = new WeakReference<CallListener>(listener);

        NetworkClient networkClient = MSSApplication.getWebNetworkClient();
        CallQueue queue = networkClient.getMainQueue();

        // Initiatives come back as ShopAdvice items typed INITIATIVE in the call's advice list.
        InitiativeCall call = createInitiativeCall(weakListener);

        queue.addCall(call);
        queue.executeSync();
    }

    /**
     * Builds a ShopListCall whose listener forwards finish and error to the caller's listener with
     * the ShopListCall itself, so the caller can read getShops.
     */
    private ShopListCall createShopListCall(final WeakReference<CallListener> weakListener) {
        final ShopListCall shopListCall = new ShopListCall();

        CallListener callListener = new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                // The base CallListener handling runs before the caller is notified.
                super.onFinish(call);
                if (weakListener.get() != null) {
                    // The captured shopListCall is passed rather than the call argument, giving
                    // the caller the concrete type.
                    weakListener.get().onFinish(shopListCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if (weakListener.get() != null) {
                    weakListener.get().onError(shopListCall);
                }
            }
        };
        shopListCall.setListener(callListener);
        return shopListCall;
    }

    /**
     * Works like the other factories, but on finish can also record the shop as favourite.
     */
    private ShopDetailCall createShopDetailCall(String id, final boolean setFavoriteShop, final WeakReference<CallListener> weakListener) {
        final ShopDetailCall shopDetailCall = new ShopDetailCall(id);

        CallListener callListener = new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                // Storing the favourite completes before the caller's onFinish runs.
                if(setFavoriteShop) {
                    MSSApplication.storeFavoriteShop(shopDetailCall.getShop());
                }
                if (weakListener.get() != null) {
                    weakListener.get().onFinish(shopDetailCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                // Errors only forward; no favourite is stored on this path.
                super.onError(call);
                if (weakListener.get() != null) {
                    weakListener.get().onError(shopDetailCall);
                }
            }
        };
        shopDetailCall.setListener(callListener);
        return shopDetailCall;
    }

    /**
     * Same forwarding pattern, handing the caller the GetTipsCall so it can read getAdvices.
     */
    private GetTipsCall createGetTipsCall(final WeakReference<CallListener> weakListener) {
        final GetTipsCall tipsCall = new GetTipsCall();

        CallListener callListener = new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if (weakListener.get() != null) {
                    weakListener.get().onFinish(tipsCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if (weakListener.get() != null) {
                    weakListener.get().onError(tipsCall);
                }
            }
        };
        tipsCall.setListener(callListener);
        return tipsCall;
    }

    /**
     * Same forwarding pattern for one advice item; the caller reads the result through
     * getShopAdvice.
     */
    private AdviceDetailCall createAdviceDetailCall(int id, ShopAdvice.Type type,final WeakReference<CallListener> weakListener) {
        final AdviceDetailCall adviceCall = new AdviceDetailCall(id, type);

        CallListener callListener = new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if (weakListener.get() != null) {
                    weakListener.get().onFinish(adviceCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if (weakListener.get() != null) {
                    weakListener.get().onError(adviceCall);
                }
            }
        };
        adviceCall.setListener(callListener);
        return adviceCall;
    }

    /**
     * Same forwarding pattern for initiatives; the caller reads them through getAdvices.
     */
    private InitiativeCall createInitiativeCall(final WeakReference<CallListener> weakListener) {
        final InitiativeCall initiativeCall = new InitiativeCall();

        CallListener callListener = new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if (weakListener.get() != null) {
                    weakListener.get().onFinish(initiativeCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if (weakListener.get() != null) {
                    weakListener.get().onError(initiativeCall);
                }
            }
        };
        initiativeCall.setListener(callListener);
        return initiativeCall;
    }

}
