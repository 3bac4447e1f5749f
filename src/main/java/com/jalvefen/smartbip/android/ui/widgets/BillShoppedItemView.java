/*
 * Renders one bought item as a bill row: it inflates the bill_shopped_row layout, attaches its
 * root at full width and writes the item's description, scan code and count into the row's three
 * text views.
 */
package com.jalvefen.smartbip.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.ShoppedItem;

public class BillShoppedItemView extends LinearLayout {

	private Context context;
	private ShoppedItem shoppedItem;

	public BillShoppedItemView(Context context, ShoppedItem shoppedItem) {
		super(context);
		this.context = context;
		this.shoppedItem = shoppedItem;

		initView();
	}

	public BillShoppedItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initView();
	}

	/**
	 * The texts are filled in only when shoppedItem is set before this runs.
	 */
	public void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.bill_shopped_row, null);

		// Full width and content height let the rows stack one under another in a vertical list,
		// as in the bill dialog's item list.
		addView(view.findViewById(R.id.bill_shopped_root), new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		if (shoppedItem != null) {
			((TextView)view.findViewById(R.id.bill_shopped_description_textview)).setText(shoppedItem.getDescription());
			((TextView)view.findViewById(R.id.bill_shopped_code_textview)).setText(shoppedItem.getScanCode());
			((TextView)view.findViewById(R.id.bill_shopped_amount_textview)).setText("x" + shoppedItem.getElementsNumber());
		}
	}
}
