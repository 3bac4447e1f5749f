/*
 * Extends SmartlistItemDto to show a history row: a description, the text from codeViewed, an
 * optional add button and a favourite toggle. Taps go to a weakly held listener, not to the
 * adapter, and are ignored when no live listener exists. createView inflates its own layout and
 * tags the view with getViewTag, which returns 3 here. The chosen constructor decides whether a
 * listener is set and whether the add button is hidden.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.smartlist.SmartlistItem;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

import java.lang.ref.WeakReference;

/**
 * SmartlistHistoryItemDto
 * 
 */
public class SmartlistHistoryItemDto extends SmartlistItemDto {
    private static final long serialVersionUID = 8619141322142321077L;
    
    public interface ShoplistHistoryItemDtoListener {
        void onAddClick(SmartlistItem smartlistItem);

        void onFavoriteToggle(SmartlistItem smartlistItem, boolean favorite);
    }

    /**
     * Stays null with the one-argument constructor until setListener is called, so every use
     * checks both the field and get().
     */
    private WeakReference<ShoplistHistoryItemDtoListener> listener;
    /**
     * Defaults to false, so only the three-argument constructor can hide the add button.
     */
    private boolean hideAddButton;

    public void setListener(ShoplistHistoryItemDtoListener listener) {
        this.listener = new WeakReference<SmartlistHistoryItemDto.ShoplistHistoryItemDtoListener>(listener);
    }

    public SmartlistHistoryItemDto(SmartlistItem item) {
        super(item);
    }

    public SmartlistHistoryItemDto(SmartlistItem item, ShoplistHistoryItemDtoListener listener) {
        super(item);

        setListener(listener);
    }

    public SmartlistHistoryItemDto(SmartlistItem item, ShoplistHistoryItemDtoListener listener, boolean hideAddButton) {
        super(item);

        setListener(listener);

        this.hideAddButton = hideAddButton;
    }

    @Override
    public int getViewTag() {
        // The value 3 is also stored as the view's tag in createView.
        return 3;
    }
    
    @Override
    public View createView(Context context, SimpleDtoAdapter<SmartlistItem, AbstractDto<SmartlistItem>> adapter) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.smartlist_history_row, null);

        // Tags the new view with the same value getViewTag returns, 3.
        view.setTag(getViewTag());
        
        return view;
    }

    @Override
    public void fillView(Context context, View view, int position, SimpleDtoAdapter<SmartlistItem, AbstractDto<SmartlistItem>> adapter) {
        TextView descriptionTextView = (TextView) view.findViewById(R.id.shoplist_item_description_textview);
        descriptionTextView.setText(getItem().getDescription());

        TextView description2TextView = (TextView) view.findViewById(R.id.shoplist_item_description2_textview);
        description2TextView.setText(getItem().codeViewed(context));

        ImageButton addButton = (ImageButton) view.findViewById(R.id.shoplist_item_add_button);
        
        // When hidden, no click listener is attached to the add button at all.
        if (hideAddButton) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.get() != null) {
                        listener.get().onAddClick(getItem());
                    }
                }
            });
        }

        final ToggleButton favoriteButton = (ToggleButton) view.findViewById(R.id.shoplist_item_favorite_button);
        // The toggle starts from the item's stored favourite flag; this method never changes the
        // item itself.
        favoriteButton.setChecked(getItem().isFavorite());
        // A ToggleButton flips its checked state before onClick runs, so isChecked() here gives
        // the new value sent to onFavoriteToggle.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && listener.get() != null) {
                    listener.get().onFavoriteToggle(getItem(), favoriteButton.isChecked());
                }
            }
        });
    }
}
