/*
 * Renders one Shop as a list row. createView inflates the row layout. fillView then colours the
 * background by the parity of the position and fills in the shop name, the province and a position
 * text built by ShopHelper.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ShopHelper;
import com.jalvefen.smartbip.android.models.shop.Shop;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

/**
 * ShopDto
 * 
 */
public class ShopDto extends AbstractDto<Shop> {
	private static final long serialVersionUID = -4082031474685286755L;
    /** TAG */
    protected static final String TAG = ShopDto.class.getSimpleName();

    /**
     * Constructor
     * 
     * @param item
     *            the dto item
     */
    public ShopDto(Shop item) {
        super(item);
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#getId()
     */
    @Override
    public int getId() {
        // Every instance returns 0, so the id does not identify the shop.
        return 0;
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#createView(android.content.Context,
     *      it.app3.android.libs.domain.adapters.SimpleDtoAdapter)
     */
    @Override
    public View createView(Context context, SimpleDtoAdapter<Shop, AbstractDto<Shop>> adapter) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.shop_row, null);

        return view;
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#fillView(android.content.Context,
     *      android.view.View, int,
     *      it.app3.android.libs.domain.adapters.SimpleDtoAdapter)
     */
    @Override
    public void fillView(Context context, View view, int position, SimpleDtoAdapter<Shop, AbstractDto<Shop>> adapter) {
        Shop shop = getItem();

        View backgroundLayout = view.findViewById(R.id.shop_row_layout);
        // Positions 1, 3, 5 use shop_even_background and positions 0, 2, 4 use
        // shop_odd_background, so neighbouring rows always get different colours.
        if (position % 2 == 1) {
            // The colour is read again from resources on each fill, so it follows the current
            // resource configuration.
            backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.shop_even_background));
        } else {
            backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.shop_odd_background));
        }
        
        ((TextView) view.findViewById(R.id.shop_row_name_textview)).setText(shop.getName() + " (" + shop.getProvince() + ")");
        ((TextView) view.findViewById(R.id.shop_row_position_textview)).setText(ShopHelper.getPosition(shop, context));
    }
}
