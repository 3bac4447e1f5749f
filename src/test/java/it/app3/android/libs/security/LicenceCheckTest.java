/*
 * Runs SplashActivity under the plain Robolectric runner instead of AppTest, so the real licence
 * check runs and denies. The licence dialog must appear, no screen may start, and OK must finish
 * the splash.
 */
package it.app3.android.libs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.jalvefen.smartbip.android.ui.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The real licence check (no test shadow): with no entitlements file it denies. */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

	@Test
	public void splashShowsLicenceDialogWhoseOkFinishes() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Idling the main looper for 2000 ms lets the splash's delayed steps run before the
		// checks.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(Shadows.shadowOf(splash).getNextStartedActivity());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Impossibile verificare la licenza dell'app.", Shadows.shadowOf(dialog).getMessage().toString());
		assertFalse(splash.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling again runs the work posted by the OK click before checking that the activity is
		// finishing.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}
}
