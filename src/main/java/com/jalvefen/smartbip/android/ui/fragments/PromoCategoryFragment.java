/*
 * Shows the favorite shop's promotions grouped by category, each category as a colored block
 * holding one row per promo. onViewCreated fills the favorite-shop header and wires its change
 * button, then requestCategoryPromo runs the service call on a new thread behind a progress
 * dialog. The listener callbacks post back to the UI thread, where fillData rebuilds the list
 * through createCategoryView and PromoDto rows. Clicks move the host HomeSlidingMenuActivity to
 * the shop list, a promo detail or the full promo list through switchContent.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.PromoDto;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.Promo;
import com.jalvefen.smartbip.android.models.PromoCategory;
import com.jalvefen.smartbip.android.models.shop.Shop;
import com.jalvefen.smartbip.android.services.promo.PromoService;
import com.jalvefen.smartbip.android.services.promo.api.PromoCategoryCall;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.Locale;

public class PromoCategoryFragment extends Fragment {

	// return the simple name for logging
	protected static final String TAG = PromoCategoryFragment.class
			.getSimpleName();

	// promo service
	protected final PromoService promoService = Manager.getServiceFactory()
			.getPromoService();

	/**
	 * Inflates with a null root, so the layout's root is not attached to container here and the
	 * fragment machinery adds it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savdInstanceState) {
		Log.d(TAG, "fragment created");
		return inflater.inflate(R.layout.promo_category_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fills the header first, so the shop name is visible while the promos are still loading.
		setFavoriteShop();
		// The cast requires the host activity to be a HomeSlidingMenuActivity; tapping replaces
		// the content with the shops fragment.
		ViewHelper.setOnClick(view,
				R.id.promo_category_shop_favorite_change_button,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((HomeSlidingMenuActivity) getActivity())
								.switchContent(
										Manager.getActivityFactory()
												.getFragmentFor(
														ActivityFactory.ActivityType.ShopsFragment,
														null),
										2);
					}
				});
		requestCategoryPromo();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the sliding menu each time the fragment comes back, so the content is not left
		// hidden behind it.
		showAboveView();
		AnalyticsHelper.sendAppView(getActivity(),
				getString(R.string.ga_screen_promo_category));
	}

	@SuppressWarnings("unchecked")
	private void requestCategoryPromo() {
		// Without a favorite shop no request and no dialog are made, and the promo list stays as
		// inflated.
		final Shop favoriteShop = MSSApplication.retrieveFavoriteShop();
		if (favoriteShop != null) {

			// The activity is captured now because the callbacks run later, when getActivity() may
			// already return null.
			final Activity activity = getActivity();
			final ProgressDialog dialog = ProgressDialog.show(activity,
					"", activity.getString(R.string.please_wait));

			// The callbacks are not assumed to arrive on the UI thread, so each one posts its view
			// work through runOnUiThread.
			final CallListener listener = new CallListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onFinish(final AbstractCall call) {
					super.onFinish(call);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							// A null view means the fragment's view is gone; the dialog is still
							// dismissed, but fillData is skipped because it reads getView().
							if (getView() == null) {

								dialog.dismiss();

							} else {
								dialog.dismiss();
								fillData(((PromoCategoryCall) call)
										.getCategories());
							}
						}
					});
				}

				@Override
				public void onError(final AbstractCall call) {
					super.onError(call);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							// The error dialog is shown only while the fragment is still attached
							// to an activity.
							if (getActivity() != null) {
								DialogHelper.showNetworkError(getActivity(), call);
							}
						}
					});
				}
			};
			// The service call runs off the main thread; its results arrive only through the
			// listener.
			new Thread(new Runnable() {

				@Override
				public void run() {
					promoService
							.requestCategoryPromo(favoriteShop.getId(),
									listener);
				}
			}).start();
		}
	}

	/**
	 * Clears the container and rebuilds it, so a repeated call does not duplicate blocks.
	 * Categories with no promos are skipped: promo counts 2, 0 and 4 give two blocks with six
	 * rows.
	 */
	private void fillData(ArrayList<PromoCategory> categories) {

		LinearLayout layout = (LinearLayout) getView().findViewById(
				R.id.promo_list_layout);
		// clear data on the group list layout
		layout.removeAllViews();
		// insert all promo
		for (final PromoCategory promoCategory : categories) {
			if (!promoCategory.getPromos().isEmpty()) {
				View categoryView = createCategoryView(promoCategory);
				LinearLayout layoutPromoList = (LinearLayout) categoryView
						.findViewById(R.id.promo_category_list_layout);
				for (Promo promo : promoCategory.getPromos()) {
					// A final copy is needed for the click listener to capture the current promo.
					final Promo finalPromo = promo;
					PromoDto promoDto = new PromoDto(promo);

					View view = promoDto.createView(getActivity(), null);
					promoDto.fillView(getActivity(), view, 0, null);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Opens the detail screen, passing the promo id under the key
							// PromoDetailFragment reads in onViewCreated.
							if (getActivity() instanceof HomeSlidingMenuActivity) {

								Bundle bundle = new Bundle();
								bundle.putString(
										PromoDetailFragment.EXTRA_ID_PROMO_STRING,
										finalPromo.getId());

								((HomeSlidingMenuActivity) getActivity())
										.switchContent(
												Manager.getActivityFactory()
														.getFragmentFor(
																ActivityFactory.ActivityType.PromoDetailFragment,
																bundle),
												2);
							}

						}
					});
					layoutPromoList.addView(view);
				}

				layout.addView(categoryView);
			}
		}
	}

	/**
	 * Color.parseColor throws IllegalArgumentException on a color string it cannot parse. Ids 1 to
	 * 6 each pick a background drawable; any other id leaves bg null, so the image view is
	 * cleared. For example, id 4 shows the home image and id 9 shows none.
	 */
	private View createCategoryView(PromoCategory promoCategory) {
		String name = promoCategory.getName();
		int color = Color.parseColor(promoCategory.getColor());
		Drawable bg = null;

		switch (promoCategory.getId()) {
		case 1:
			bg = getResources().getDrawable(R.drawable.bg_promo_category_offers);
			break;
		case 2:
			bg = getResources().getDrawable(
					R.drawable.bg_promo_category_shopping);
			break;
		case 3:
			bg = getResources().getDrawable(
					R.drawable.bg_promo_category_technology);
			break;
		case 4:
			bg = getResources().getDrawable(R.drawable.bg_promo_category_home);
			break;
		case 5:
			bg = getResources().getDrawable(R.drawable.bg_promo_category_baby);
			break;
		case 6:
			bg = getResources().getDrawable(R.drawable.bg_promo_category_pets);
			break;

		}

		LayoutInflater factory = LayoutInflater.from(getActivity());
		View categoryView = factory.inflate(R.layout.promo_category, null);

		// Upper-cases the name with the device's default locale.
		ViewHelper.setText(categoryView, R.id.promo_category_title_textview, name.toUpperCase(Locale.getDefault()));
		ViewHelper.setText(categoryView, R.id.promo_category_total_textview,
				String.valueOf(promoCategory.getTotal()));
		((TextView) ViewHelper.find(categoryView,
				R.id.promo_category_total_textview)).setTextColor(color);
		((TextView) ViewHelper.find(categoryView,
				R.id.promo_category_to_find_textview)).setTextColor(color);

		// The same category color tints the total, the "to find" text, the divider and the block
		// background.
		ViewHelper.find(categoryView, R.id.promo_category_divider_view)
				.setBackgroundColor(color);
		ViewHelper.find(categoryView, R.id.promo_category_root_layout)
				.setBackgroundColor(color);

		((ImageView) ViewHelper.find(categoryView,
				R.id.promo_category_imageview)).setImageDrawable(bg);
		// One listener serves both the find-all layout and its button, and opens the promo list
		// with no arguments.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((HomeSlidingMenuActivity) getActivity()).switchContent(
						Manager.getActivityFactory().getFragmentFor(
								ActivityFactory.ActivityType.PromoFragment, null),
						2);
			}
		};

		ViewHelper.setOnClick(categoryView,
				R.id.promo_category_find_all_layout, listener);
		ViewHelper.setOnClick(categoryView,
				R.id.promo_category_find_all_button, listener);

		return categoryView;
	}

	/**
	 * With no favorite shop the header keeps the texts from the layout.
	 */
	private void setFavoriteShop() {
		Shop favoriteShop = MSSApplication.retrieveFavoriteShop();
		if (favoriteShop != null) {
			ViewHelper.setText(getActivity(),
					R.id.promo_category_shop_favorite_textview,
					favoriteShop.getName());
			ViewHelper.setText(getActivity(),
					R.id.promo_category_shop_favorite_subtext_textview,
					getString(R.string.shop_is_your_favorite_shop));
			ViewHelper.setText(getActivity(),
					R.id.promo_category_shop_favorite_change_button,
					getString(R.string.shop_change_shop));
		}
	}

	/**
	 * The sliding menu is only reachable when the host is a HomeSlidingMenuActivity; other hosts
	 * are left alone.
	 */
	private void showAboveView() {
		if (getActivity() instanceof HomeSlidingMenuActivity) {
			((HomeSlidingMenuActivity) getActivity()).getSlidingMenu()
					.showContent();
		}
	}

}
