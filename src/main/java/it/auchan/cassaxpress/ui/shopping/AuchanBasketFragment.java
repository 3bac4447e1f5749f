/*
 * Customizes the basket page of the shopping container. setupActionBar rebuilds the activity's
 * shared action bar with a close button that asks the container to cancel the current shopping and
 * an info button that opens a help dialog, then calls setupSubHeader, whose click sends the
 * container back to page 0. refreshLastShoppedItem reads the session's last command and last item
 * and fills a panel that reports the last add or removal. The panel is hidden when either value is
 * null.
 */
package it.auchan.cassaxpress.ui.shopping;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.ShoppedItem;
import com.jalvefen.smartbip.android.ui.ShoppingContainerActivity;
import com.jalvefen.smartbip.android.ui.fragments.BasketFragment;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;

import it.app3.android.libs.helpers.ResourcesHelper;
import it.auchan.cassaxpress2.R;

public class AuchanBasketFragment extends BasketFragment {

	@Override
	public void setupActionBar() {
		// Each rebuild of the bar also puts the adapter back out of edit mode.
		adapter.setEditMode(false);

		ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.actionbar);
		// The bar is found through the activity, not this fragment's view, so the old left and
		// right buttons are removed before new ones are created.
		actionBar.removeLeftButton();
		actionBar.createLeftButton(R.drawable.ic_close, new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ShoppingContainerActivity) getActivity()).askForCancelCurrentShopping();
			}

		});
		actionBar.removeRightButton();
		actionBar.createRightButton(R.drawable.ic_information, new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = ResourcesHelper.readTextRawResource(getResources(), R.raw.help);
				// If the raw help resource yields null, the click does nothing. The base URL lets
				// the HTML load its stylesheet from the help-css asset folder.
				if (content != null) {
					DialogHelper.showHTMLDialog(getActivity(), AuchanBasketFragment.this.getString(R.string.help), content, getActivity()
							.getString(R.string.close), null, "file:///android_asset/help-css/", null);
				}
			}

		});
		// Rebuilding the bar always reapplies the sub-header as well.
		setupSubHeader();
	}
	
	@Override
	public void setupSubHeader() {
		ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.actionbar);
		actionBar.setSubHeader(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With any other host activity the click is ignored instead of failing on the
				// cast.
				if (getActivity() instanceof ShoppingContainerActivity) {
					((ShoppingContainerActivity) getActivity()).setCurrentPage(0);
				}
			}
		}, R.drawable.shopping_header_basket, null);
	}
	
	@Override
	protected void refreshLastShoppedItem() {
		// Refresh last added/removed product panel
		String command = shoppingService.getSession().getLastShopCommand();
		ShoppedItem item = shoppingService.getSession().getLastShoppedItem();
		if (command != null && item != null) {
			ViewHelper.setVisible(getActivity(), R.id.basket_last_item_layout, true);
			// Only the exact command "store" counts as an addition. Any other non-null command
			// gets the removal title and background.
			if ("store".equals(command)) {
				ViewHelper.setText(getActivity(), R.id.basket_last_item_title, getString(R.string.last_item_added_to_basket));
				ViewHelper.find(getActivity(), R.id.basket_last_item_layout).setBackgroundColor(
						getResources().getColor(R.color.last_item_add_background_color));
			} else {
				ViewHelper.setText(getActivity(), R.id.basket_last_item_title, getString(R.string.last_item_removed_from_basket));
				ViewHelper.find(getActivity(), R.id.basket_last_item_layout).setBackgroundColor(
						getResources().getColor(R.color.last_item_del_background_color));
			}
			ViewHelper.setText(getActivity(), R.id.basket_last_item_description, item.getDescription());
			ViewHelper.setText(getActivity(), R.id.basket_last_item_price, FormatterHelper.formatPrice(getActivity(), item.getItemGrossPrice()));
			String promoDiscount = item.getMessage_PromoDiscount();
			// A null or empty promo message hides the promo view. It is hidden explicitly so text
			// left over from a previous item does not stay on screen.
			if (promoDiscount != null && promoDiscount.length() > 0) {
				ViewHelper.setVisible(getActivity(), R.id.basket_last_item_promo, true);
				ViewHelper.setText(getActivity(), R.id.basket_last_item_promo, promoDiscount);
			} else {
				ViewHelper.setVisible(getActivity(), R.id.basket_last_item_promo, false);
			}
		} else {
			ViewHelper.setVisible(getActivity(), R.id.basket_last_item_layout, false);
		}
	}
	
}
