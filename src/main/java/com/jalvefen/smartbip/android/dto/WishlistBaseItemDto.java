/*
 * Shared base for wish-list item rows. It holds the edit-mode listener given at construction, an
 * optional edit-wish listener for add, remove and check actions, and the strike-through helper.
 * Its own createView returns null and its fillView does nothing; the generic and promo subclasses
 * supply both.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.jalvefen.smartbip.android.models.wishlist.WishlistBaseItem;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

public class WishlistBaseItemDto extends AbstractDto<WishlistBaseItem> {

	private static final long serialVersionUID = 3262030893915903823L;
	protected static final String TAG = WishlistBaseItemDto.class.getSimpleName();

	/**
	 * Optional; subclasses test it for null before every callback, so without it clicks only
	 * change the row itself.
	 */
	protected OnEditWishListener listener = null;
	protected onToggleEditModeListener toggleListener = null;

	public WishlistBaseItemDto(WishlistBaseItem item, onToggleEditModeListener listener) {
		super(item);
		this.toggleListener = listener;
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public int getViewTag() {
		return 1;
	}

	public void setEditWishListener(OnEditWishListener listener) {
		this.listener = listener;
	}

	protected void strikeWish(TextView textView, boolean isCheck){
		// Only the strike-through bit changes. If the flags hold that bit and isCheck is false,
		// ANDing with its complement clears just that bit; if isCheck is true, OR sets it. Other
		// paint flags stay as they were.
		textView.setPaintFlags(!isCheck ? textView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG) : textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	@Override
	public View createView(Context ctx, SimpleDtoAdapter<WishlistBaseItem, AbstractDto<WishlistBaseItem>> adapter) {
		return null;
	}

	@Override
	public void fillView(Context ctx, View view, int position, SimpleDtoAdapter<WishlistBaseItem, AbstractDto<WishlistBaseItem>> adapter) {
	}

	public interface onToggleEditModeListener {
		boolean isEditMode();

		void toggleEditMode();
	}

	public interface OnEditWishListener {
		void onAddListener(WishlistBaseItem item);

		void onRemoveListener(WishlistBaseItem item);

		void onCheckListener(WishlistBaseItem item, boolean isCheck);
	}

}
