/*
 * Renders a row that holds several shop advices side by side. fillView clears the row's items
 * layout, then for each advice creates a ShopAdviceDto view, fills it directly, adds it with half
 * weight and makes a tap open that advice's detail through ShopHelper. When the list has exactly
 * one advice, a ShopAdviceEmptyDto filler is added beside it, so the single item still takes half
 * the width. View tag 1 separates these rows from the section header subclass, which uses 2.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ShopHelper;
import com.jalvefen.smartbip.android.models.MultipleAdvice;
import com.jalvefen.smartbip.android.models.shop.ShopAdvice;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

public class MultipleAdviceDto extends AbstractDto<MultipleAdvice> {

    private static final long serialVersionUID = 7307346152159994349L;
    protected static final String TAG = MultipleAdviceDto.class.getSimpleName();

    public MultipleAdviceDto(MultipleAdvice object) {
        super(object);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getViewTag() {
        return 1;
    }

    @Override
    public View createView(Context context, SimpleDtoAdapter<MultipleAdvice, AbstractDto<MultipleAdvice>> adapter) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.multiple_advice_row, null);
        view.setTag(getViewTag());
        return view;
    }

    @Override
    public void fillView(final Context context, View view, int position, SimpleDtoAdapter<MultipleAdvice, AbstractDto<MultipleAdvice>> adapter) {
        final ViewGroup itemsLayout = (ViewGroup) view.findViewById(R.id.items_layout);
        // Clearing first matters because the row may be reused; without it, advice views from
        // earlier binds would pile up.
        itemsLayout.removeAllViews();

        // Every child gets the same 0.5 weight, so two children share the layout evenly.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0.5f);

        for (final ShopAdvice item : getItem().getItems()) {
            // Child dtos get a null adapter and position 0, because their views are built and
            // filled right here rather than by a list adapter.
            ShopAdviceDto dto = new ShopAdviceDto(item, true);
            View itemView = dto.createView(context, null);
            itemView.setLayoutParams(lp);
            dto.fillView(context, itemView, 0, null);
            itemsLayout.addView(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShopHelper.showShopAdviceDetail(context, item);
                }
            });

            if (getItem().getItems().size() == 1) {
                ShopAdviceEmptyDto itemDto = new ShopAdviceEmptyDto(item, true);
                itemView = itemDto.createView(context, null);
                itemDto.fillView(context, itemView, 0, null);
                itemView.setLayoutParams(lp);
                itemsLayout.addView(itemView);
            }
        }
    }
}
