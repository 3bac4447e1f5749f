package com.jalvefen.smartbip.android.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Wrapper class for isolating the APIs introduced
 * with Android 4.1 (SDK 16)
 */
@TargetApi(16)
public class SDK16 {
	
	/**
	 * Call this only on devices running API 16 or later: TargetApi silences lint but adds no
	 * runtime check.
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
