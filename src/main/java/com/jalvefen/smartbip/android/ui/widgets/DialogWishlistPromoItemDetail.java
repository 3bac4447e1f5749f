/*
 * Shows a wishlist promo item in a dialog where the user can change its quantity or delete it from
 * the current list. fillPromoHeaderData writes the item's quantity into the quantity text and
 * parses it back into qty. The plus and minus buttons then move qty within 1 to 99 through
 * modifyQty. dismiss compares qty with the quantity saved at construction and, when they differ,
 * sets it on the item and asks WishlistService to update the list. Deleting after confirmation
 * removes the item and closes through the parent dismiss, so no update follows the removal.
 */
package com.jalvefen.smartbip.android.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ShopHelper;
import com.jalvefen.smartbip.android.models.wishlist.WishlistPromoItem;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;
import com.squareup.picasso.Picasso;

public class DialogWishlistPromoItemDetail extends Dialog {
	/**
	 * Operation codes for modifyQty; any other value leaves qty unchanged and only rewrites the
	 * text.
	 */
	private static final int OPERATION_ADD = 0;
	private static final int OPERATION_SUB = 1;

	/**
	 * Fetched from the service factory once for each dialog, when the dialog is constructed.
	 */
	protected final WishlistService wishlistService = Manager.getServiceFactory().getWishlistService();

	private Activity activity;
	private WishlistPromoItem item;
	/**
	 * The quantity being edited; it is null until onCreate runs fillPromoHeaderData.
	 */
	private Integer qty;
	/**
	 * The item's quantity at construction; dismiss compares it with qty to decide whether to save.
	 */
	private Integer qtyOld;

	public DialogWishlistPromoItemDetail(Activity activity, WishlistPromoItem item) {
		super(activity);
		this.activity = activity;
		this.item = item;
		qtyOld = item.getQty();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wish_detail_promo_dialog);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The quantity header is shown in place of the add-in-list header, because this dialog
		// edits an item that is already in the list.
		findViewById(R.id.promo_header_detail_quantity_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.promo_detail_header_add_in_list_layout).setVisibility(View.GONE);

		//Buttons
		findViewById(R.id.add_qty_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyQty(OPERATION_ADD);
			}
		});

		findViewById(R.id.remove_qty_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyQty(OPERATION_SUB);
			}
		});

		findViewById(R.id.promo_detail_trash_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showDialog(activity,
						getContext().getString(R.string.wishlist_confirm_delete_product),
						getContext().getString(R.string.delete),
						getContext().getString(R.string.cancel),
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									wishlistService.removeItemToCurrentList(item);
									// Calls Dialog.dismiss directly and bypasses the override, so
									// an item that was just removed is not then updated with a
									// changed quantity.
									DialogWishlistPromoItemDetail.super.dismiss();
								}
							}
						});
			}
		});

		findViewById(R.id.promo_detail_confirm_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the overridden dismiss, which saves a changed quantity; back
				// presses and cancels also end in dismiss and save the same way.
				dismiss();
			}
		});

		fillPromoHeaderData();
	}

	private void fillPromoHeaderData() {
		Picasso picasso = Picasso.with(activity);
		picasso.load(item.getImage())
				.placeholder(R.drawable.loading_image_placeholder)
				.into(((ImageView) findViewById(R.id.promo_imageview)));

		OutlineTextView price = (OutlineTextView) findViewById(R.id.promo_price_textview);
		ImageView label = (ImageView) findViewById(R.id.promo_detail_label_imageview);
		ImageView labelNectar = (ImageView) findViewById(R.id.promo_detail_label_nectar_imageview);
		LinearLayout tuaDiscountContainer = (LinearLayout) findViewById(R.id.tua_discount_type_container);

		ShopHelper.setDiscountLayoutPromo(getContext(), price, label, labelNectar, item);
		View v = ShopHelper.prepareTuaDiscountView(getContext(), item);

		// When ShopHelper returns a discount view, it takes the price text's place: the price is
		// hidden and the container is shown holding that view.
		if (v != null) {
			price.setVisibility(View.GONE);
			tuaDiscountContainer.setVisibility(View.VISIBLE);
			tuaDiscountContainer.addView(v);
		}

		((TextView) findViewById(R.id.promo_brand_textview)).setText(item.getBrand());
		((TextView) findViewById(R.id.promo_title_textview)).setText(item.getName());
		((TextView) findViewById(R.id.promo_detail_description_textview)).setText(item.getDescription());
		((TextView) findViewById(R.id.promo_detail_header_quantity_textview)).setText(String.valueOf(item.getQty()));
		findViewById(R.id.promo_validity_textview).setVisibility(View.GONE);
		findViewById(R.id.promo_detail_available_textview).setVisibility(View.GONE);

		findViewById(R.id.promo_detail_confirm_layout).setVisibility(View.VISIBLE);

		TextView textView = (TextView) findViewById(R.id.promo_detail_header_quantity_textview);
		// qty is parsed back from the text just set from item.getQty, so it starts equal to the
		// item's quantity: 3 becomes "3", then 3.
		qty = Integer.parseInt(textView.getText().toString());
	}

	public void modifyQty(int operation) {
		TextView textView = (TextView) findViewById(R.id.promo_detail_header_quantity_textview);

		if (operation == OPERATION_ADD) {
			// The bounds keep qty between 1 and 99: plus does nothing at 99 and minus does nothing
			// at 1, so removing the item needs the trash button.
			if (qty < 99)
				++qty;
		} else if (operation == OPERATION_SUB) {
			if (qty > 1)
				--qty;
		}

		textView.setText(String.valueOf(qty));
	}

	@Override
	public void dismiss() {
		// Saves only when the quantity changed since construction: for example, an item at 2
		// raised to 4 gets 4 set and the current list updated.
		if (qtyOld != qty) {
			item.setQty(qty);
			wishlistService.updateItemToCurrentList(item);
		}

		super.dismiss();
	}
}
