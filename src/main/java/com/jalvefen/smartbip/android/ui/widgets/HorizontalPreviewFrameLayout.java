package com.jalvefen.smartbip.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The landscape camera preview frame; same behaviour as PreviewFrameLayout.
 */
public class HorizontalPreviewFrameLayout extends PreviewFrameLayout {

	public HorizontalPreviewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
