/*
 * Binds one shopping-list item to a list row. createView inflates the row layout and tags it.
 * fillView copies the description, code text and amount into the row and wires the delete,
 * in-basket and favorite controls. Edit mode is read from the listener on each fill and decides
 * whether the row shows the delete and favorite controls or the in-basket checkbox. The listener
 * is held only weakly; once it is gone, rows render as not in edit mode and clicks change nothing
 * outside the item.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.smartlist.SmartlistItem;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

import java.lang.ref.WeakReference;

public class SmartlistItemDto extends AbstractDto<SmartlistItem> {

	private static final long serialVersionUID = -76843513431204726L;

	/**
	 * A weak reference, so the row object does not keep the listener alive; every use checks both
	 * the reference and its target for null.
	 */
	private WeakReference<ShoplistItemDtoListener> listener;

	public void setListener(ShoplistItemDtoListener listener) {
		this.listener = new WeakReference<ShoplistItemDtoListener>(listener);
	}

	private boolean isInShop;

	public SmartlistItemDto(SmartlistItem item) {
		super(item);
	}

	/**
	 * isInShop limits which items the user may tick by hand; the one-argument constructor leaves
	 * it false and sets no listener.
	 */
	public SmartlistItemDto(SmartlistItem item, ShoplistItemDtoListener listener, boolean isInShop) {
		super(item);
		this.setListener(listener);
		this.isInShop = isInShop;
	}


	@Override
	public int getId() {
		return 0;
	}

	@Override
	public int getViewTag() {
		return 1;
	}

	@Override
	public View createView(Context ctx,
			SimpleDtoAdapter<SmartlistItem, AbstractDto<SmartlistItem>> adapter) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.smartlist_row, null);
		// The tag value 1 marks this view as a plain item row; section rows use 2.
		view.setTag(getViewTag());
		return view;
	}

	@Override
	public void fillView(final Context ctx, final View row, int position,
			final SimpleDtoAdapter<SmartlistItem, AbstractDto<SmartlistItem>> adapter) {

		// Stays false when no listener was set or it has been collected.
		boolean isEditMode = false;
		if (this.listener != null && this.listener.get() != null)
			isEditMode = this.listener.get().isEditMode();

		TextView tv_description = (TextView) row
				.findViewById(R.id.shoplist_item_description_textview);
		tv_description.setText(this.getItem().getDescription());

		TextView tv_description2 = (TextView) row
				.findViewById(R.id.shoplist_item_description2_textview);
		tv_description2.setText(item.codeViewed(ctx));

		TextView tv_amount = (TextView) row.findViewById(R.id.shoplist_item_amount_textview);
		tv_amount.setText(Integer.toString(this.getItem().getAmount()));

		ImageButton ib_delete = (ImageButton)row.findViewById(R.id.shoplist_item_delete_button);
		ib_delete.setVisibility(isEditMode?View.VISIBLE:View.GONE);
		ib_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && listener.get() != null)
					listener.get().onDeleteClick(getItem());
			}
		});

		final CheckBox boughtCheckBox = (CheckBox) row.findViewById(R.id.shoplist_item_bought_checkbox);
		// The checkbox is shown in the opposite mode to the delete and favorite buttons, so a row
		// shows one set or the other.
		boughtCheckBox.setVisibility(isEditMode?View.GONE:View.VISIBLE);
		boughtCheckBox.setChecked(this.getItem().isInBasket());
		// Ticking is always allowed for category-code or UUID-code items, and for other items only
		// outside the shop. For example, an item with neither code and isInShop true gets a
		// disabled checkbox.
		boughtCheckBox.setEnabled(this.getItem().isCategoryCode() || this.getItem().isCodeUUID() || !isInShop);
		boughtCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The item is updated before the listener is told, so the callback already sees
				// the new basket state.
				getItem().setInBasket(boughtCheckBox.isChecked());
				if (listener != null && listener.get() != null)
					listener.get().onInBasketToggle(getItem(), boughtCheckBox.isChecked());
			}
		});

		final ToggleButton tb_favorite = (ToggleButton)row.findViewById(R.id.shoplist_item_favorite_button);
		tb_favorite.setVisibility(isEditMode?View.VISIBLE:View.GONE);
		tb_favorite.setChecked(this.getItem().isFavorite());
		tb_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null && listener.get() != null)
					listener.get().onFavoriteToggle(getItem(), tb_favorite.isChecked());
			}
		});

	}

	public interface ShoplistItemDtoListener {

		boolean isEditMode();

		void onDeleteClick(SmartlistItem toDelete);

		void onInBasketToggle(SmartlistItem item, boolean inBasket);

		void onFavoriteToggle(SmartlistItem item, boolean isFavorite);

	}
}
