/*
 * Container that fills itself with the slide menu footer layout once, at construction, by
 * inflating it and adding its root_layout view at full width and content height; it has no
 * behaviour beyond that.
 */
package com.jalvefen.smartbip.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvefen.smartbip.android.R;

public class FooterSlideMenu extends LinearLayout {

	private Context context;

	public FooterSlideMenu(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public FooterSlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// No parent is passed, so inflation does not attach the tree to this view; the addView
		// call below does.
		View v = inflater.inflate(R.layout.footer_slide_menu, null);
		View ll = v.findViewById(R.id.root_layout);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(ll, lp);

	}


}
