package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Test helper: opens a screen as the base HomeActivity does, by tapping its button. */
public final class BaseHome {
	private BaseHome() {
	}

	public static <T extends Activity> T open(int button, Class<T> screen) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(button).performClick();
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}
}
