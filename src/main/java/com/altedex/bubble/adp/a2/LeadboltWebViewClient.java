/*
 * WebViewClient for this adapter's ad page.
 */
package com.altedex.bubble.adp.a2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** LeadboltAdapter's page: loaded is the success; a link opened is the tap. */
class LeadboltWebViewClient extends WebViewClient {
	private final LeadboltAdapter adapter;

	LeadboltWebViewClient(LeadboltAdapter adapter) {
		this.adapter = adapter;
	}

	public void onPageFinished(WebView view, String url) {
		// Every page finish reports success with the web view as the ad view.
		adapter.notifyResult(true, view);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		MobFoxWebViewClient.openLink(adapter, view.getContext(), url, true);
		// Returning true keeps the banner on the ad page.
		return true;
	}
}
