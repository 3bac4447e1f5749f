/*
 * Header row for the filter list. It wraps no Filter and holds only a section name; it inflates
 * filter_section and tags the view with 2 instead of the parent's 1.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.wishlist.Filter;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

public class FilterSectionDto extends FilterDto {

    private static final long serialVersionUID = -4940862496774836120L;
    private final String sectionName;

    public FilterSectionDto(String sectionName) {
        // The wrapped item is null, so the inherited fillView, which reads the Filter, is replaced
        // below and only the section name is shown.
        super(null);
        this.sectionName = sectionName;
    }

    @Override
    public int getViewTag() {
        // 2 keeps header views apart from filter rows, which use 1.
        return 2;
    }

    @Override
    public View createView(Context context, SimpleDtoAdapter<Filter, AbstractDto<Filter>> adapter) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.filter_section, null);
        view.setTag(getViewTag());
        return view;
    }

    @Override
    public void fillView(Context context, View view, int position, SimpleDtoAdapter<Filter, AbstractDto<Filter>> adapter) {
        ((TextView) view.findViewById(R.id.filter_section_title_textview)).setText(sectionName);
    }
}
