/*
 * Footer bar that inflates the footer layout into itself at full width and lets a screen turn its
 * one footer button into a scanner or basket button with its own click handler.
 */
package com.jalvefen.smartbip.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ViewHelper;

public class Footer extends LinearLayout {

	private Context context;

	public Footer(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public Footer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the view with id root_layout is then added here with full width
		// and content height.
		View v = inflater.inflate(R.layout.footer, null);
		View ll = v.findViewById(R.id.root_layout);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(ll, lp);

	}

	public void showScannerButton(boolean visible, OnClickListener listener) {
		View b = ViewHelper.find(this, R.id.footer_scanner_button);
		b.setBackgroundResource(R.drawable.button_camera);
		b.setOnClickListener(listener);		

	}
	
	
	
	/**
	 * Looks up the same button id as showScannerButton, so whichever of the two runs last sets the
	 * click listener; this one changes the image, the other the background.
	 */
	public void showBasketButton(boolean visible, OnClickListener listener) {
		ImageButton b = (ImageButton) ViewHelper.find(this, R.id.footer_scanner_button);
		b.setImageResource(R.drawable.button_basket);
		b.setOnClickListener(listener);
	}

}
