package com.jalvefen.smartbip.android.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text with an outline. The colour given to setShadowLayer is the outline
 * colour; a transparent one draws plain text.
 */
public class OutlineTextView extends TextView {

	public OutlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int outlineColor = getShadowColor();
		if (Color.alpha(outlineColor) == 0) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.clearShadowLayer();

		// Outline: the text stroked in the outline colour
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		paint.setColorFilter(new PorterDuffColorFilter(outlineColor, PorterDuff.Mode.SRC_IN));
		super.onDraw(canvas);

		// Text over it
		paint.setStyle(Paint.Style.FILL);
		paint.setColorFilter(null);
		super.onDraw(canvas);

		paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), outlineColor);
	}
}
