/*
 * Binds one promotion to promo_row: the thumbnail through Picasso, the brand, title and validity
 * dates, then the discount visuals from ShopHelper. If ShopHelper builds a discount view for the
 * promo converted to a wishlist item, that view replaces the price; otherwise the price stays
 * visible. A toggle button shows and edits whether the converted item is in the current wishlist,
 * and wishlist listeners are notified after each change. A tap on the row is passed back to the
 * adapter. The wishlist service is taken once from the service factory when the dto is built.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ConverterHelper;
import com.jalvefen.smartbip.android.helpers.ShopHelper;
import com.jalvefen.smartbip.android.models.Promo;
import com.jalvefen.smartbip.android.models.wishlist.WishlistBaseItem;
import com.jalvefen.smartbip.android.services.wishlist.PromoToWishlistItemConverter;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;
import com.jalvefen.smartbip.android.ui.widgets.OutlineTextView;
import com.squareup.picasso.Picasso;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

public class PromoDto extends AbstractDto<Promo> {

    private static final long serialVersionUID = -4968706356370030462L;

    protected final WishlistService wishlistService;


    public PromoDto(Promo object) {
        super(object);
        this.wishlistService = Manager.getServiceFactory().getWishlistService();
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public View createView(Context context, SimpleDtoAdapter<Promo, AbstractDto<Promo>> adapter) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.promo_row, null);
        return view;
    }

    @Override
    public void fillView(Context context, final View view, int position, final SimpleDtoAdapter<Promo, AbstractDto<Promo>> adapter) {

        Picasso.with(context).load(getItem().getThumbUrl())
                .placeholder(R.drawable.loading_image_placeholder)
                .into((ImageView) view.findViewById(R.id.promo_imageview));

        // The brand strip gets the dark menu colour only when the brand is non-null and non-empty;
        // otherwise it is transparent, so a missing brand leaves no visible band.
        String brand = getItem().getBrand();
        ((TextView) view.findViewById(R.id.promo_brand_textview)).setBackgroundColor(
                brand != null && !brand.equals("") ?
                        context.getResources().getColor(R.color.dark_gray_menu) :
                        context.getResources().getColor(android.R.color.transparent));
        ((TextView) view.findViewById(R.id.promo_brand_textview)).setText(brand);
        ((TextView) view.findViewById(R.id.promo_title_textview)).setText(getItem().getTitle());
        ((TextView) view.findViewById(R.id.promo_validity_textview)).setText(
                String.format(context.getString(R.string.promo_date_interval),
                        ConverterHelper.formatDatetimeDayMonth(getItem().getStart()),
                        ConverterHelper.formatDatetimeDayMonth(getItem().getEnd())));

        OutlineTextView price = (OutlineTextView) view.findViewById(R.id.promo_price_textview);
        ImageView label = (ImageView) view.findViewById(R.id.promo_label_imageview);
        ImageView labelNectar = (ImageView) view.findViewById(R.id.promo_label_nectar_imageview);
        LinearLayout tuaDiscountContainer = (LinearLayout) view.findViewById(R.id.tua_discount_type_container);

        ShopHelper.setDiscountLayoutPromo(context, price, label, labelNectar, getItem());

        // The container and the price are reset on every bind before the discount view is checked,
        // because a reused row may still hold a view added for another promo.
        tuaDiscountContainer.setVisibility(View.GONE);
        tuaDiscountContainer.removeAllViews();
        price.setVisibility(View.VISIBLE);
        final View v = ShopHelper.prepareTuaDiscountView(context, PromoToWishlistItemConverter.convert(getItem()));
        if (v != null) {
            price.setVisibility(View.GONE);
            tuaDiscountContainer.setVisibility(View.VISIBLE);
            tuaDiscountContainer.addView(v);
        }

        ToggleButton inListButton = (ToggleButton) view.findViewById(R.id.promo_inlist_button);
        // The toggle starts checked when the service reports the converted item is in the current
        // list.
        final WishlistBaseItem item = PromoToWishlistItemConverter.convert(getItem());
        inListButton.setChecked(wishlistService.isItemInCurrentList(item));
        inListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle has already flipped when onClick runs, so isChecked gives the new
                // state: checked adds the item and unchecked removes it.
                if (((ToggleButton) v).isChecked()) {
                    wishlistService.addItemToCurrentList(item);
                } else {
                    wishlistService.removeItemToCurrentList(item);
                }
                wishlistService.notifyEditWishlistListeners();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps go through the adapter's performClick with this dto and the row view,
                // so this needs a non-null adapter.
                adapter.performClick(PromoDto.this, view);
            }
        });
    }


}
