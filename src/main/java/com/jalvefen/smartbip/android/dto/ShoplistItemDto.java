/*
 * Renders a shopping-list item whose controls switch with the adapter's edit mode. In edit mode
 * the grabber icon and delete button show; otherwise the amount and the bought checkbox show. A
 * tap on the checkbox first writes its new state into the item, then forwards the click to the
 * adapter. A tap on the delete button only forwards the click. Both pass this dto and the tapped
 * view to adapter.performClick.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.ShoplistItem;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

/**
 * ShoplistItemDto
 * 
 */
public class ShoplistItemDto extends AbstractDto<ShoplistItem> {
	private static final long serialVersionUID = -76843513431204726L;
    /**
     * Constructor
     * 
     * @param item
     *            the dto item
     */
    public ShoplistItemDto(ShoplistItem item) {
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
     * @see it.app3.android.libs.ui.dto.AbstractDto#createView(android.content.Context,
     *      it.app3.android.libs.domain.adapters.SimpleDtoAdapter)
     */
    @Override
    public View createView(Context context, SimpleDtoAdapter<ShoplistItem, AbstractDto<ShoplistItem>> adapter) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.shoplist_row, null);

        return view;
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#fillView(android.content.Context,
     *      android.view.View, int,
     *      it.app3.android.libs.domain.adapters.SimpleDtoAdapter)
     */
    @Override
    public void fillView(Context context, View view, int position, final SimpleDtoAdapter<ShoplistItem, AbstractDto<ShoplistItem>> adapter) {
        ImageView grabberIcon = (ImageView) view.findViewById(R.id.shoplist_item_grabber_icon);
        // The grabber shows only in edit mode, the opposite of the amount and checkbox below.
        grabberIcon.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);

        TextView descriptionTextView = (TextView) view.findViewById(R.id.shoplist_item_description_textview);
        descriptionTextView.setText(getItem().getDescription());

        TextView amountTextView = (TextView) view.findViewById(R.id.shoplist_item_amount_textview);
        // The amount is converted to a String first, because TextView.setText with an int reads it
        // as a resource id, not as a number.
        amountTextView.setText(Integer.toString(getItem().getAmount()));
        amountTextView.setVisibility(adapter.isEditMode() ? View.GONE : View.VISIBLE);

        final CheckBox boughtCheckBox = (CheckBox) view.findViewById(R.id.shoplist_item_bought_checkbox);
        // The checkbox is reset from the item on each fill, so it shows the stored state rather
        // than a leftover one.
        boughtCheckBox.setChecked(getItem().isInBasket());
        boughtCheckBox.setVisibility(adapter.isEditMode() ? View.GONE : View.VISIBLE);
        // The listener is replaced on each fill, so it always updates the item this dto wraps.
        boughtCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is updated before performClick, so whatever handles the click already
                // sees the new in-basket value.
                getItem().setInBasket(boughtCheckBox.isChecked());
                
                adapter.performClick(ShoplistItemDto.this, v);
            } 
        });

        ImageButton deleteButton = (ImageButton) view.findViewById(R.id.shoplist_item_delete_button);
        // The delete button shows only in edit mode.
        deleteButton.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.performClick(ShoplistItemDto.this, v);
            }
        });
    }
}
