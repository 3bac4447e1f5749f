/*
 * Placeholder variant of ShopAdviceDto. It inflates a separate layout, and its fillView only
 * clears the row's click listener, so none of the parent's header or type-section logic runs.
 * Because it is a subclass, the parent's cast of the previous row still accepts it. It also
 * inherits the parent's item-based equals.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.shop.ShopAdvice;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

/**
 * ShopAdviceEmptyDto
 * 
 */
public class ShopAdviceEmptyDto extends ShopAdviceDto {
	private static final long serialVersionUID = 8484112513196146890L;
    /** TAG */
    protected static final String TAG = ShopAdviceEmptyDto.class.getSimpleName();

    /**
     * Constructor
     * 
     * @param item
     *            the dto item
     */
    public ShopAdviceEmptyDto(ShopAdvice item, boolean inMultipleDto) {
        super(item, inMultipleDto);
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#getId()
     */
    @Override
    public int getId() {
        // Returns 0 for every instance, like the parent.
        return 0;
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#createView(android.content.Context,
     *      it.app3.android.libs.domain.adapters.SimpleDtoAdapter)
     */
    @Override
    public View createView(Context context, SimpleDtoAdapter<ShopAdvice, AbstractDto<ShopAdvice>> adapter) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // A different layout from the parent's, so the parent's view ids are not filled in here.
        View view = inflater.inflate(R.layout.shop_advice_fake_dto, null);

        return view;
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#fillView(android.content.Context,
     *      android.view.View, int,
     *      it.app3.android.libs.domain.adapters.SimpleDtoAdapter)
     */
    @Override
    public void fillView(Context context, View view, int position, SimpleDtoAdapter<ShopAdvice, AbstractDto<ShopAdvice>> adapter) {
        // Clears any click listener left on this view, so a tap on the placeholder triggers no
        // handler.
        view.setOnClickListener(null);
    }
}
