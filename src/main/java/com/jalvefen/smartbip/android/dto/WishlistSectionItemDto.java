/*
 * Builds one section-header row of a wishlist list: createView inflates the row layout and tags
 * it, and fillView sets a title chosen by the section type and binds an edit toggle to the
 * toggleListener field. The toggle only mirrors and flips edit mode through that listener; the row
 * keeps no edit state of its own.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.wishlist.WishlistBaseItem;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

public class WishlistSectionItemDto extends WishlistBaseItemDto {
    private static final long serialVersionUID = -8138488077862151811L;
    protected static final String TAG = WishlistSectionItemDto.class.getSimpleName();

    /**
     * Section type codes passed to the constructor; they pick the title in fillView and are also
     * returned as the row id.
     */
    public static final int GENERIC_SECTION_TYPE_INT = 1;
    public static final int PROMO_SECTION_TYPE_INT = 2;
    public static final int SECTION_TYPE_INT = 3;

    private int type;

    public WishlistSectionItemDto(int type, WishlistBaseItem values, WishlistBaseItemDto.onToggleEditModeListener listener) {
        super(values, listener);
        this.type = type;
    }

    @Override
    public int getId() {
        // Returns the section type, so two header rows of the same type report the same id.
        return type;
    }

    @Override
    public int getViewTag() {
        return 4;
    }

    @Override
    public View createView(Context context, SimpleDtoAdapter<WishlistBaseItem, AbstractDto<WishlistBaseItem>> adapter) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.wish_section_row, null);
        view.setTag(getViewTag());
        return view;
    }

    @Override
    public void fillView(Context context, View view, int location, SimpleDtoAdapter<WishlistBaseItem, AbstractDto<WishlistBaseItem>> adapter) {
        TextView textView =  (TextView) view.findViewById(R.id.wish_section_row_textview);
        
        // imposto il titolo in base al tipo di sezione
        switch (type) {
            case GENERIC_SECTION_TYPE_INT:
                textView.setText(context.getString(R.string.wishlist_generic_in_list));
                break;

            case PROMO_SECTION_TYPE_INT:
                textView.setText(context.getString(R.string.wishlist_promo_list));
                break;

            case SECTION_TYPE_INT:
                textView.setText(context.getString(R.string.wishlist_shop_list));
                break;
            
            // Any type outside the three constants gets the same title as SECTION_TYPE_INT.
            default:
                textView.setText(context.getString(R.string.wishlist_shop_list));
                break;
        }
        ToggleButton editToggle = (ToggleButton) view.findViewById(R.id.wish_section_on_edit_toogle);
        // Without a listener the toggle shows unchecked and its clicks do nothing.
        boolean isEditMode = false;
        if(toggleListener != null ){
            isEditMode = toggleListener.isEditMode();
        }
        editToggle.setChecked(isEditMode);

        // The click listener is set on every fill, so a reused row view toggles through the
        // listener of the item currently bound to it.
        editToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(toggleListener != null){
                    toggleListener.toggleEditMode();
                }
            }
        });
    }
}
