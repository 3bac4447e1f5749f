/*
 * Section header in the multiple advice list. It keeps the parent's advice item but inflates its
 * own layout, tags the view with 2 and shows only the title passed in, instead of the parent's
 * advice children.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.MultipleAdvice;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

public class MultipleAdviceSectionDto extends MultipleAdviceDto {

    private static final long serialVersionUID = 8484112513196146890L;
    protected static final String TAG = MultipleAdviceSectionDto.class.getSimpleName();
    private final String title;

    public MultipleAdviceSectionDto(MultipleAdvice object, String title) {
        super(object);
        this.title = title;
    }

    @Override
    public int getViewTag() {
        // 2 marks header views; advice rows use 1.
        return 2;
    }

    @Override
    public View createView(Context context, SimpleDtoAdapter<MultipleAdvice, AbstractDto<MultipleAdvice>> adapter) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.multiple_advice_section_dto, null);
        view.setTag(getViewTag());
        return view;
    }

    @Override
    public void fillView(final Context context, View view, int position, SimpleDtoAdapter<MultipleAdvice, AbstractDto<MultipleAdvice>> adapter) {
        // Removes any click listener from the header view, so tapping the title does nothing.
        view.setOnClickListener(null);

        ((TextView) view.findViewById(R.id.multiple_advice_section_title_textview)).setText(title);
    }
}
