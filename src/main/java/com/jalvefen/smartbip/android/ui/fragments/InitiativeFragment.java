/*
 * Shows the shop initiatives list. After the view is built, a worker thread requests the
 * initiatives, and the listener, back on the UI thread, refills the adapter with a section title
 * followed by rows of up to two advices. The list has a non-selectable header and a sliding-menu
 * footer. A failed request dismisses the progress dialog and shows a network error. Each resume
 * closes the sliding menu and logs an analytics screen view.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.MultipleAdviceDto;
import com.jalvefen.smartbip.android.dto.MultipleAdviceSectionDto;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.MultipleAdvice;
import com.jalvefen.smartbip.android.models.shop.ShopAdvice;
import com.jalvefen.smartbip.android.services.shop.ShopService;
import com.jalvefen.smartbip.android.services.shop.api.InitiativeCall;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.widgets.FooterSlideMenu;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.List;

public class InitiativeFragment extends Fragment {

    private static final String TAG = InitiativeFragment.class.getSimpleName();
    /**
     * Holds the section title DTO first, then one MultipleAdviceDto per row of paired advices.
     */
    protected SimpleDtoAdapter<MultipleAdvice, MultipleAdviceDto> adapter;
    /**
     * The last list received from InitiativeCall, kept in the order the call returned it.
     */
    protected List<ShopAdvice> advices;
    protected final ShopService shopService = Manager.getServiceFactory().getShopService();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "fragment created");
        View view = inflater.inflate(R.layout.initiative_fragment, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SimpleDtoAdapter<MultipleAdvice, MultipleAdviceDto>(getActivity());
        ListView listview = (ListView) view.findViewById(R.id.initiative_listview);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.initiative_header_listview, null);
        // Added before setAdapter, which older platform versions require. The `false` flag makes
        // the header not selectable.
        listview.addHeaderView(headerView, null, false);
        // The footer is added as a plain view with no data and default selectability.
        listview.addFooterView(new FooterSlideMenu(getActivity()));
        listview.setAdapter(adapter);

        refreshData(view);
    }

    private void refreshData(View view) {
        // The dialog stays up until either onFinish or onError dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
        final CallListener advicesListener = new CallListener() {
            @Override
            public void onFinish(final AbstractCall call) {
                super.onFinish(call);
                ViewHelper.runOnUiThread(InitiativeFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();

                        // The cast assumes the finished call is always an InitiativeCall.
                        advices = ((InitiativeCall) call).getAdvices();
                        // Cleared first so a reload replaces the rows instead of appending
                        // duplicates.
                        adapter.clear();
                        adapter.add(new MultipleAdviceSectionDto(null, getString(R.string.shop_advice_on_top)));

                        // group the advices two per row
                        for (int i = 0; i < advices.size(); i += 2) {
                            MultipleAdvice multipleAdvice = new MultipleAdvice();
                            List<ShopAdvice> shopAdvices = new ArrayList<ShopAdvice>();
                            shopAdvices.add(advices.get(i));
                            // With an odd count, the last row holds a single advice: 5 advices
                            // give rows [0,1], [2,3] and [4].
                            if (i + 1 < advices.size()) {
                                shopAdvices.add(advices.get(i + 1));
                            }
                            multipleAdvice.setItems(shopAdvices);
                            adapter.add(new MultipleAdviceDto(multipleAdvice));
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(final AbstractCall call) {
                super.onError(call);
                ViewHelper.runOnUiThread(InitiativeFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // Only the dialog is dismissed. The list keeps whatever rows it already
                        // had.
                        DialogHelper.showNetworkError(getActivity(), call);
                    }
                });
            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {
                shopService.requestInitiativesList(advicesListener);
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        showAboveView();
        // Sent on every resume, so returning to this screen counts as a new view.
        AnalyticsHelper.sendAppView(getActivity(), getString(R.string.ga_screen_initiative));
    }

    /**
     * Does nothing unless the host is HomeSlidingMenuActivity.
     */
    private void showAboveView() {
        if (getActivity() instanceof HomeSlidingMenuActivity) {
            ((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
        }
    }
}
