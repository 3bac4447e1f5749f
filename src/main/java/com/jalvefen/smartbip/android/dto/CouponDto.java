/*
 * Binds one coupon to a list row that shows its title, short description, formatted reward value,
 * an icon loaded through the app's web network client, and an optional checkbox. The dto, not the
 * view, keeps the selection state. fillView pushes that state into the checkbox, and the checkbox
 * listener writes changes back. So isSelected reports the user's choice even after the row view is
 * reused for another item.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.models.couponing.Coupon;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.network.NetworkClient;
import it.app3.android.libs.ui.dto.AbstractDto;
import it.app3.android.libs.ui.widgets.AsyncImageView;

public class CouponDto extends AbstractDto<Coupon> {

    private static final long serialVersionUID = 5431459243796082490L;
    /**
     * Set once at construction; when false the checkbox is hidden with GONE, so selected keeps
     * whatever value it already has.
     */
    private final boolean isSelectable;
    /**
     * Starts true, so every coupon starts selected, as the row layout's checkbox does.
     */
    private boolean selected = true;

    public CouponDto(Coupon object, boolean isSelectable) {
        super(object);
        this.isSelectable = isSelectable;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public View createView(Context context, SimpleDtoAdapter<Coupon, AbstractDto<Coupon>> adapter) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.coupon_row, null);
        return view;
    }

    @Override
    public void fillView(Context context, View view, int position, SimpleDtoAdapter<Coupon, AbstractDto<Coupon>> adapter) {
        ((TextView) view.findViewById(R.id.coupon_title_textview)).setText(getItem().getTitle());
        ((TextView) view.findViewById(R.id.coupon_description_textview)).setText(getItem().getShortDescription());
        ((TextView) view.findViewById(R.id.coupon_value_textview)).setText(FormatterHelper.formatPrice(context, getItem().getReward().getValue()));
        NetworkClient networkClient = MSSApplication.getWebNetworkClient();
        // The icon address is the network client's full base path with the artwork resource path
        // appended.
        String imagePath = networkClient.getFullBasePath() + getItem().getArtworkIcon().getResource();
        if (imagePath != null) {
            ((AsyncImageView) view.findViewById(R.id.coupon_asyncimageview)).setImageUriForCacheManager(networkClient, imagePath);
        }
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.coupon_checkbox);
        checkBox.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
        // The old listener is detached before setChecked, so restoring state on a reused view does
        // not fire the previous dto's listener and overwrite that dto's selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selected);
        // A fresh listener bound to this dto records each toggle in selected.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selected = isChecked;
            }
        });
    }

    /**
     * Returns the selection state this dto keeps, updated by its row's checkbox.
     */
    public boolean isSelected() {
        return selected;
    }
}
