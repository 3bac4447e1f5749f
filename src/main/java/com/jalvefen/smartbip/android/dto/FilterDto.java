/*
 * Renders one wishlist filter row, which holds either a Category or a Flyer, in a filter_row
 * layout tagged with view tag 1. For a Category it hides the image and date and shows the item's
 * total. For a Flyer it shows the validity interval and, unless the flyer is special, loads its
 * cover with Picasso. It then asks the promo service whether this filter is selected and switches
 * the background and text colours between the selected and the normal palette. FilterSectionDto
 * overrides the tag and the layout to make section headers in the same list.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ConverterHelper;
import com.jalvefen.smartbip.android.models.wishlist.Category;
import com.jalvefen.smartbip.android.models.wishlist.Filter;
import com.jalvefen.smartbip.android.models.wishlist.Flyer;
import com.jalvefen.smartbip.android.services.promo.PromoService;
import com.squareup.picasso.Picasso;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

/*
 * the selected item is highlighted with a different colour
 */
public class FilterDto extends AbstractDto<Filter> {
    private static final long serialVersionUID = -4968706356370030462L;

    public FilterDto(Filter object) {
        super(object);
    }

    @Override
    public int getId() {
        return 0;
    }

    /**
     * Tells row layouts apart in the shared list: 1 marks a filter row, and the header subclass
     * returns 2.
     */
    @Override
    public int getViewTag() {
        return 1;
    }

    @Override
    public View createView(Context context, SimpleDtoAdapter<Filter, AbstractDto<Filter>> adapter) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.filter_row, null);
        // The inflated view carries the same value as getViewTag, so its layout kind can be read
        // from the view itself.
        view.setTag(getViewTag());
        return view;
    }

    @Override
    public void fillView(Context context, View view, int position, SimpleDtoAdapter<Filter, AbstractDto<Filter>> adapter) {

        ImageView image = (ImageView) view.findViewById(R.id.filter_urlcover_imageview);
        TextView dateTextview = (TextView) view.findViewById(R.id.filter_date_textview);
        TextView availableTextview = (TextView) view.findViewById(R.id.filter_available_textview);
        TextView titleTextview = (TextView) view.findViewById(R.id.filter_title_textview);
        View backgroundLayout = view.findViewById(R.id.filter_row_background_layout);

        // Any item that is not a Category is cast to Flyer; any other Filter subtype would throw
        // ClassCastException at that cast.
        if (getItem() instanceof Category) {
            Category curr = (Category) getItem();
            image.setVisibility(View.GONE);
            dateTextview.setVisibility(View.GONE);
            availableTextview.setVisibility(View.VISIBLE);
            titleTextview.setText(curr.getName());
            availableTextview.setText(Integer.toString(curr.getTotal()));
        } else {
            Flyer curr = (Flyer) getItem();
            // Special flyers show no cover; the image is hidden so it does not keep a picture from
            // an earlier row.
            if (!curr.isSpecial()) {
                image.setVisibility(View.VISIBLE);
                Picasso.with(context).load(curr.getUrlCover())
                        .placeholder(R.drawable.banner_blank)
                        .into(image);
            } else {
                image.setVisibility(View.GONE);
            }

            dateTextview.setVisibility(View.VISIBLE);
            availableTextview.setVisibility(View.GONE);
            titleTextview.setText(curr.getName());
            // The filter_validity string is formatted with the start date and the end date, each
            // shown as day and month.
            dateTextview.setText(String.format(context.getString(R.string.filter_validity),
                    ConverterHelper.formatDatetimeDayMonth(curr.getStart()),
                    ConverterHelper.formatDatetimeDayMonth(curr.getEnd())));
        }

        // Both branches set the background and every text colour, because the row view may be
        // reused from an item styled the other way.
        PromoService promoService = Manager.getServiceFactory().getPromoService();
        if (promoService.isFilterSelected(getItem())) {
            backgroundLayout.setBackgroundResource(R.drawable.bg_filter_selected);
            titleTextview.setTextColor(context.getResources().getColor(R.color.white));
            dateTextview.setTextColor(context.getResources().getColor(R.color.white));
            availableTextview.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.bg_filter);
            titleTextview.setTextColor(context.getResources().getColor(R.color.default_color));
            dateTextview.setTextColor(context.getResources().getColor(R.color.light_gray));
            availableTextview.setTextColor(context.getResources().getColor(R.color.light_gray));
        }
    }
}
