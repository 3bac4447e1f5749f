/*
 * Fills a promo or suggestion wish row with the item name, its checked state from the wish-list
 * service, a quantity, a thumbnail loaded by Picasso and a price or discount layout built by
 * ShopHelper. The item type picks the controls. PROMO rows get a checkbox, a quantity, a delete
 * button in edit mode and a row tap forwarded to the adapter. SUGGESTION rows get only an add
 * button. Check, remove and add actions go to the optional edit-wish listener.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ShopHelper;
import com.jalvefen.smartbip.android.models.wishlist.WishlistBaseItem;
import com.jalvefen.smartbip.android.models.wishlist.WishlistPromoItem;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;
import com.jalvefen.smartbip.android.ui.widgets.OutlineTextView;
import com.squareup.picasso.Picasso;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

public class WishlistPromoItemDto extends WishlistBaseItemDto {

	private static final long serialVersionUID = 8641516976654163955L;

	protected static final String TAG = WishlistPromoItemDto.class.getSimpleName();

	protected final WishlistService wishlistService = Manager.getServiceFactory().getWishlistService();


	public WishlistPromoItemDto(WishlistBaseItem item, WishlistBaseItemDto.onToggleEditModeListener listener) {
		super(item, listener);
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public int getViewTag() {
		return 3;
	}

	@Override
	public View createView(Context ctx, SimpleDtoAdapter<WishlistBaseItem, AbstractDto<WishlistBaseItem>> adapter) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.wish_promo_row, null);
		view.setTag(getViewTag());
		return view;
	}

	@Override
	public void fillView(final Context ctx, final View view, int position, final SimpleDtoAdapter<WishlistBaseItem, AbstractDto<WishlistBaseItem>> adapter) {
		// The stored item must be a WishlistPromoItem, or this cast throws ClassCastException.
		final WishlistPromoItem item = (WishlistPromoItem) this.getItem();

		boolean isEditMode = false;
		if (this.toggleListener != null)
			isEditMode = this.toggleListener.isEditMode();

		final TextView titleTextview = (TextView) view.findViewById(R.id.wish_promo_row_title_textview);
		final Button trashImageview = (Button) view.findViewById(R.id.wish_promo_row_trash_imageview);
		final CheckBox checkbox = (CheckBox) view.findViewById(R.id.wish_promo_row_checkbox);
		final ImageView thumbImageview = (ImageView) view.findViewById(R.id.wish_promo_row_thumb_imageview);
		TextView qtyTextview = (TextView) view.findViewById(R.id.wish_promo_row_qty_textview);
		final Button addButton = (Button) view.findViewById(R.id.wish_promo_row_add_button);

		titleTextview.setText(item.getName());

		boolean isCheck = wishlistService.isItemCheck(item);
		checkbox.setChecked(isCheck);
		strikeWish(titleTextview, isCheck);

		// Visibility follows type and mode. A PROMO row outside edit mode shows the checkbox and
		// quantity; in edit mode it swaps the checkbox for the delete button. A SUGGESTION row
		// shows only the add button in either mode.
		checkbox.setVisibility(item.getType() == WishlistPromoItem.Type.PROMO && !isEditMode ? View.VISIBLE:View.GONE);
		addButton.setVisibility(item.getType() == WishlistPromoItem.Type.SUGGESTION ? View.VISIBLE:View.GONE);
		qtyTextview.setVisibility(item.getType() == WishlistPromoItem.Type.PROMO ? View.VISIBLE:View.GONE);
		qtyTextview.setText(String.valueOf(item.getQty()));


		trashImageview.setVisibility(isEditMode && item.getType() == WishlistPromoItem.Type.PROMO ? View.VISIBLE:View.GONE);

		// Null in edit mode clears any handler an earlier fill set; the checkbox is also disabled
		// in that mode.
		checkbox.setOnClickListener(isEditMode?null:new OnClickListener() {

			@Override
			public void onClick(View v) {
				strikeWish(titleTextview, checkbox.isChecked());
				if (listener != null)
					listener.onCheckListener(item, checkbox.isChecked());
			}
		});
		checkbox.setEnabled(!isEditMode);

		trashImageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onRemoveListener(item);
			}
		});
		// The add handler is wired for every type, but the button is visible only on SUGGESTION
		// rows.
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onAddListener(item);
			}
		});



		OutlineTextView price = (OutlineTextView)view.findViewById(R.id.wish_promo_row_price_textview);
		ImageView label = (ImageView)view.findViewById(R.id.wish_promo_row_promo_label_imageview);
		ImageView labelNectar = (ImageView)view.findViewById(R.id.wish_promo_row_promo_label_nectar_imageview);
		LinearLayout tuaDiscountContainer = (LinearLayout) view.findViewById(R.id.tua_discount_type_container);


		Picasso picasso = Picasso.with(ctx);
		// The placeholder shows until Picasso finishes loading the image into the thumbnail.
		picasso.load(item.getImage()).placeholder(R.drawable.loading_image_placeholder).into(thumbImageview);


		ShopHelper.setDiscountLayoutPromo(ctx, price, label, labelNectar, item);

		// The container is emptied and hidden on every fill so that a discount view added by an
		// earlier fill of this view is not left behind.
		tuaDiscountContainer.setVisibility(View.GONE);
		tuaDiscountContainer.removeAllViews();

		price.setVisibility(View.VISIBLE);
		// When ShopHelper returns a discount view, it replaces the price; a null result keeps the
		// price shown and the container hidden.
		View tuaDiscountView = ShopHelper.prepareTuaDiscountView(ctx, item);
		if (tuaDiscountView!=null) {
			price.setVisibility(View.GONE);

			tuaDiscountContainer.setVisibility(View.VISIBLE);
			tuaDiscountContainer.addView(tuaDiscountView);
		}


		if (item.getType() == WishlistPromoItem.Type.PROMO) {
			view.setOnClickListener(isEditMode?null:new OnClickListener() {
				@Override
				public void onClick(View v) {
					adapter.performClick(WishlistPromoItemDto.this, view);
				}
			});
		} else if(item.getType() == WishlistPromoItem.Type.SUGGESTION){
			// Suggestion rows drop any row click an earlier fill set, so only their add button
			// reacts.
			view.setOnClickListener(null);
		}
	}
}
