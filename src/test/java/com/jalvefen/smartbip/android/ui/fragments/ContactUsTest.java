/*
 * Opens "Contact us" from the menu and checks the WebView that replaces the home content. It
 * checks the URL the view loads from the local test server, that JavaScript is on, that caching is
 * off, and that a wait dialog is showing while the page loads.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static org.junit.Assert.*;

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
import testsupport.Screens;

/** "Contact us". The host's WebView fetches nothing: the test reports the page's end or failure. */
public class ContactUsTest extends AppTest {
	@Test
	public void menuLoadsTheContactPageFromTheStandInAndToastsALoadError() {
		HomeSlidingMenuActivity home = Home.open();
		Screens.tapMenu(home, R.string.menu_contact_us);
		assertTrue(Home.content(home) instanceof WebviewFragment);
		WebView web = (WebView) home.findViewById(R.id.webview);
		String page = "http://127.0.0.1:" + server.port() + "/contatti.html";
		assertEquals(page, Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());

		// The shadow WebView loads nothing, so the client's callbacks are called by hand.
		// Finishing the page must close the wait dialog and load a javascript: URL that hides the
		// page's header div.
		Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, page);
		assertFalse(wait.isShowing());
		assertEquals("javascript:$(\"div[data-role='header']\").hide();", Shadows.shadowOf(web).getLastLoadedUrl());

		// A load error is shown as a toast: the error description after a fixed prefix.
		Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED",
				page);
		assertEquals("Oh no! net::ERR_CONNECTION_REFUSED", ShadowToast.getTextOfLatestToast());
	}
}
