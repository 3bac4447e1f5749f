/*
 * Binds one wish list to a row that shows its title and product count, plus a use button and a
 * delete button. Edit mode is read from the weakly held listener on each fill; it shows delete in
 * place of use and turns off the row-wide click. Clicks on use or on the row go back through the
 * adapter's performClick with this DTO, while delete goes to the listener.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.wishlist.Wishlist;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

import java.lang.ref.WeakReference;

public class WishlistDto extends AbstractDto<Wishlist> {

	private static final long serialVersionUID = -2575127655937129111L;

	/**
	 * Fetched from the service factory when each DTO is built; fillView here does not use it.
	 */
	protected final WishlistService wishlistService = Manager.getServiceFactory().getWishlistService();

	public WishlistDto(Wishlist item, WishlistEditListener listener) {
		super(item);
		this.setListener(listener);
	}

	public void setListener(WishlistEditListener listener) {
		this.listener = new WeakReference<WishlistEditListener>(listener);
	}

	private WeakReference<WishlistEditListener> listener;

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public View createView(Context ctx,
			SimpleDtoAdapter<Wishlist, AbstractDto<Wishlist>> adapter) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.wishlist_row, null);
		return view;
	}

	@Override
	public void fillView(final Context ctx, final View view, int position,
			final SimpleDtoAdapter<Wishlist, AbstractDto<Wishlist>> adapter) {
		final Wishlist wishlist = this.getItem();

		boolean isEditMode = false;
		// With no listener, or one that has been collected, the row renders in normal mode.
		if (this.listener != null && this.listener.get() != null)
			isEditMode = this.listener.get().isEditMode();

		Button useButton = (Button)view.findViewById(R.id.wishlist_row_use_button);
		useButton.setVisibility(isEditMode ? View.GONE: View.VISIBLE);

		final Button ib_delete = (Button) view
				.findViewById(R.id.wishlist_row_delete_button);
		ib_delete.setVisibility(isEditMode ? View.VISIBLE: View.GONE);
		// The label comes from the delete string resource, uppercased on each fill.
		ViewHelper.setText(view, R.id.wishlist_row_delete_button, ctx.getString(R.string.delete).toUpperCase());
		ib_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && listener.get() != null)
					listener.get().onDeleteClick(getItem());
			}
		});

		TextView tv_title = (TextView) view
				.findViewById(R.id.wishlist_row_title_textview);

		tv_title.setText(wishlist.getTitle());

		TextView tv_num_products = (TextView) view
				.findViewById(R.id.wishlist_row_num_products_textview);
		// The count is the size of the list's items formatted into the string resource, so an
		// empty list shows 0.
		tv_num_products
				.setText(String.format(
						ctx.getString(R.string.wishlist_product_number),
						wishlist.getItems().size()));

		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.performClick(WishlistDto.this, v);
			}
		};

		useButton.setOnClickListener(onClickListener);
		// Null in edit mode clears any handler an earlier fill set on this view, so tapping the
		// row then does nothing.
		view.setOnClickListener(isEditMode?null:onClickListener);

	}

	public interface WishlistEditListener {

		boolean isEditMode();

		void onDeleteClick(Wishlist wishlist);

	}

}
