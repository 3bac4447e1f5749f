/*
 * Shows a list of shop tips fetched from the shop service, with a header view and a slide-menu
 * footer around the rows. Once the view exists, refreshData shows a progress dialog and asks the
 * service for the tips on a background thread. The call listener switches back to the UI thread,
 * dismisses the dialog and rebuilds the adapter as section titles and two-tip rows, or shows a
 * network error. Each resume closes the sliding menu and reports a screen view to analytics.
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
import com.jalvefen.smartbip.android.services.shop.api.GetTipsCall;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.widgets.FooterSlideMenu;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.List;

public class TipFragment extends Fragment {
	private static final String TAG = TipFragment.class.getSimpleName();
	/**
	 * Holds the latest list returned by GetTipsCall and is replaced on every successful response.
	 */
	protected List<ShopAdvice> advices;
	protected final ShopService shopService = Manager.getServiceFactory().getShopService();
	protected SimpleDtoAdapter<MultipleAdvice, MultipleAdviceDto> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "fragment created");
		return inflater.inflate(R.layout.tip_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		adapter = new SimpleDtoAdapter<MultipleAdvice, MultipleAdviceDto>(getActivity());
		ListView list = (ListView) view.findViewById(R.id.tip_listview);
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.tip_header_listview, null);
		// Passing false makes the header row unselectable; the footer row is appended after all
		// adapter rows.
		list.addHeaderView(header, null, false);
		list.addFooterView(new FooterSlideMenu(getActivity()));
		list.setAdapter(adapter);

		// Runs on every view creation, so recreating the view fetches the tips again.
		refreshData(view);
	}

	private void refreshData(View view) {
		// The dialog is dismissed in both onFinish and onError, on the UI thread.
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));

		CallListener advicesListener = new CallListener() {
			@Override
			public void onFinish(final AbstractCall call) {
				super.onFinish(call);
				ViewHelper.runOnUiThread(TipFragment.this, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// The listener assumes the finished call is a GetTipsCall, because
						// requestTipsList is its only user.
						advices = ((GetTipsCall) call).getAdvices();
						// Clearing first keeps a repeated response from appending a second copy of
						// the rows.
						adapter.clear();
						// Steps two tips at a time and puts the on-top title before pair 0 and the
						// archive title before pair 2; with 5 tips the rows are: on-top, [0,1],
						// archive, [2,3], [4]. With no tips the adapter stays empty.
						for (int i = 0; i < advices.size(); i += 2) {
							if (i == 0)
								adapter.add(new MultipleAdviceSectionDto(null, getString(R.string.shop_advice_on_top)));
							if (i == 2)
								adapter.add(new MultipleAdviceSectionDto(null, getString(R.string.shop_advice_archive))); 
							MultipleAdvice multipleAdvice = new MultipleAdvice();
							List<ShopAdvice> items = new ArrayList<ShopAdvice>();
							items.add(advices.get(i));
							// With an odd count the last row holds a single tip.
							if (i + 1 < advices.size()){
								items.add(advices.get(i + 1));
							}
							multipleAdvice.setItems(items);
							adapter.add(new MultipleAdviceDto(multipleAdvice));
						}
						// Notified once after all rows are added rather than on each add.
						adapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onError(final AbstractCall call) {
				super.onError(call);
				ViewHelper.runOnUiThread(TipFragment.this, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						DialogHelper.showNetworkError(getActivity(), call);
					}
				});
			}
		};

		// The service request runs off the UI thread; the listener posts its results back through
		// ViewHelper.runOnUiThread.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				shopService.requestTipsList(advicesListener);
			}
		});
		t.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a HomeSlidingMenuActivity host has its menu closed; other hosts are left unchanged.
		showAboveView();
		AnalyticsHelper.sendAppView(getActivity(), getString(R.string.ga_screen_advices));
	}

	private void showAboveView() {
		if (getActivity() instanceof HomeSlidingMenuActivity)
			((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
	}

}
