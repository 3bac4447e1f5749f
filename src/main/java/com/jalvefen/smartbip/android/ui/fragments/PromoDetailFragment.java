/*
 * Shows one promo in detail, with its related promos listed below it. onViewCreated reads the
 * promo and flyer ids from the arguments, and requestDetailPromo fetches the promo on a new thread
 * while a progress dialog is showing. On success, on the UI thread, setupList builds the list and
 * a new adapter, fillPromoHeaderData fills the image, price, texts and wishlist toggle, and the
 * related promos are loaded into the adapter. Tapping a related promo opens another instance of
 * this fragment for that promo's id.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.PromoDto;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.ConverterHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ShopHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.Promo;
import com.jalvefen.smartbip.android.models.shop.Shop;
import com.jalvefen.smartbip.android.models.wishlist.WishlistBaseItem;
import com.jalvefen.smartbip.android.services.promo.PromoService;
import com.jalvefen.smartbip.android.services.promo.api.PromoDetailCall;
import com.jalvefen.smartbip.android.services.wishlist.PromoToWishlistItemConverter;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.widgets.FooterSlideMenu;
import com.jalvefen.smartbip.android.ui.widgets.OutlineTextView;
import com.squareup.picasso.Picasso;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.ui.dto.AbstractDto;
import it.app3.android.log.Log;

public class PromoDetailFragment extends Fragment {

	private static final String TAG = PromoDetailCall.class.getSimpleName();
	/**
	 * Argument keys. The category screen sets only the promo id, so flyerId is null when the
	 * detail is opened from there.
	 */
	public static final String EXTRA_ID_PROMO_STRING = "ExtraIdPromoString";
	public static final String EXTRA_ID_FLYER_STRING = "ExtraIdFlyerString";

	protected final PromoService promoService = Manager.getServiceFactory().getPromoService();
	protected final WishlistService wishlistService = Manager.getServiceFactory().getWishlistService();
	
	/**
	 * Created by setupList, so it stays null until the first successful response.
	 */
	private SimpleDtoAdapter<Promo, PromoDto> adapter;
	
	private String promoId;
	private String flyerId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savdInstanceState) {
		Log.d(TAG, "fragment created");
		return inflater.inflate(R.layout.promo_detail_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getArguments() must be non-null; the fragment is always expected to be opened with a
		// Bundle.
		promoId = getArguments().getString(EXTRA_ID_PROMO_STRING);
		flyerId = getArguments().getString(EXTRA_ID_FLYER_STRING);
		requestDetailPromo(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		showAboveView();
		AnalyticsHelper.sendAppView(getActivity(), getString(R.string.ga_screen_promo_detail));
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void requestDetailPromo(final View view) {

		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));

		final CallListener listener = new CallListener() {

			@Override
			public void onFinish(final AbstractCall call) {
				super.onFinish(call);
				// Network callbacks are routed through ViewHelper so that the view and adapter
				// work happens on the UI thread.
				ViewHelper.runOnUiThread(PromoDetailFragment.this, new Runnable() {
					
					@Override
					public void run() {
						// Stops before touching any views once the fragment is detached.
						if (getActivity() == null) {
							return;
						}
						
						Promo promo = ((PromoDetailCall) call).getPromo();
						
						// Must run before adapter.clear(), because setupList is what creates the
						// adapter.
						setupList(view);
						fillPromoHeaderData(view, promo);
						adapter.clear();
						
						// The "related products" label is made visible only when there is at least
						// one related promo.
						if (promo.getPromoRelated().size() > 0) {
							view.findViewById(R.id.promo_detail_related_products_textview).setVisibility(View.VISIBLE);
						}
						
						for (Promo p : promo.getPromoRelated()) {
							adapter.add(new PromoDto(p));
						}
						// Refreshes the list once, after all related promos have been added,
						// rather than once per add.
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
					
				});

			}

			@Override
			public void onError(final AbstractCall call) {
				super.onError(call);
				ViewHelper.runOnUiThread(PromoDetailFragment.this, new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
						// The error dialog's button only closes it; nothing is retried.
						DialogHelper.showDialog(getActivity(), getString(R.string.network_error), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// do nothing
							}
						});
					}
				});
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The favorite shop is looked up on the background thread; without one, no request
				// is sent.
				Shop favoriteShop = MSSApplication.retrieveFavoriteShop();
				if (favoriteShop != null) {
					promoService.requestDetailPromo(promoId, flyerId, favoriteShop.getId(), listener);
				}
			}
		}).start();
	}

	/**
	 * The header is added as not selectable, so it never produces a list click. The footer holds a
	 * FooterSlideMenu, and the adapter is replaced on each call.
	 */
	protected void setupList(View view) {
		ListView list = (ListView) view.findViewById(R.id.promo_detail_listview);
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
				
		View headerView = layoutInflater.inflate(R.layout.promo_detail_header_listview, null);

		list.addHeaderView(headerView, null, false);
		FooterSlideMenu footerView = new FooterSlideMenu(getActivity());
		list.addFooterView(footerView);
		adapter = new SimpleDtoAdapter<Promo, PromoDto>(getActivity());
		list.setAdapter(adapter);
		
		adapter.setOnClickListener(new SimpleDtoAdapter.OnClickListener() {
			
			@Override
			public void onClick(AbstractDto<?> dto, SimpleDtoAdapter<?, ?> adapter, View clickedView) {
				
				// Header and footer rows are not adapter items, so the dto here is always a
				// PromoDto from the related list.
				PromoDto promoDto = (PromoDto) dto;
				final Promo item = promoDto.getItem();

				Bundle bundle = new Bundle();
				bundle.putString(
						PromoDetailFragment.EXTRA_ID_PROMO_STRING,
						item.getId());

				((HomeSlidingMenuActivity) getActivity())
						.switchContent(
								Manager.getActivityFactory()
										.getFragmentFor(
												ActivityFactory.ActivityType.PromoDetailFragment,
												bundle),
								3);
				
			}
		});
	}
	
	private void fillPromoHeaderData(final View view, final Promo promo) {
		
		// Picasso loads the image in the background and shows the placeholder until it arrives.
		Picasso picasso = Picasso.with(getActivity());		
		picasso.load(promo.getImageUrl()).placeholder(R.drawable.loading_image_placeholder).into((ImageView) view.findViewById(R.id.promo_imageview));
		
		OutlineTextView priceTxt = (OutlineTextView) view.findViewById(R.id.promo_price_textview);
		ImageView priceLabelImg = (ImageView) view.findViewById(R.id.promo_detail_label_imageview);
		ImageView nectarLabelImg = (ImageView) view.findViewById(R.id.promo_detail_label_nectar_imageview);
		LinearLayout tuaDiscountContainer = (LinearLayout) view.findViewById(R.id.tua_discount_type_container);
		
		ShopHelper.setDiscountLayoutPromo(getActivity(), priceTxt, priceLabelImg, nectarLabelImg, promo);
		
		// When the helper builds a discount view for the promo (converted to a wishlist item),
		// that view replaces the plain price text.
		View tuaDiscountView = ShopHelper.prepareTuaDiscountView(getActivity(), PromoToWishlistItemConverter.convert(promo));
		if (tuaDiscountView != null) {
			priceTxt.setVisibility(View.GONE);
			tuaDiscountContainer.setVisibility(View.VISIBLE);
			tuaDiscountContainer.addView(tuaDiscountView);
		}

		TextView brandTxt = (TextView) view.findViewById(R.id.promo_brand_textview);
		brandTxt.setText(promo.getBrand());
		
		TextView titleTxt = (TextView) view.findViewById(R.id.promo_title_textview);
		titleTxt.setText(promo.getTitle());
		
		// Fills the interval string with the start and end dates, formatted as day and month.
		String interval = String.format(getString(R.string.promo_date_interval),
				ConverterHelper.formatDatetimeDayMonth(promo.getStart()), 
				ConverterHelper.formatDatetimeDayMonth(promo.getEnd()));
		
		TextView validityTxt = (TextView) view.findViewById(R.id.promo_validity_textview);
		validityTxt.setText(interval);
		
		TextView descriptionTxt = (TextView) view.findViewById(R.id.promo_detail_description_textview);
		descriptionTxt.setText(promo.getDescription());
		
		// Availability is shown only for a non-null, non-empty quantity, written as unit, then a
		// space, then value.
		if (promo.getStockQuantityValue() != null && !"".equals(promo.getStockQuantityValue())) {
			TextView availableTxt = (TextView) view.findViewById(R.id.promo_detail_available_textview);
			availableTxt.setText(String.format(getString(R.string.promo_availability), promo.getStockQuantityUnit() + " " + promo.getStockQuantityValue()));
		}

		
		final ToggleButton tButton = (ToggleButton) view.findViewById(R.id.promo_inlist_button);
		
		final WishlistBaseItem item = PromoToWishlistItemConverter.convert(promo);
		
		// The toggle starts checked when the converted item is already in the current list.
		tButton.setChecked(wishlistService.isItemInCurrentList(item));
		tButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ToggleButton toggle = (ToggleButton) v;
					// ToggleButton flips its state before calling the click listener, so
					// isChecked() is the new state. Listeners are notified after either an add or
					// a remove.
					if (toggle.isChecked()) {
						wishlistService.addItemToCurrentList(item);
					} else {
						wishlistService.removeItemToCurrentList(item);
					}
					wishlistService.notifyEditWishlistListeners();
				}
		});
		
	}

	/**
	 * Same as in the category screen: the sliding menu is closed only when the host activity
	 * supports it.
	 */
	private void showAboveView() {
		if (getActivity() instanceof HomeSlidingMenuActivity) {
			((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
		}
	}

}
