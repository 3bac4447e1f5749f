/*
 * Shows a web page in a WebView, taking its URL from the fragment arguments under
 * EXTRA_URL_STRING. A progress dialog opens with the view and is dismissed when a page finishes
 * loading or when the view is destroyed. Caching is turned off, and after each page finishes an
 * injected script hides the page's header elements.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

public class WebviewFragment extends Fragment {
	public static final String EXTRA_URL_STRING = "ExtraUrlString";
	private ProgressDialog dialog;
	private WebView webview;
	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without arguments url stays null.
		if (getArguments() != null)
			url = getArguments().getString(EXTRA_URL_STRING);
		View view = inflater.inflate(R.layout.webview_fragment, null);
		dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));

		webview = (WebView) view.findViewById(R.id.webview);
		// Clearing the cache and using LOAD_NO_CACHE makes every load fetch from the network.
		webview.clearCache(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The selector script depends on the loaded page defining $; it runs after each
				// finished page.
				webview.loadUrl("javascript:$(\"div[data-role='header']\").hide();");
				dialog.dismiss();
			};

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Shows the error text in a toast and leaves the progress dialog up.
				Toast.makeText(getActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}

		});
		webview.loadUrl(url);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showAboveView();
	}

	@Override
	public void onDestroyView() {
		// Dismisses a dialog that is still showing, so it does not outlive the view.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroyView();
	}

	private void showAboveView() {
		if (getActivity() instanceof HomeSlidingMenuActivity)
			((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
	}
}
