package it.app3.android.libs.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import it.app3.android.libs.R;

/**
 * A button whose typefaceName attribute names a font file in the assets.
 */
public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(context, attrs);
	}

	private void setTypeface(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
		String typefaceName = a.getString(R.styleable.CustomButton_typefaceName);
		if (typefaceName != null)
			setTypeface(Typeface.createFromAsset(context.getAssets(), typefaceName));
		a.recycle();
	}
}
