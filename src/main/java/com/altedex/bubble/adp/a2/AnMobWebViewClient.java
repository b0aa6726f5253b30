/*
 * WebViewClient for the banner page.
 */
package com.altedex.bubble.adp.a2;

import android.webkit.WebView;
import android.webkit.WebViewClient;


/** AnMobAPIAdapter's page: loaded is the ad's success; a link opened is the tap, shown in BubbleWebView, which counts it. */
class AnMobWebViewClient extends WebViewClient {
	private final AnMobAPIAdapter adapter;

	AnMobWebViewClient(AnMobAPIAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Runs on every page finish, so a page that finishes again reports again.
	 */
	public void onPageFinished(WebView view, String url) {
		AnMobAPIAdapter.notifySuccess(adapter, true, adapter.adView);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		MobFoxWebViewClient.openLink(adapter, view.getContext(), url, true);
		// Returning true keeps the banner's own web view on the ad page.
		return true;
	}
}
