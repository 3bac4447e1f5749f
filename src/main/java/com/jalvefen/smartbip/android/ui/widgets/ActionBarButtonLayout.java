package com.jalvefen.smartbip.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * View utilizzata per ospitare bottoni della actionbar, serve quando vi è la necessità
 * di scalare bottoni di tipo text oppure creare bottoni con width superiore all'height.
 */
public class ActionBarButtonLayout extends FrameLayout {

	/**
	 * Defaults to false, so a new slot is measured square.
	 */
	private boolean disabled;

	public ActionBarButtonLayout(Context context) {
		super(context);
	}

	public ActionBarButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * While enabled, the width spec is replaced by the height spec, which makes the slot as wide
	 * as it is tall. While disabled, the parent's width spec is kept; text and toggle buttons rely
	 * on this.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wms = widthMeasureSpec;

		if (!disabled) {
			if (widthMeasureSpec != heightMeasureSpec) {
				wms = heightMeasureSpec;
			}
		}

		super.onMeasure(wms, heightMeasureSpec);
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
