package com.jalvefen.smartbip.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.auchan.cassaxpress2.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

/** Job 35: "Contact us" shows the retailer's contact page. The host's WebView fetches nothing, so
 * the test reports the page's end (or failure) to the screen's WebViewClient as a WebView would. */
public class ContactUsTest extends AppTest {
	private WebView open(HomeSlidingMenuActivity home) {
		Home.tapMenu(home, R.string.menu_contact_us);
		assertTrue(Home.content(home) instanceof WebviewFragment);
		return (WebView) home.findViewById(R.id.webview);
	}

	@Test
	public void menuLoadsTheContactPageFromTheStandIn() {
		HomeSlidingMenuActivity home = Home.open();
		WebView web = open(home);
		String page = "http://127.0.0.1:" + server.port() + "/contatti.html";
		assertEquals(page, Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());

		Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, page);
		assertFalse(wait.isShowing());
		assertEquals("javascript:$(\"div[data-role='header']\").hide();", Shadows.shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aLoadErrorShowsAToast() {
		HomeSlidingMenuActivity home = Home.open();
		WebView web = open(home);
		Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED",
				Shadows.shadowOf(web).getLastLoadedUrl());
		assertEquals("Oh no! net::ERR_CONNECTION_REFUSED", ShadowToast.getTextOfLatestToast());
	}
}
