/*
 * Shows the promotions of the favorite shop as a paged list with a header and a footer.
 * onViewCreated builds the list and its click handlers, fills the header with the favorite shop,
 * and starts the first load through requestFiltersAndPromo. The footer's pagination text then
 * calls requestPromo for later pages. Each request shows a progress dialog and runs the service
 * call on a new thread. Its listener posts the result back to the UI thread, where the adapter is
 * filled, the header total updated, the service marked clean, and the footer shown only while
 * fewer items are loaded than the total.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.PromoDto;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.Promo;
import com.jalvefen.smartbip.android.models.shop.Shop;
import com.jalvefen.smartbip.android.services.promo.PromoListener;
import com.jalvefen.smartbip.android.services.promo.PromoService;
import com.jalvefen.smartbip.android.services.promo.api.PromoCall;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.ui.dto.AbstractDto;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.List;

public class PromoFragment extends Fragment {

	protected static final String		TAG	= PromoFragment.class.getSimpleName();

	/**
	 * Taken from the service factory when the fragment is constructed; both request paths use it
	 * and reset its dirty flag after a successful load.
	 */
	protected final PromoService		promoService	= Manager.getServiceFactory().getPromoService();
	/**
	 * Built in onViewCreated before any request is started, so the listener callbacks always find
	 * it set.
	 */
	private SimpleDtoAdapter<Promo, PromoDto>	adapter;
	/**
	 * Holds the last page requested; the first load asks for page 1. It is written from the
	 * request thread in requestPromo.
	 */
	private int							currentPage;

	public PromoFragment() {
		super();
		// Starts at 1 because the first load is page 1, so the first footer tap asks for page 2.
		currentPage = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savdInstanceState) {
		Log.d(TAG, "fragment created");
		return inflater.inflate(R.layout.promo_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		adapter = new SimpleDtoAdapter<Promo, PromoDto>(getActivity());
		ListView listView = (ListView) view.findViewById(R.id.promo_listview);
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.promo_header_listview, null);
		// The header is added as not selectable so taps on it give no item click, and header and
		// footer are added before setAdapter as older ListView versions require.
		listView.addHeaderView(header, null, false);
		View footer= LayoutInflater.from(getActivity()).inflate(R.layout.promo_footer_listview, null);
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		adapter.setOnClickListener(new SimpleDtoAdapter.OnClickListener() {
			@Override
			public void onClick(AbstractDto<?> abstractDto, SimpleDtoAdapter<?, ?> simpleDtoAdapter, View clickedView) {
				// Opens the detail of the tapped promo, passing its id and its flyer id in the
				// bundle under these string keys.
				Promo promo = ((PromoDto)abstractDto).getItem();
				Bundle bundle = new Bundle();
	             bundle.putString("ExtraIdPromoString", promo.getId());
	             bundle.putString("ExtraIdFlyerString", promo.getIdFlyer());
	             ((HomeSlidingMenuActivity) getActivity()).switchContent(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.PromoDetailFragment, bundle), 3);
			}
		});

		// The filter button opens the activity's secondary menu, which onResume sets up for promo
		// filters.
		header.findViewById(R.id.header_promo_filter_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeSlidingMenuActivity) getActivity()).showSecondaryMenu();
			}
		});

		// The change button swaps the content for the shops list so the user can pick another
		// favorite shop.
		ViewHelper.setOnClick(header, R.id.promo_header_shop_favorite_change_button, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((HomeSlidingMenuActivity) getActivity()).switchContent(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.ShopsFragment, null), 1);
			}
		});

		ViewHelper.setOnClick(footer, R.id.promo_footer_pagination_textview, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The page is advanced before the request; if it fails, onError sets currentPage
				// back to page - 1 so the next tap asks for the same page again. Example:
				// currentPage 1, tap calls requestPromo(2); on error currentPage returns to 1.
				currentPage++;
				requestPromo(currentPage);
			}
		});

		// The header text comes first, then the first load; both read the stored favorite shop,
		// and with none stored nothing is requested.
		setFavoriteShop();

		requestFiltersAndPromo();

	}

	/**
	 * Shows the favorite shop in the header
	 */
	private void setFavoriteShop(){
		Shop favoriteShop = MSSApplication.retrieveFavoriteShop();
		// With no favorite shop the header keeps the texts from its layout.
		if(favoriteShop != null){
			ViewHelper.setText(getActivity(), R.id.promo_header_shop_favorite_textview, favoriteShop.getName());
			ViewHelper.setText(getActivity(), R.id.promo_header_shop_favorite_subtext_textview, getString(R.string.shop_is_your_favorite_shop));
			ViewHelper.setText(getActivity(), R.id.promo_header_shop_favorite_change_button, getString(R.string.shop_change_shop));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the content over the sliding menu and swaps the secondary menu to the promo
		// filters; onPause removes that menu again.
		showAboveView();
		((HomeSlidingMenuActivity) getActivity()).setSecondaryMenuFilterPromo();
		AnalyticsHelper.sendAppView(getActivity(), getString(R.string.ga_screen_promo_all));
	}

	@Override
	public void onPause() {
		super.onPause();

        // Pairs with setSecondaryMenuFilterPromo in onResume, so the filter menu exists only while
        // this fragment is resumed.
        removeRightMenu();
	}

	private void requestFiltersAndPromo() {

		Shop favoriteShop = MSSApplication.retrieveFavoriteShop();
		if(favoriteShop != null){
			// The dialog is shown on the UI thread before the request thread starts, and each
			// listener callback dismisses it.
			final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.please_wait));
			PromoListener listener = new PromoListener() {
				@Override
				public void onPromoFiltered(final List<Promo> promos, final int totalCount) {
					// Service callbacks are forwarded to the UI thread before the adapter or any
					// view is touched.
					ViewHelper.runOnUiThread(PromoFragment.this, new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// This load always replaces the list, so the adapter is cleared first;
							// a null promo list leaves it empty.
							adapter.clear();
							if(promos != null) {
								for (Promo promo : promos)
									adapter.add(new PromoDto(promo));
							}
							adapter.notifyDataSetChanged();
							((TextView) getActivity().findViewById(R.id.header_promo_total_textview)).setText(String.format(getString(R.string.promo_active_product), Integer.toString(totalCount)));
							((HomeSlidingMenuActivity) getActivity()).getFilterFragment().fillFilters();
							// Marks the promo data as up to date once the list shows the service's
							// result.
							promoService.setDirty(false);
							// The footer stays visible while more promos exist. Example: 20 loaded
							// of a total of 45 shows it; once all 45 are loaded it is hidden.
							ViewHelper.setVisible(getActivity(), R.id.footer_promo_layout, adapter.getCount() != totalCount);
						}
					});
				}
				@Override
				public void onNetworkError(CallQueue callQueue) {
					super.onNetworkError(callQueue);
					ViewHelper.runOnUiThread(PromoFragment.this, new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// A network error only dismisses the dialog and shows a message; the
							// list keeps what it had.
							DialogHelper.showDialog(getActivity(), getString(R.string.network_error), null);
						}
					});
				}
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					promoService.requestFiltersAndPromo(favoriteShop.getId(), listener);
				}
			}).start();

		}

	}

    /**
     * Loads one page of promos for the favorite shop: page 1 replaces the list, any later page is
     * appended to it.
     */
    public void requestPromo(final int page) {

		Shop favoriteShop = MSSApplication.retrieveFavoriteShop();
		if(favoriteShop != null){
			final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.please_wait));
			CallListener listener = new CallListener() {
				@Override
				public void onFinish(final AbstractCall call) {
					super.onFinish(call);
					ViewHelper.runOnUiThread(PromoFragment.this, new Runnable() {
						@Override
						public void run() {
							// Stops the UI work when the fragment is no longer attached to an
							// activity by the time the result arrives.
							if (getActivity() == null)
								return;
							dialog.dismiss();
							final ArrayList<Promo> promos = ((PromoCall) call).getPromos();
							// Only page 1 clears the adapter; other pages add after the items
							// already shown.
							if(page == 1)
								adapter.clear();
							for (Promo promo : promos)
								adapter.add(new PromoDto(promo));
							adapter.notifyDataSetChanged();
							((TextView) getActivity().findViewById(R.id.header_promo_total_textview)).setText(String.format(getString(R.string.promo_active_product), Integer.toString(((PromoCall)call).getPromoTotal())));
							promoService.setDirty(false);
							// Same footer rule as the first load, with the total taken from the
							// call itself.
							ViewHelper.setVisible(getActivity(), R.id.footer_promo_layout, adapter.getCount() != ((PromoCall)call).getPromoTotal());
						}
					});
				}
				@Override
				public void onError(AbstractCall call) {
					super.onError(call);
					// Rolls the page back so a retry from the footer asks for the failed page
					// again.
					currentPage = page - 1;
					ViewHelper.runOnUiThread(PromoFragment.this, new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							DialogHelper.showDialog(getActivity(), getString(R.string.network_error), null);
						}
					});
				}
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					// currentPage is set on the request thread just before the call, so onError
					// can lower it afterwards.
					currentPage = page;
					promoService.requestPromo(favoriteShop.getId(), page, listener);
				}
			}).start();

		}

	}

	private void showAboveView() {
		// Reveals the content only when the host is the sliding menu activity; other hosts are
		// left alone.
		if (getActivity() instanceof HomeSlidingMenuActivity)
			((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
	}

    private void removeRightMenu() {
		((HomeSlidingMenuActivity) getActivity()).removeSecondaryMenu();
    }
}
