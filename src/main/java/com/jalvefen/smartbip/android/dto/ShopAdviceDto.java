/*
 * Wraps one ShopAdvice as a row for a SimpleDtoAdapter. createView inflates the row layout, and
 * fillView shows exactly one of three sections by advice type: appointment, news, or any other
 * type as tip/initiative. Unless the dto sits inside a multiple dto, fillView also shows a group
 * header on the first row of each run of same-typed advices. The header text comes from
 * createHeader, which counts the adapter's items of that type. The header check reads the dto one
 * position earlier and casts it to ShopAdviceDto, so every entry in the adapter must be this class
 * or a subclass.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.shop.ShopAdvice;
import com.squareup.picasso.Picasso;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

/**
 * ShopAdviceDto
 * 
 */
public class ShopAdviceDto extends AbstractDto<ShopAdvice> {
	private static final long serialVersionUID = -4082031474685286755L;
    /** TAG */
    protected static final String TAG = ShopAdviceDto.class.getSimpleName();
    
    /**
     * When true, fillView hides the header on every row, whatever its position or neighbours.
     */
    private final boolean inMultipleDto;

    /**
     * Constructor
     * 
     * @param item
     *            the dto item
     */
    public ShopAdviceDto(ShopAdvice item, boolean inMultipleDto) {
        super(item);
        this.inMultipleDto = inMultipleDto;
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#getId()
     */
    @Override
    public int getId() {
        // Every instance returns 0, so the id never tells two advices apart.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // The ternary binds looser than the && chain, so this is true only when o is a
        // ShopAdviceDto, this dto's item is non-null and the two items are equal; a null item
        // gives false even when compared with itself.
        return o != null && o instanceof ShopAdviceDto && getItem() != null ? getItem().equals(((ShopAdviceDto)o).getItem()) : false;
    }
    
    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#createView(android.content.Context,
     *      it.app3.android.libs.domain.adapters.SimpleDtoAdapter)
     */
    @Override
    public View createView(Context context, SimpleDtoAdapter<ShopAdvice, AbstractDto<ShopAdvice>> adapter) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.shop_advice_dto, null);

        return view;
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#fillView(android.content.Context,
     *      android.view.View, int,
     *      it.app3.android.libs.domain.adapters.SimpleDtoAdapter)
     */
    @Override
    public void fillView(Context context, View view, int position, SimpleDtoAdapter<ShopAdvice, AbstractDto<ShopAdvice>> adapter) {
        final ShopAdvice advice = getItem();
        
        ImageView headerImageview = (ImageView) view.findViewById(R.id.shop_advice_dto_header_imageview);
        View headerView = view.findViewById(R.id.shop_advice_dto_header_layout);
        TextView headerTextview = (TextView) view.findViewById(R.id.shop_advice_dto_header_textview);
        
        // The header marks where a run of one type starts, by comparing with the previous row
        // only.
        if (inMultipleDto) {
            headerView.setVisibility(View.GONE);
        } else {
            // Position 0 has no previous row and gets null; the cast also accepts
            // ShopAdviceEmptyDto, which extends this class.
            ShopAdvice previous = position <= 0 ? null : ((ShopAdviceDto) adapter.getItem(position - 1)).getItem();
            
            if (previous == null) {
                // The first row shows the header text without the header image.
                headerView.setVisibility(View.VISIBLE);
                headerImageview.setVisibility(View.GONE);
                headerTextview.setText(createHeader(advice, adapter, context));
            } else {
                // Types NEWS, NEWS, APPOINTMENT give a header without image on row 0, none on row
                // 1 and a header with image on row 2. If one type is split across runs, it gets a
                // header on each run.
                if (previous.getType() != advice.getType()) {
                    headerView.setVisibility(View.VISIBLE);
                    headerImageview.setVisibility(View.VISIBLE);
                    headerTextview.setText(createHeader(advice, adapter, context));
                } else {
                    headerView.setVisibility(View.GONE);
                }
            }
        }

        // Each branch sets all four section views, so the row's look does not depend on what the
        // view showed before.
        if (advice.getType() == ShopAdvice.Type.APPOINTMENT) {
            view.findViewById(R.id.shop_advice_dto_news_layout).setVisibility(View.GONE);
            view.findViewById(R.id.shop_advice_dto_appointment_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.shop_advice_dto_tip_initiative_layout).setVisibility(View.GONE);
            view.findViewById(R.id.shop_advice_dto_divider_shadow).setVisibility(View.VISIBLE);
            
            ((TextView) view.findViewById(R.id.shop_advice_dto_appointment_title_textview)).setText(advice.getTitle());
            ((TextView) view.findViewById(R.id.shop_advice_dto_appointment_subtitle_textview)).setText(advice.getSubtitle());
            // Picasso loads the thumbnail in the background and shows the placeholder until it
            // arrives.
            Picasso picasso = Picasso.with(context);
            picasso.load(advice.getThumbUrl()).placeholder(R.drawable.loading_image_placeholder).into((ImageView) view.findViewById(R.id.shop_advice_dto_appointment_thumb_imageview));
        } else if (advice.getType() == ShopAdvice.Type.NEWS) {
            view.findViewById(R.id.shop_advice_dto_news_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.shop_advice_dto_appointment_layout).setVisibility(View.GONE);
            view.findViewById(R.id.shop_advice_dto_tip_initiative_layout).setVisibility(View.GONE);
            view.findViewById(R.id.shop_advice_dto_divider_shadow).setVisibility(View.VISIBLE);
            
            ((TextView) view.findViewById(R.id.shop_advice_dto_news_title_textview)).setText(advice.getTitle());
            ((TextView) view.findViewById(R.id.shop_advice_dto_news_subtitle_textview)).setText(advice.getSubtitle());
        } else {
            // Every type other than APPOINTMENT and NEWS lands here, and only this branch hides
            // the divider shadow.
            view.findViewById(R.id.shop_advice_dto_news_layout).setVisibility(View.GONE);
            view.findViewById(R.id.shop_advice_dto_appointment_layout).setVisibility(View.GONE);
            view.findViewById(R.id.shop_advice_dto_tip_initiative_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.shop_advice_dto_divider_shadow).setVisibility(View.GONE);
            
            ((TextView) view.findViewById(R.id.shop_advice_dto_tip_initiative_title_textview)).setText(advice.getTitle());
            Picasso picasso = Picasso.with(context);
            picasso.load(advice.getThumbUrl()).placeholder(R.drawable.loading_image_placeholder).into((ImageView) view.findViewById(R.id.shop_advice_dto_tip_initiative_imageview));
        }
    }
    
    /**
     * Counts every adapter item of the same type across the whole list, not just the current run.
     * Three NEWS items give "3 " followed by the text from ShopAdvice.describeType.
     */
    private String createHeader(ShopAdvice advice, SimpleDtoAdapter<ShopAdvice, AbstractDto<ShopAdvice>> adapter, Context context) {
        int count = 0;
        for (AbstractDto<ShopAdvice> dto : adapter.getItems()) {
            if (dto.getItem().getType().equals(advice.getType())) {
                count++;
            }
        }
        
        return Integer.toString(count) + " " + ShopAdvice.describeType(advice.getType(), context);
    }
    
}
