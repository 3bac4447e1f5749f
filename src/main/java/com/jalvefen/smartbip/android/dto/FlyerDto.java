/*
 * Binds one flyer to a flyer_row view. Picasso loads the cover URL into the image view and shows a
 * loading placeholder until the image arrives, and ViewHelper writes the flyer name into the title
 * text view.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.wishlist.Flyer;
import com.squareup.picasso.Picasso;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

public class FlyerDto extends AbstractDto<Flyer> {

    private static final long serialVersionUID = 5322160366988079537L;

    public FlyerDto(Flyer object) {
        super(object);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public View createView(Context context, SimpleDtoAdapter<Flyer, AbstractDto<Flyer>> adapter) {
        // Inflated with a null root, so the view is not attached to a parent and the layout's own
        // root layout params are not applied.
        return LayoutInflater.from(context).inflate(R.layout.flyer_row, null);
    }

    @Override
    public void fillView(Context context, View view, int position, SimpleDtoAdapter<Flyer, AbstractDto<Flyer>> adapter) {

        Flyer flyer = getItem();

        Picasso.with(context).
                load(flyer.getUrlCover())
                .placeholder(R.drawable.loading_image_placeholder)
                .into((ImageView) view.findViewById(R.id.flyer_cover_imageview));

        ViewHelper.setText(view, R.id.flyer_title_textview, flyer.getName());

    }
}
