/*
 * Shows a bill in a title-less, full-width dialog filled from one of two feeds. onCreate sets the
 * layout and then uses setupUIforShopping when a shopping feed is present, or else
 * setupUIforPayment when only a payment feed is present; with neither, the layout stays as
 * inflated. The shopping path also shows the transaction and card alias when a payment feed was
 * given too, and adds one BillShoppedItemView per bought item. The payment path fills the same
 * header fields from the payment feed alone.
 */
package com.jalvefen.smartbip.android.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ConverterHelper;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.models.ShoppedItem;
import com.jalvefen.smartbip.android.models.feed.DetailPayFeed;
import com.jalvefen.smartbip.android.models.feed.DetailShoppingFeed;

public class DialogBill extends Dialog {

	private Activity activity;
	private DetailShoppingFeed detailShoppingFeed;
	private DetailPayFeed detailPayFeed;

	public DialogBill(Activity activity, DetailShoppingFeed detailShoppingFeed, DetailPayFeed detailPayFeed) {
		super(activity);
		this.activity = activity;
		this.detailShoppingFeed = detailShoppingFeed;
		this.detailPayFeed = detailPayFeed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView; Android throws if a feature
		// is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bill);
		// Set after the content, this makes the dialog span the screen width instead of the
		// theme's default width, while the height follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		if (detailShoppingFeed != null)
			setupUIforShopping();
		else if (detailPayFeed != null)
			setupUIforPayment();
	}

	/**
	 * Runs from onCreate after setContentView, because every findViewById call below needs the
	 * inflated layout.
	 */
	public void setupUIforShopping() {
		if (detailPayFeed != null) {
			findViewById(R.id.bill_transaction_layout).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.bill_transaction_textview)).setText(detailPayFeed.getTransaction());

			findViewById(R.id.bill_pan_alias_layout).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.bill_pan_alias_textview)).setText(detailPayFeed.getPanAlias());
		}

		((TextView)findViewById(R.id.bill_storename_textview)).setText(detailShoppingFeed.getStoreName());
		((TextView)findViewById(R.id.bill_store_textview)).setText(detailShoppingFeed.getStore());
		((TextView)findViewById(R.id.bill_card_textview)).setText(
				String.format(activity.getString(R.string.bill_label_card), detailShoppingFeed.getCard()));
		((TextView)findViewById(R.id.bill_lane_textview)).setText(String.valueOf(detailShoppingFeed.getLane()));
		((TextView)findViewById(R.id.bill_date_textview)).setText(
				ConverterHelper.exctractOnlyDate(detailShoppingFeed.getTimestamp()));
		((TextView)findViewById(R.id.bill_time_textview)).setText(
				ConverterHelper.exctractOnlyTime(detailShoppingFeed.getTimestamp()));
		((TextView)findViewById(R.id.bill_total_textview)).setText(FormatterHelper.formatPrice(activity,
				detailShoppingFeed.getNet()));

		final LinearLayout ll = (LinearLayout) findViewById(R.id.bill_items_list_layout);
		ll.setVisibility(View.VISIBLE);
		// Rows are appended to whatever the list already holds, so running this twice would list
		// each item twice.
		for (ShoppedItem item : detailShoppingFeed.getItems()) {
			ll.addView(new BillShoppedItemView(activity, item));
		}
	}

	/**
	 * The total here comes from getTotal, while the shopping path shows getNet.
	 */
	public void setupUIforPayment() {
		findViewById(R.id.bill_transaction_layout).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.bill_transaction_textview)).setText(detailPayFeed.getTransaction());

		findViewById(R.id.bill_pan_alias_layout).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.bill_pan_alias_textview)).setText(detailPayFeed.getPanAlias());

		((TextView)findViewById(R.id.bill_storename_textview)).setText(detailPayFeed.getStoreName());
		((TextView)findViewById(R.id.bill_store_textview)).setText(detailPayFeed.getStore());
		((TextView)findViewById(R.id.bill_card_textview)).setText(
				String.format(activity.getString(R.string.bill_label_card), detailPayFeed.getCard()));
		((TextView)findViewById(R.id.bill_lane_textview)).setText(String.valueOf(detailPayFeed.getLane()));
		((TextView)findViewById(R.id.bill_date_textview)).setText(
				ConverterHelper.exctractOnlyDate(detailPayFeed.getTimestamp()));
		((TextView)findViewById(R.id.bill_time_textview)).setText(
				ConverterHelper.exctractOnlyTime(detailPayFeed.getTimestamp()));
		((TextView)findViewById(R.id.bill_total_textview)).setText(FormatterHelper.formatPrice(activity,
				detailPayFeed.getTotal()));
	}
}
