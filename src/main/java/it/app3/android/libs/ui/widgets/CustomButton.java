// The library's button whose typefaceName attribute names a font file in the assets.
package it.app3.android.libs.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import it.app3.android.libs.R;

public class CustomButton extends Button {

	public CustomButton(Context context) {
		super(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(context, attrs);
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
