/*
 * Checks that Home's info button opens a dialog titled "Aiuto". The dialog's web view must receive
 * the raw help resource unchanged, with a base URL in the app's assets, and the positive button
 * must close it.
 */
package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import testsupport.AppTest;

/** Home's info button shows the raw help text in a dialog. */
public class ReadHelpTest extends AppTest {

	@Test
	public void infoButtonShowsRawHelp() throws Exception {
		HomeSlidingMenuActivity home = Robolectric.buildActivity(HomeSlidingMenuActivity.class).setup().get();
		home.findViewById(R.id.actionbar_info).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Aiuto", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		String help;
		// The expected text is read from the same raw resource, so the test does not depend on
		// what the help says.
		try (InputStream in = home.getResources().openRawResource(R.raw.help)) {
			help = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		ShadowWebView.LoadDataWithBaseURL page = Shadows.shadowOf((WebView) dialog.findViewById(R.id.webview))
				.getLastLoadDataWithBaseURL();
		// The data must match byte for byte, so any change the app makes to the text fails the
		// test.
		assertEquals(help, page.data);
		// The base URL lets the help page load its CSS from the help-css asset folder by relative
		// paths.
		assertEquals("file:///android_asset/help-css/", page.baseUrl);

		dialog.findViewById(R.id.positive_button).performClick();
		assertFalse(dialog.isShowing());
	}
}
