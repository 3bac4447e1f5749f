/*
 * Forces the camera preview frame to a given width-to-height ratio. setAspectRatio stores the
 * ratio and asks for a new layout. onMeasure then shrinks whichever side is too long for that
 * ratio and measures the children with exact sizes. Until a positive ratio is set, it measures
 * like a plain FrameLayout.
 */
package com.jalvefen.smartbip.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame layout around the camera preview that keeps the preview's aspect ratio (width / height)
 * inside the space it is given.
 */
public class PreviewFrameLayout extends FrameLayout {

	/**
	 * Zero until a ratio is set, meaning no constraint.
	 */
	private double mAspectRatio;

	public PreviewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAspectRatio(double ratio) {
		// Ratios of zero or below are ignored, as is an unchanged value, which also avoids an
		// extra layout pass.
		if (ratio > 0 && ratio != mAspectRatio) {
			mAspectRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mAspectRatio > 0) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			int height = View.MeasureSpec.getSize(heightMeasureSpec);
			// For example, with 1920x1080 available and a ratio of 4/3, 1920 exceeds 1440, so the
			// width becomes 1440. With 1080x1920 available, the height becomes 1080 / 1.333 = 810
			// instead.
			if (width > height * mAspectRatio) {
				// Adding .5 before the cast rounds to the nearest pixel instead of truncating.
				width = (int) (height * mAspectRatio + .5);
			} else {
				height = (int) (width / mAspectRatio + .5);
			}
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
