/*
 * Frame layout that forces its measured size into a square or a stretched rectangle derived from
 * the smaller side of the space offered, then reports that smaller side to an optional listener on
 * every measure pass.
 */
package com.jalvefen.smartbip.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class GeometricFrameLayout extends FrameLayout {

	public interface GeometricListener {
		void geometricMeasureCalculated(int measure);
	}

	private GeometricListener mListener;
	/**
	 * Stretch factor for the longer side; 1, the default from both constructors, means a square.
	 */
	private float mBorderCoefficient;

	public GeometricFrameLayout(Context context) {
		super(context);
		mBorderCoefficient = 1;
	}

	public GeometricFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderCoefficient = 1;
	}

	// ---------------------------------------------------------
	// # Getters / Setters
	// ---------------------------------------------------------

	public float getBorderCoefficient() {
		return mBorderCoefficient;
	}

	public void setBorderCoefficient(float borderCoefficient) {
		mBorderCoefficient = borderCoefficient;
	}

	// ---------------------------------------------------------
	// # Overrides
	// ---------------------------------------------------------

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		int measure = Math.min(width, height);

		if (mBorderCoefficient == 1) {
			// Show a square frame
			width = measure;
			height = measure;
		} else {
			// E.g. width 400, height 300, coefficient 1.5: width becomes max(600, 300) = 600; with
			// 0.5 it becomes max(200, 300) = 300, so the longer side never ends up shorter than
			// the other one.
			if (width > height) {
				width = (int) Math.max(width * mBorderCoefficient, height);
			} else {
				height = (int) Math.max(width, height * mBorderCoefficient);
			}
		}

		// Both sizes are passed as EXACTLY, so children are measured against the forced box
		// whatever mode the parent asked for.
		super.onMeasure(
				View.MeasureSpec
						.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec
						.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

		// The listener gets the smaller offered size, not the final width or height.
		if (mListener != null) {
			mListener.geometricMeasureCalculated(measure);
		}
	}

	// ---------------------------------------------------------
	// # Public Methods
	// ---------------------------------------------------------

	public void setOnCalculateSquareMeasure(GeometricListener listener) {
		mListener = listener;
	}
}
