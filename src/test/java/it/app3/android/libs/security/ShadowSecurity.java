package it.app3.android.libs.security;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of the licence check: the app's tests begin behind it, as if a licence had been read.
 */
@Implements(Security.class)
public class ShadowSecurity {

	@Implementation
	public static boolean permissionDenied(Activity activity) {
		return false;
	}
}
