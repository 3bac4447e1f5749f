/*
 * Absolute values for int and float, used for pixel distances, plus conversions between pixels and
 * dp using the screen's display metrics.
 */
package it.app3.android.maps;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class MathUtils {
	public static int positive(int value) {
		if (value < 0)
			return -value;
        return value;
	}

	public static float positive(float value) {
		if (value < 0)
			return -value;
        return value;
	}

	public static double convertPixelsToDp(Context context, int px){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Divides by density relative to 160 dpi: 320 px at 320 dpi gives 160 dp.
		return px / (metrics.densityDpi / 160D);
	}

	public static int convertDpToPixels(Context context, int dp){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float scale = metrics.density;
		// Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.
		return Math.round(dp * scale);
	}
}
