/*
 * Renders a basket row for a ShoppedItem: description, element count and line total, each written
 * through ViewHelper. A delete button appears only in edit mode and passes its tap to the
 * adapter's performClick together with this dto.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.ShoppedItem;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

/**
 * ShoppedItemDto
 * 
 */
public class ShoppedItemDto extends AbstractDto<ShoppedItem> {
	private static final long serialVersionUID = -76843513431204726L;

    /**
     * Constructor
     * 
     * @param item the dto item
     */
    public ShoppedItemDto(ShoppedItem item) {
        super(item);
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#getId()
     */
    @Override
    public int getId() {
        // Returns 0 for every item.
        return 0;
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#createView(android.content.Context, it.app3.android.libs.domain.adapters.SimpleDtoAdapter)
     */
    @Override
    public View createView(Context context, SimpleDtoAdapter<ShoppedItem, AbstractDto<ShoppedItem>> adapter) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.basket_list_row, null);

        return view;
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#fillView(android.content.Context, android.view.View, int, it.app3.android.libs.domain.adapters.SimpleDtoAdapter)
     */
    @Override
    public void fillView(Context context, View view, int position, SimpleDtoAdapter<ShoppedItem, AbstractDto<ShoppedItem>> adapter) {
        ShoppedItem item = getItem();

        ViewHelper.setText(view, R.id.basket_item_description_textview, item.getDescription());
        // The element count is shown as decimal text.
        ViewHelper.setText(view, R.id.basket_item_amount_textview, Integer.toString(item.getElementsNumber()));
        // The total is the unit net price times the element count, formatted by FormatterHelper.
        // For example, a price of 2 with 3 elements gives 6 before formatting.
        ViewHelper.setText(view, R.id.basket_item_price_textview, FormatterHelper.formatPrice(context, item.getItemNetPrice() * item.getElementsNumber()));        
        // In edit mode the row's delete button hands its click to the adapter's listener.
        View deleteButton = view.findViewById(R.id.basket_item_delete_button);
        // Outside edit mode the button is GONE, and a GONE view gets no taps, so attaching the
        // listener regardless causes no extra clicks.
        deleteButton.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this dto and the tapped view, so the handler knows which row's button was
                // pressed.
                adapter.performClick(ShoppedItemDto.this, v);
            }
        });
    }
}
