/*
 * Runs the home screen: a banner carousel that moves to the next page every three seconds, and
 * four dashboard buttons for shopping, the wish list, flyers and shops. Once the view exists, a
 * worker thread asks the profile service for banners and login. Its listener then builds the pager
 * adapter and dots on the UI thread, or wipes the saved identity on an unauthorized reply. The
 * auto-slide loop shares `position`, one Handler and one Runnable with the page-change listener,
 * the touch listener and the lifecycle methods. onResume and finished scrolls restart it, while
 * onPause and touches cancel it. The shopping button asks the user to register a card, shows help
 * before a new session, or reviews an open basket.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.adapters.BannerPagerAdapter;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.SoundHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.shop.Banner;
import com.jalvefen.smartbip.android.services.profile.ProfileQueueListener;
import com.jalvefen.smartbip.android.services.profile.ProfileService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingServiceListener;
import com.jalvefen.smartbip.android.services.shopping.api.DataLogicCall;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.app3.android.libs.network.CallQueue;
import it.app3.android.log.Log;

import java.util.ArrayList;

public class HouseFragment extends Fragment {

    protected final static String TAG = HouseFragment.class.getSimpleName();
    /**
     * Wait in milliseconds between auto-slide ticks. It is also the idle time after a scroll or a
     * finger lift before sliding resumes.
     */
    private static final int DELAY_MILLISECOND = 3000;

    /**
     * One value per dashboard button: setupDashboard binds each button id to a value, and
     * onDashboardClick switches on it.
     */
    public enum DashboardAction {
        SHOPPING, LIST, FLYERS, SHOPS
    }

    private ViewPager pager;
    protected final ShoppingService shoppingService = Manager.getServiceFactory().getShoppingService();
    protected final ProfileService profileService = Manager.getServiceFactory().getProfileService();
    protected final WishlistService wishlistService = Manager.getServiceFactory().getWishlistService();
    /**
     * The Runnable reposts itself on this handler, so one handler carries the whole auto-slide
     * loop, and removeCallbacks on it stops the loop.
     */
    private final Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Page the auto-slide counts from. onPageSelected, onResume and the Runnable write it, and the
     * banner click listener reads it to choose which link to open.
     */
    private int position;
    private BannerPagerAdapter pagerAdapter;
    private View.OnTouchListener onTouchListener;
    private View.OnClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savdInstanceState) {
        Log.d(TAG, "fragment created");
        // Inflated with no parent, so layout params from `container` are not applied to the root.
        View view = inflater.inflate(R.layout.house_fragment, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up through the activity's view tree rather than the fragment's `view`, so the id
        // must be reachable from the activity.
        pager = (ViewPager) getActivity().findViewById(R.id.house_pager);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The dots are built in page order, so only the dot at the selected index is
                // enabled: on page 2 of 4, dot 2 is on and dots 0, 1 and 3 are off.
                LinearLayout layoutCounter = (LinearLayout) getActivity().findViewById(R.id.pager_counter_layout);
                for (int i = 0; i < layoutCounter.getChildCount(); i++) {
                    layoutCounter.getChildAt(i).setEnabled(i == position);
                }
                HouseFragment.this.position = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll, whether by the user or by setCurrentItem, cancels the pending tick
                // and schedules a fresh one, so the carousel waits a full delay after a swipe
                // ends.
                enableAutoSlide();
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        // Advances one page and wraps from the last page to the first. With 3 banners, position 2
        // is >= 2 and becomes 0, and position 0 becomes 1. With no adapter yet it returns without
        // reposting, and the loop stays stopped until enableAutoSlide runs again.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (pagerAdapter == null)
                    return;
                if (position >= pagerAdapter.getCount() - 1) {
                    position = 0;
                } else {
                    position++;
                }
                pager.setCurrentItem(position, true);
                handler.postDelayed(runnable, DELAY_MILLISECOND);
            }
        };

        onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the parent views from intercepting the gesture while the banners are
                // touched.
                pager.getParent().requestDisallowInterceptTouchEvent(true);
                // A touch holds the auto-slide, and lifting the finger starts it again.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    enableAutoSlide();
                } else {
                    disableAutoSlide();
                }
                // Returning false leaves the event to the pager's own handling, so swiping still
                // works.
                return false;
            }
        };

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link index comes from `position`, the page last selected or auto-advanced.
                // If no installed app can open the link, the exception is swallowed and nothing
                // happens.
                Uri uriUrl = Uri.parse(pagerAdapter.getBannerLink(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignore) {
                }
            }
        };
        // The same touch and click listeners are handed to the adapter in setAdapterBanners, so
        // both must be created before the request that leads there starts.
        pager.setOnTouchListener(onTouchListener);
        setupDashboard(view);
        requestBannersAndLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the sliding menu, if one is showing, so the content is visible.
        showAboveView();
        // The next auto tick counts up from the page shown, and the tick that pause cancelled
        // starts again.
        position = pager.getCurrentItem();
        // Until banners arrive, pagerAdapter is null, so the first tick returns and the loop does
        // not repost itself.
        enableAutoSlide();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending tick so the pager does not change pages while the fragment is not
        // resumed.
        disableAutoSlide();
    }

    /**
     * Rebuilds one dot per adapter page and enables only the first, to match setCurrentItem(0) in
     * setAdapterBanners. It reads pagerAdapter, so it needs an adapter to be set.
     */
    private LinearLayout setupPagerDots() {
        LinearLayout layoutCounter = (LinearLayout) getActivity().findViewById(R.id.pager_counter_layout);
        layoutCounter.removeAllViews();

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(R.drawable.spot_pager);
            imageView.setEnabled(i == 0);
            layoutCounter.addView(imageView);
        }
        return layoutCounter;
    }

    /**
     * Does nothing unless the host is HomeSlidingMenuActivity.
     */
    private void showAboveView() {
        if (getActivity() instanceof HomeSlidingMenuActivity) {
            ((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
        }
    }

    private void disableAutoSlide() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    private void enableAutoSlide() {
        // Removing first keeps at most one tick pending, so the frequent onPageScrolled calls
        // cannot stack several loops that would advance faster.
        disableAutoSlide();
        handler.postDelayed(runnable, DELAY_MILLISECOND);
    }

    /**
     * Resumes an open basket. It shows a progress dialog, runs connectAndReview on a worker
     * thread, and on success opens the shopping container. On error it plays the error sound and
     * offers a retry or a new session.
     */
    private void review() {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
        final ShoppingServiceListener listener = new ShoppingServiceListener() {

            @Override
            public void onSuccess(DataLogicCall call) {
                // The review runs on a worker thread, so dialog and navigation work is posted back
                // through ViewHelper.runOnUiThread.
                ViewHelper.runOnUiThread(HouseFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        SoundHelper.playSuccessSound(getActivity());
                        startActivity(new Intent(getActivity(),
                                Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.ShoppingContainer)));
                    }
                });
            }

            @Override
            public void onFreezeError(DataLogicCall call) {

            }

            @Override
            public void onAlreadyShoppedWeightingBag(DataLogicCall call) {

            }

            @Override
            public void onError(String errorMessage) {
                ViewHelper.runOnUiThread(HouseFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        SoundHelper.playErrorSound(getActivity());
                        showRetryOrNewShoppingDialog();
                    }
                });
            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {
                shoppingService.connectAndReview(listener);
            }
        }).start();
    }

    private void showRetryOrNewShoppingDialog() {
        DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry calls review again, which shows a new dialog and starts a new thread. Any
                // other button resets the shopping session and opens a fresh scan.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    review();
                } else {
                    shoppingService.resetSession();
                    startShoppingActivity();
                }
            }
        };
        DialogHelper.showDialog(getActivity(), getString(R.string.retry_or_new_shopping), getString(R.string.retry),
                getString(R.string.new_shopping), dialogOnClickListener);
    }

    /**
     * Protected so subclasses can bind a different set of buttons. The ids are looked up inside
     * the fragment's own view.
     */
    protected void setupDashboard(View view) {
        view.findViewById(R.id.dashboard_basket_button).setOnClickListener(
                getDashboardClickListener(DashboardAction.SHOPPING));
        view.findViewById(R.id.dashboard_list_button).setOnClickListener(
                getDashboardClickListener(DashboardAction.LIST));
        view.findViewById(R.id.dashboard_flyers_button).setOnClickListener(
                getDashboardClickListener(DashboardAction.FLYERS));
        view.findViewById(R.id.dashboard_shops_button).setOnClickListener(
                getDashboardClickListener(DashboardAction.SHOPS));
    }

    private View.OnClickListener getDashboardClickListener(final DashboardAction action) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDashboardClick(action);
            }
        };
    }

    /**
     * The LIST, FLYERS, SHOPS branches and the register-card path cast the host to
     * HomeSlidingMenuActivity and swap its content with switchContent(fragment, 1).
     */
    private void onDashboardClick(DashboardAction action) {
        switch (action) {
            case SHOPPING:
                String appId = MSSApplication.getPreferences().getAppId();
                // A null app id means no fidelity card is registered. OK on the dialog opens the
                // card update screen, and cancel does nothing.
                if (appId == null) {
                    DialogHelper.showDialog(getActivity(), getString(R.string.error_fidelity_card_not_registered),
                            getString(R.string.ok), getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ((HomeSlidingMenuActivity) getActivity()).switchContent(
                                                Manager.getActivityFactory().getFragmentFor(
                                                        ActivityFactory.ActivityType.UpdateFidelityFragment, null),
                                                1);
                                    }
                                }
                            });
                } else {
                    long basketId = MSSApplication.getPreferences().getBasketId();
                    // A basket id of 0 marks no open basket. In that case help is shown and its
                    // button starts a new session; otherwise the open basket is reviewed.
                    boolean hasOpenBasket = basketId != 0;
                    if (!hasOpenBasket) {
                        DialogHelper.showDialogHelp(getActivity(), getString(R.string.shopping_help_message),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HouseFragment.this.startShoppingActivity();
                                    }
                                });
                    } else {
                        review();
                    }
                }
                break;
            case LIST:
                ((HomeSlidingMenuActivity) getActivity()).switchContent(
                        Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.WishlistFragment, null),
                        1);
                break;
            case FLYERS:
                ((HomeSlidingMenuActivity) getActivity()).switchContent(
                        Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.FlyerList, null),
                        1);
                break;
            case SHOPS:
                ((HomeSlidingMenuActivity) getActivity()).switchContent(
                        Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.ShopsFragment, null),
                        1);
                break;
        }
    }

    private void startShoppingActivity() {
        // The stored preference picks the landscape or the portrait scanning activity.
        if (MSSApplication.getPreferences().isCameraHorizontalScan()) {
            getActivity().startActivity(
                    new Intent(getActivity(), Manager.getActivityFactory().getClassFor(
                            ActivityFactory.ActivityType.OpenShoppingLandscape)));
        } else {
            getActivity().startActivity(
                    new Intent(getActivity(), Manager.getActivityFactory().getClassFor(
                            ActivityFactory.ActivityType.OpenShopping)));
        }
    }

    /**
     * The progress dialog is dismissed only in onFinish.
     */
    private void requestBannersAndLogin() {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getActivity()
                .getString(R.string.please_wait));
        final ProfileQueueListener listener = new ProfileQueueListener() {

            @Override
            public void onNetworkError(CallQueue queue) {
                // do nothing if login errors occurs.
                super.onNetworkError(queue);
            }

            @Override
            public void onUnauthorized(CallQueue queue) {
                super.onUnauthorized(queue);
                // Clears the app id, the smartlist id and the local wishlist after the session is
                // rejected.
                completeLogout();
            }

            @Override
            public void onFinish(final CallQueue queue) {
                super.onFinish(queue);
                // Banners are read on the worker thread before posting, and only the adapter work
                // runs on the UI thread.
                final ArrayList<Banner> banners = getBanners();
                ViewHelper.runOnUiThread(HouseFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        setAdapterBanners(banners);
                    }
                });
                // Tells wishlist listeners the data may have changed after login.
                wishlistService.notifyEditWishlistListeners();
                queue.setListener(null);
            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The cast requires the host activity to be HomeSlidingMenuActivity.
                profileService.requestBannerAndLogin((HomeSlidingMenuActivity) getActivity(), listener);
            }
        }).start();
    }

    /**
     * A null list leaves the pager empty and the auto-slide stopped. Otherwise each call builds a
     * new adapter, rebuilds the dots, shows page 0 and restarts the slide timer.
     */
    private void setAdapterBanners(ArrayList<Banner> banners) {
        if (banners != null) {
            pagerAdapter = new BannerPagerAdapter((HomeSlidingMenuActivity) getActivity(), banners, onTouchListener,
                    onClickListener);
            pager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            setupPagerDots();
            pager.setCurrentItem(0);
            enableAutoSlide();
        }
    }

    /**
     * Order after logout: clear the stored ids, wipe the wishlist database, mark it unsynced, then
     * notify listeners so they see the emptied state.
     */
    private void completeLogout() {
        MSSApplication.logout();
        MSSApplication.getPreferences().setAppId(null);
        MSSApplication.getPreferences().setSmartlistId(null);
        wishlistService.clearDatabase();
        wishlistService.setSync(false);
        wishlistService.notifyEditWishlistListeners();
    }
}
