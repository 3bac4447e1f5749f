/*
 * Lists the flyers of the stored favourite shop, under a header that names the shop and has a
 * button to open the shops screen. When the view is built, it fills the header and calls
 * requestFlyers. If a favourite shop exists, requestFlyers shows a progress dialog, runs the
 * network request on a new thread and handles the reply on the UI thread. On success the flyers
 * that are not special are added to the list; on error a network error dialog is shown; in both
 * cases the progress dialog is closed. Tapping a flyer opens its detail screen with the flyer id
 * as an extra.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.FlyerDto;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.shop.Shop;
import com.jalvefen.smartbip.android.models.wishlist.Flyer;
import com.jalvefen.smartbip.android.services.promo.PromoService;
import com.jalvefen.smartbip.android.services.promo.api.FlyersCall;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.log.Log;

import java.util.ArrayList;

public class FlyerListFragment extends Fragment {
	private static final String TAG = FlyerListFragment.class.getSimpleName();
	
	private final PromoService promoService = Manager.getServiceFactory().getPromoService();
	private SimpleDtoAdapter<Flyer, FlyerDto> adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanced) {
		Log.d(TAG, "fragment created");
		return inflater.inflate(R.layout.flyer_list_fragment, null);
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		adapter = new SimpleDtoAdapter<Flyer, FlyerDto>(getActivity());
		ListView listView = (ListView) v.findViewById(R.id.flyer_listview);
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.flyer_list_header, null);
		// Because the header is not selectable, adapter indexes are list positions minus one.
		listView.addHeaderView(header, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position includes the header row
				onFlyerSelected(adapter.getItem(position - 1).getItem());
			}
		});
		ViewHelper.setOnClick(header, R.id.filter_shop_favorite_change_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeSlidingMenuActivity) getActivity()).switchContent(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.ShopsFragment, null), 2);
			}
		});
		// Both calls read the same stored favourite shop, so the header and the list refer to one
		// shop.
		refreshFavoriteShop();
		requestFlyers();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() instanceof HomeSlidingMenuActivity) {
			((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
		}
		// A screen view is sent on every resume, not only the first time.
		AnalyticsHelper.sendAppView(getActivity(), getString(R.string.ga_screen_flyers));
	}
	
	/**
	 * Finds the views through the activity; with no favourite shop, the header keeps the layout's
	 * own texts.
	 */
	private void refreshFavoriteShop() {
		Shop shop = MSSApplication.retrieveFavoriteShop();
		if (shop != null) {
			ViewHelper.setText(getActivity(), R.id.filter_shop_favorite_textview, shop.getName());
			ViewHelper.setText(getActivity(), R.id.filter_shop_favorite_subtext_textview,  getString(R.string.shop_is_your_favorite_shop));
			ViewHelper.setText(getActivity(), R.id.filter_shop_favorite_change_button, getString(R.string.shop_change_shop));
		}
	}
	
	/**
	 * With no favourite shop, nothing is requested and the list stays empty. Results are only
	 * added to the adapter and it is never cleared, so each finished request adds its flyers to
	 * the rows already shown.
	 */
	public void requestFlyers() {
		final Shop shop = MSSApplication.retrieveFavoriteShop();
		if (shop != null) {
			// The dialog is created on the calling thread, so this must run on the UI thread.
			final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
			final CallListener listener = new CallListener() {
				@Override
				public void onFinish(final AbstractCall call) {
					super.onFinish(call);
					// A reply that arrives after the fragment has left its activity is dropped.
					ViewHelper.runOnUiThread(FlyerListFragment.this, new Runnable() {
						@Override
						public void run() {
							// The listener is only passed to promoService.requestFlyers, so the
							// finished call is treated as a FlyersCall.
							refreshFlyers(((FlyersCall) call).getFlyers());
							dialog.dismiss();
						}
					});
				}
				
				@Override
				public void onError(AbstractCall call) {
					super.onError(call);
					ViewHelper.runOnUiThread(FlyerListFragment.this, new Runnable() {
						@Override
						public void run() {
							DialogHelper.showDialog(getActivity(), getString(R.string.network_error), null);
							dialog.dismiss();
						}
					});
				}
			};
			// The request runs off the UI thread, and the listener moves its work back to the UI
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					promoService.requestFlyers(shop.getId(), listener);
				}
			}).start();
		}
	}
	
	/**
	 * Special flyers are skipped; for example, three flyers with one special add two rows.
	 */
	private void refreshFlyers(ArrayList<Flyer> flyers) {
		for (Flyer flyer : flyers) {
			if (!flyer.isSpecial()) {
				adapter.add(new FlyerDto(flyer));
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	private void onFlyerSelected(Flyer flyer) {
		Intent intent = new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.FlyerDetail));
		// The detail screen gets only the id, under the key "ExtraFlyerId".
		intent.putExtra("ExtraFlyerId", flyer.getId());
		startActivity(intent);
	}
}
