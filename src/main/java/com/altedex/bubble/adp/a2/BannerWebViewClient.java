/*
 * WebViewClient for the banner page.
 */
package com.altedex.bubble.adp.a2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** APIAdapter's banner page: loaded is the ad's success; a link opened is the tap. */
class BannerWebViewClient extends WebViewClient {
	private final APIAdapter adapter;

	BannerWebViewClient(APIAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Called on every page finish, passing the view itself as the ad's view.
	 */
	public void onPageFinished(WebView view, String url) {
		adapter.finishRequest(true, view);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		adapter.openLink(view.getContext(), url);
		// Returning true stops the banner web view from leaving the ad page.
		return true;
	}
}
