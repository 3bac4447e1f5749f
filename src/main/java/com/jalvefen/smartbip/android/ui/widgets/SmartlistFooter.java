/*
 * Footer view that inflates the smartlist footer layout at construction and adds its root_layout
 * view to itself at full width and content height.
 */
package com.jalvefen.smartbip.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvefen.smartbip.android.R;

public class SmartlistFooter extends LinearLayout {

	protected Context context;

	protected ImageView logoImageView;

	protected LinearLayout layoutDx;

	protected LinearLayout layoutSx;

	/**
	 * Protected and kept after initView, so subclasses can inflate further layouts with the same
	 * inflater.
	 */
	protected LayoutInflater inflater;

	public SmartlistFooter(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public SmartlistFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Runs from both constructors after context is set, which the system service lookup needs.
	 */
	public void initView() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.smartlist_footer, null);
		View ll = v.findViewById(R.id.root_layout);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(ll, lp);

	}
}
