/*
 * Fills a generic wish row with the item name, its suggestion count and a checkbox whose state
 * comes from the wish-list service. In normal mode the checkbox is shown, the title is struck
 * through when checked, and a row tap opens the item through the adapter if it has suggestions.
 * Edit mode shows the delete button instead and drops those handlers. Check and delete actions go
 * to the optional edit-wish listener.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.wishlist.WishlistBaseItem;
import com.jalvefen.smartbip.android.models.wishlist.WishlistGenericItem;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

public class WishlistGenericItemDto extends WishlistBaseItemDto {

	private static final long serialVersionUID = 8641516976654163955L;
	protected static final String TAG = WishlistGenericItemDto.class.getSimpleName();
	protected final WishlistService wishlistService = Manager.getServiceFactory().getWishlistService();

	/**
	 * When true, the checkbox stays hidden even outside edit mode; only its setter changes it.
	 */
	private boolean isSuggestionDisplayed = false;
	public WishlistGenericItemDto(WishlistBaseItem item, WishlistBaseItemDto.onToggleEditModeListener listener) {
		super(item, listener);
	}

	public boolean isSuggestionDisplayed() {
		return isSuggestionDisplayed;
	}

	public void setSuggestionDisplayed(boolean isSuggestionDisplayed) {
		this.isSuggestionDisplayed = isSuggestionDisplayed;
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public int getViewTag() {
		return 2;
	}

	@Override
	public View createView(Context ctx, SimpleDtoAdapter<WishlistBaseItem, AbstractDto<WishlistBaseItem>> adapter) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.wish_generic_row, null);
		view.setTag(getViewTag());
		return view;
	}

	@Override
	public void fillView(final Context ctx, final View view, int position, final SimpleDtoAdapter<WishlistBaseItem, AbstractDto<WishlistBaseItem>> adapter) {
		// The stored item must be a WishlistGenericItem, or this cast throws ClassCastException.
		final WishlistGenericItem item = (WishlistGenericItem) this.getItem();

		boolean isEditMode = false;
		if (this.toggleListener != null)
			isEditMode = this.toggleListener.isEditMode();

		final TextView titleTextview = (TextView) view.findViewById(R.id.wish_generic_row_title_textview);
		TextView suggestionsCountTextview = (TextView) view.findViewById(R.id.wish_generic_row_suggestions_count_textview);
		final Button trashImageview = (Button) view.findViewById(R.id.wish_generic_row_trash_imageview);
		final CheckBox checkbox = (CheckBox) view.findViewById(R.id.wish_generic_row_checkbox);


		titleTextview.setText(item.getName());

		suggestionsCountTextview.setText(Integer.toString(item.getSuggestions().size()));

		// The checked state comes from the service rather than the item, and the title strike is
		// reset to match on every fill.
		boolean isCheck = wishlistService.isItemCheck(item);
		checkbox.setChecked(isCheck);
		strikeWish(titleTextview, isCheck);

		// Example: outside edit mode but with suggestions displayed, the checkbox is hidden.
		checkbox.setVisibility(!isEditMode && !isSuggestionDisplayed?View.VISIBLE:View.GONE);
		trashImageview.setVisibility(View.GONE);
		trashImageview.setVisibility(isEditMode?View.VISIBLE:View.GONE);
		trashImageview.setText(ctx.getString(R.string.delete).toUpperCase());

		checkbox.setOnClickListener(isEditMode?null:new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The strike follows the new checkbox state before the listener hears of it, so
				// the row changes even when no listener is set.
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

		view.setOnClickListener(isEditMode? null: new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row with no suggestions ignores taps; otherwise the adapter receives this DTO
				// and the clicked row.
				if (!item.getSuggestions().isEmpty()) {
					adapter.performClick(WishlistGenericItemDto.this, view);
				}
			}
		});
	}
}
