/*
 * Shows one Coupon in a title-less, full-width dialog: onCreate sets the content, then setupUI
 * fills in the title, image, description and reward value. The image address is the web network
 * client's base path followed by the artwork resource path, and it is given to AsyncImageView
 * together with that client for loading.
 */
package com.jalvefen.smartbip.android.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.models.couponing.Coupon;

import it.app3.android.libs.network.NetworkClient;
import it.app3.android.libs.ui.widgets.AsyncImageView;

public class DialogDetailCoupon extends Dialog {

	private Coupon coupon;
	private Activity activity;

	public DialogDetailCoupon(Activity activity, Coupon coupon) {
		super(activity);
		this.activity = activity;
		this.coupon = coupon;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_detail_coupon);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		setupUI();
	}

	public void setupUI() {
		((TextView)findViewById(R.id.detail_coupon_title_textview)).setText(coupon.getTitle());

		final NetworkClient networkClient = MSSApplication.getWebNetworkClient();
		// Plain string joining: a base ending in "/api/" and a resource "img/c1.png" give
		// ".../api/img/c1.png", so exactly one of the two parts must supply the separating slash.
		final String imageRemoteURI = networkClient.getFullBasePath() + coupon.getArtworkImage().getResource();

		if (imageRemoteURI != null) {
			AsyncImageView imageView = (AsyncImageView) findViewById(R.id.detail_coupon_imageview);
			imageView.setImageUriForCacheManager(networkClient, imageRemoteURI);
		}

		((TextView)findViewById(R.id.detail_coupon_description_textview)).setText(coupon.getDescription());
		((TextView)findViewById(R.id.detail_coupon_value_textview)).setText(FormatterHelper.formatPrice(activity,
				coupon.getReward().getValue()));
	}
}
