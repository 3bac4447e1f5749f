/*
 * Lists shops with a header row (sort buttons, map button, optional favorite-shop summary) and a
 * slide-menu footer row. Shops may arrive as a serialized argument, but onViewCreated then calls
 * fetchShops, which requests the list on a background thread and, on success, replaces it, sorts
 * it by position and rebuilds the adapter on the UI thread. The shops field is the state every
 * handler shares: the sort buttons reorder it in place, refreshShops copies it into the adapter as
 * ShopDto wrappers, and the map button hands the same list to the map fragment. Row,
 * favorite-header and map taps swap the content of HomeSlidingMenuActivity.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.ShopDto;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ShopHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.shop.Shop;
import com.jalvefen.smartbip.android.services.shop.ShopService;
import com.jalvefen.smartbip.android.services.shop.api.ShopListCall;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.widgets.FooterSlideMenu;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.Collections;

public class ShopsFragment extends Fragment {
	protected static final String TAG = ShopsFragment.class.getSimpleName();
	/**
	 * Bundle key for a serialized ArrayList of shops, read in onCreateView and reused when passing
	 * the list to the map fragment.
	 */
	public static final String EXTRA_SHOP_LIST = "ExtraShopList";

	/**
	 * Null until an argument or a successful fetch supplies it; its order is the display order.
	 */
	protected ArrayList<Shop> shops;
	/**
	 * Adapter index is list position minus one, because the header takes list position 0.
	 */
	protected SimpleDtoAdapter<Shop, ShopDto> shopAdapter;
	protected final ShopService shopService = Manager.getServiceFactory().getShopService();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "fragment created");

		if (getArguments() != null) {
			// getSerializable returns null when the key is absent, leaving shops null; a value of
			// another type fails this cast with ClassCastException.
			shops = (ArrayList<Shop>) getArguments().getSerializable(EXTRA_SHOP_LIST);
		}

		View view = inflater.inflate(R.layout.shops_fragment, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ListView list = (ListView) view.findViewById(R.id.shops_listview);
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		View header = inflater.inflate(R.layout.shops_header, null);
		// The header is list position 0 and the footer follows the last shop, which fixes the
		// bounds check in the click handler below.
		list.addHeaderView(header);

		View footer = new FooterSlideMenu(getActivity());
		list.addFooterView(footer);

		shopAdapter = new SimpleDtoAdapter<Shop, ShopDto>(getActivity());
		list.setAdapter(shopAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View clickedView, int position, long id) {
				// header and footer rows have no shop behind them
				if (position < 1 || position > shopAdapter.getCount()) {
					return;
				}
				// With 3 shops, positions 1 to 3 are rows and position 1 maps to adapter index 0;
				// position 0 (header) and 4 (footer) were rejected above.
				Shop shop = shopAdapter.getItem(position - 1).getItem();
				Bundle bundle = new Bundle();
				// Only the id goes to the detail fragment here, while the favorite header passes
				// the whole Shop under "ExtraShop".
				bundle.putSerializable("ExtraIdShopString", shop.getId());
				Fragment fragment = Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.ShopDetailFragment, bundle);
				((HomeSlidingMenuActivity) getActivity()).switchContent(fragment, 3);
			}
		});

		header.findViewById(R.id.shops_header_map_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Passes the current list reference, which is still null if no argument was given
				// and no fetch has succeeded.
				bundle.putSerializable(EXTRA_SHOP_LIST, shops);
				Fragment fragment = Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.ShopsMapFragment, bundle);
				((HomeSlidingMenuActivity) getActivity()).switchContent(fragment, 3);
			}
		});

		// Read once per view creation; the header either fills and shows the favorite layout or
		// hides it.
		final Shop favoriteShop = MSSApplication.retrieveFavoriteShop();
		if (favoriteShop != null) {
			fillText(header, R.id.shops_header_name_textview, favoriteShop.getName() + " (" + favoriteShop.getProvince() + ")");
			fillText(header, R.id.shops_header_position_textview, ShopHelper.getPosition(favoriteShop, getActivity()));
			fillHTML(header, R.id.shops_header_address_textview, ShopHelper.getCompleteAddressHtml(favoriteShop, getActivity()));
			fillText(header, R.id.shops_header_open_textview, favoriteShop.getOpeningMessage());
			header.findViewById(R.id.shops_header_favorite_layout).setVisibility(View.VISIBLE);
			// The whole header becomes clickable only when a favorite shop exists.
			header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("ExtraShop", favoriteShop);
					Fragment fragment = Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.ShopDetailFragment, bundle);
					((HomeSlidingMenuActivity) getActivity()).switchContent(fragment, 3);
				}
			});
		} else {
			header.findViewById(R.id.shops_header_favorite_layout).setVisibility(View.GONE);
		}

		header.findViewById(R.id.shops_header_alphabetical_order_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ShopComparator is an inner class of Shop, so an instance from shops.get(0) is
				// needed to build it; with a null or empty list the click does nothing.
				if (shops != null && shops.size() > 0) {
					Collections.sort(shops, shops.get(0).new ShopComparator(Shop.OrderType.ALPHABETIC));
					// The chosen order's button is disabled and the other re-enabled, so only one
					// order shows as selected.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setSelectedAlphabeticalButton(true);
							setSelectedPositionButton(false);
							refreshShops();
						}
					});
				}
			}
		});

		header.findViewById(R.id.shops_header_position_order_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shops != null && shops.size() > 0) {
					Collections.sort(shops, shops.get(0).new ShopComparator(Shop.OrderType.POSITION));
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setSelectedPositionButton(true);
							setSelectedAlphabeticalButton(false);
							refreshShops();
						}
					});
				}
			}
		});

		fetchShops();
	}

	private void fillText(View view, int resourceId, String text) {
		((TextView) view.findViewById(resourceId)).setText(text);
	}

	private void fillHTML(View view, int resourceId, Spanned text) {
		((TextView) view.findViewById(resourceId)).setText(text);
	}

	/**
	 * Clears the adapter, shows a progress dialog, then runs the request on a new thread; both
	 * listener callbacks dismiss the dialog and refresh the list on the UI thread.
	 */
	private void fetchShops() {
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.please_wait));
		shopAdapter.clear();

		final CallListener shopListener = new CallListener() {
			@Override
			public void onFinish(final AbstractCall call) {
				super.onFinish(call);

				ViewHelper.runOnUiThread(ShopsFragment.this, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// Replaces the whole list, including any list given as an argument.
						shops = ((ShopListCall) call).getShops();

						if (shops != null && shops.size() > 0) {
							// Position order is the default after loading; only the position
							// button is marked, the alphabetical one is left as it is.
							Collections.sort(shops, shops.get(0).new ShopComparator(Shop.OrderType.POSITION));
							setSelectedPositionButton(true);
						}

						refreshShops();
					}
				});
			}

			@Override
			public void onError(final AbstractCall call) {
				super.onError(call);

				ViewHelper.runOnUiThread(ShopsFragment.this, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						DialogHelper.showNetworkError(getActivity(), call);
						// On error shops is unchanged, so the argument list, if any, is shown
						// again after the clear at the start of the fetch.
						refreshShops();
					}
				});
			}
		};

		// Keeps the network request off the UI thread; all view work happens in the listener's
		// posted runnables.
		new Thread(new Runnable() {
			@Override
			public void run() {
				shopService.requestShopList(shopListener);
			}
		}).start();
	}

	/**
	 * Rebuilds the adapter from shops; a null list leaves it empty. Called on the UI thread,
	 * Activity.runOnUiThread runs the body at once.
	 */
	private void refreshShops() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shopAdapter.clear();
				if (shops != null) {
					for (Shop shop : shops) {
						shopAdapter.add(new ShopDto(shop));
					}
				}
				shopAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the sliding menu so this content is shown each time the fragment resumes.
		showAboveView();
		AnalyticsHelper.sendAppView(getActivity(), getString(R.string.ga_screen_shops));
	}

	private void showAboveView() {
		if (getActivity() instanceof HomeSlidingMenuActivity)
			((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
	}

	private void setSelectedAlphabeticalButton(boolean selected) {
		// Looked up through the activity, which finds the header's button once the list is
		// attached to it; a disabled button ignores repeat taps on the order already chosen.
		final ImageButton alphabeticalButton = (ImageButton) getActivity().findViewById(R.id.shops_header_alphabetical_order_imagebutton);
		alphabeticalButton.setEnabled(!selected);
		alphabeticalButton.setImageResource(selected ? R.drawable.shop_order_alphabetical_button_pre : R.drawable.shop_order_alphabetical_button_nor);
	}

	private void setSelectedPositionButton(boolean selected) {
		final ImageButton positionButton = (ImageButton) getActivity().findViewById(R.id.shops_header_position_order_imagebutton);
		positionButton.setEnabled(!selected);
		positionButton.setImageResource(selected ? R.drawable.shop_order_position_button_pre : R.drawable.shop_order_position_button_nor);
	}

}
