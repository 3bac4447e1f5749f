/*
 * Runs the profile network flows on the web client's shared main call queue. login queues one
 * login call with a listener; on success it stores the user and app id, starts background
 * refreshes of the favorite shop and the wishlist, and refills the side menu, then forwards the
 * result to the caller. requestBannerAndLogin queues the login and favorite-shop calls only when
 * credentials exist, always queues the banner call, may add a wishlist sync, then executes the
 * queue. When login fails it falls back to cached banners and reports either an unauthorized or a
 * network error to the queue listener.
 */
package it.auchan.cassaxpress.services.impl;

import android.app.Activity;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.models.User;
import com.jalvefen.smartbip.android.models.shop.Banner;
import com.jalvefen.smartbip.android.models.shop.Shop;
import com.jalvefen.smartbip.android.services.profile.ProfileQueueListener;
import com.jalvefen.smartbip.android.services.profile.api.BaseLoginCall;
import com.jalvefen.smartbip.android.services.profile.impl.ProfileServiceImpl;
import com.jalvefen.smartbip.android.services.promo.api.BannerCall;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.fragments.MenuListFragment;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.NetworkClient;
import it.auchan.cassaxpress.CassaXpressApplication;
import it.auchan.cassaxpress.services.AuchanProfileService;
import it.auchan.cassaxpress.services.api.AuchanFavoriteShopDetailCall;
import it.auchan.cassaxpress.services.api.AuchanLoginCall;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AuchanProfileServiceImpl extends ProfileServiceImpl implements AuchanProfileService {

    @Override
    public void login(Activity activity, CallListener listener) {
        // Held weakly so the queued call does not keep the caller's listener alive.
        WeakReference<CallListener> l = new WeakReference<CallListener>(listener);

        NetworkClient webClient = MSSApplication.getWebNetworkClient();
        CallQueue queue = webClient.getMainQueue();
        AuchanLoginCall call = createAuchanLoginCall(activity, l);
        queue.addCall(call);
        queue.executeSync();
    }

    @Override
    public void requestBannerAndLogin(final Activity activity, ProfileQueueListener profileListener) {
        // Weak copy for the callbacks; the same listener is also set directly on the queue below.
        final WeakReference<ProfileQueueListener> l = new WeakReference<ProfileQueueListener>(profileListener);

        NetworkClient webClient = MSSApplication.getWebNetworkClient();
        final CallQueue queue = webClient.getMainQueue();
        queue.setListener(profileListener);

        // login
        CallListener loginListener = new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                // The menu is refilled only when the server returned login flag 1 and the activity
                // hosts the sliding menu with its fragment attached.
                if (call instanceof AuchanLoginCall && ((AuchanLoginCall) call).getLogin() == 1) {
                    if (activity instanceof HomeSlidingMenuActivity)
                    {
                        MenuListFragment menu = ((HomeSlidingMenuActivity)activity).getMenuFragment();
                        if(menu != null && menu.isAdded())
                        {
                            menu.fillMenuAdapter();
                        }
                    }
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);

                // A non-null flag means the server answered and the flag was parsed, so the
                // failure is reported as unauthorized. A null flag means none was read, as with a
                // network failure or an unreadable response, and is reported as a network error.
                // Both branches first pass along any cached banners.
                if (call instanceof AuchanLoginCall && ((AuchanLoginCall) call).getLogin() != null)
                {
                    if(l!=null && l.get()!=null) {
                        ArrayList<Banner> banners = getBannersFromLocalCache();
                        if (banners != null && banners.size() > 0) {
                            l.get().setBanners(banners);
                        }

                        // The listener receives the queue itself, so it can act on the calls still
                        // in it.
                        l.get().onUnauthorized(queue);
                    }
                }
                else
                {
                    if(l!=null && l.get()!=null)
                    {
                        ArrayList<Banner> banners = getBannersFromLocalCache();
                        if(banners!=null && banners.size()>0)
                        {
                            l.get().setBanners(banners);
                        }

                        l.get().onNetworkError(queue);
                    }
                }
            }
        };

        // add the login call on the queue
        if(MSSApplication.retrieveCredentials()!=null)
        {
            AuchanLoginCall loginCall = new AuchanLoginCall();
            loginCall.setListener(loginListener);

            queue.addCall(loginCall);
        }

        // Stores whatever Shop the call parsed as the app's favorite shop.
        CallListener favoriteShopListener = new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                Shop shop = ((AuchanFavoriteShopDetailCall) call).getShop();
                MSSApplication.storeFavoriteShop(shop);
            }
        };

        // add the load favorite shop call on the queue
        if (MSSApplication.retrieveCredentials() != null) {
            AuchanFavoriteShopDetailCall favoriteShopCall = new AuchanFavoriteShopDetailCall();
            favoriteShopCall.setListener(favoriteShopListener);

            queue.addCall(favoriteShopCall);
        }

        CallListener bannerListener = new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                ArrayList<Banner> banners = ((BannerCall) call).getBanners();
                if(l!=null && l.get()!=null) {
                    l.get().setBanners(banners);
                }
            }
        };

        // add the call for banners
        BannerCall bannerCall = new BannerCall();
        bannerCall.setListener(bannerListener);
        queue.addCall(bannerCall);

        // A sync is added only when the wishlist is not yet in sync and the stored favorite shop
        // id is set and nonzero. Example: "0" skips it and "15" syncs shop 15.
        if (!wishlistService.isSync()) {
            User user = CassaXpressApplication.retrieveUser();
            if (user != null && user.getFavoriteShopId() != null && Integer.parseInt(user.getFavoriteShopId()) != 0) {
                wishlistService.syncWithoutExecute(user.getFavoriteShopId(), null, profileListener);
            }
        }

        // Runs the calls gathered above: login and favorite shop when credentials exist, the
        // banner call, and possibly the wishlist sync.
        queue.executeSync();
    }

    /**
     * Returns a login call whose listener does the app-side work on success and then forwards the
     * result. The caller's listener receives this same call object.
     */
    private AuchanLoginCall createAuchanLoginCall(final Activity activity, final WeakReference<CallListener> l) {
        final AuchanLoginCall loginCall = new AuchanLoginCall();

        CallListener callListener = new CallListener() {

            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                // With no activity, storing the user and the refreshes are skipped; the result is
                // still forwarded below.
                if (activity != null)
                {
                    User user = ((BaseLoginCall) call).getUser();

                    MSSApplication.storeUser(user);
                    if (user.getCards() != null && !user.getCards().isEmpty()) {
                        MSSApplication.getPreferences().setAppId(user.getCards().get(0));
                    }

                    // A null or "0" favorite shop id skips the shop refresh. The request runs on
                    // its own thread, so this callback does not wait for it.
                    if (user.getFavoriteShopId() != null && Integer.parseInt(user.getFavoriteShopId()) != 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AuchanProfileServiceImpl.this.shopService
                                        .requestShopDetail(user.getFavoriteShopId(), true, null);
                            }
                        }).start();
                    }

                    // The wishlist sync always starts on its own thread, even without a favorite
                    // shop. When it finishes, it notifies the wishlist edit listeners.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AuchanProfileServiceImpl.this.wishlistService.syncAndExecute(
                                    user.getFavoriteShopId(), null, new ProfileQueueListener() {
                                        @Override
                                        public void onFinish(CallQueue queue) {
                                            AuchanProfileServiceImpl.this.wishlistService.notifyEditWishlistListeners();
                                        }
                                    });
                        }
                    }).start();

                    if (activity instanceof HomeSlidingMenuActivity) {
                        MenuListFragment menu = ((HomeSlidingMenuActivity) activity).getMenuFragment();
                        if (menu != null && menu.isAdded()) {
                            menu.fillMenuAdapter();
                        }
                    }
                }

                // Forwarded only if the caller's listener has not been collected.
                if(l.get()!=null)
                {
                    l.get().onFinish(loginCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);

                if(l.get()!=null)
                {
                    l.get().onError(loginCall);
                }
            }

        };

        loginCall.setListener(callListener);
        return loginCall;
    }

    /**
     * Rebuilds banners from the cached "api_banner_elenco" entry as a fallback when login fails.
     * It returns null when there is no entry, the entry is not a String, or it is not a valid JSON
     * array. An empty array gives an empty list, which callers skip with their size check.
     */
    private ArrayList<Banner> getBannersFromLocalCache()
    {
        JSONArray bannersJSON = null;
        ArrayList<Banner> banners = new ArrayList<>();

        Object cachedObject  = MSSApplication.getWebNetworkClient().getCacheManager().get("api_banner_elenco");
        // An exact class check: only an entry stored as a String is parsed.
        if (cachedObject != null && cachedObject.getClass() == String.class) {

            String responseData = (String)cachedObject;

            try
            {
                bannersJSON = new JSONArray(responseData);

                // fill all banners
                for(int i = 0; i < bannersJSON.length(); i++)
                {
                    Banner banner = new Banner();
                    banner.fillFromJSON(bannersJSON.getJSONObject(i));
                    banners.add(banner);
                }

            }
            catch (JSONException e)
            {
                // A parse error part-way through discards the banners already built.
                banners = null;
            }
        }
        else
        {
            banners = null;
        }

        return banners;
    }
}
