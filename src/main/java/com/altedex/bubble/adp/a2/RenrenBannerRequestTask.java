/*
 * fetchAd runs on the calling thread, and any exception fails the request with no view. Otherwise
 * a new, invisible web view is built on the handler's thread, stored in adapter.webView and loaded
 * with adapter.htmlContent, which is read only after fetchAd returned without throwing. Every
 * finished load reports success, and links go to openLink, never loading in the view.
 */
package com.altedex.bubble.adp.a2;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altedex.bubble.util.L;

/** RenrenApiAdapter's request: the ad's html loaded in a hidden web view, a success once it has loaded. */
class RenrenBannerRequestTask implements Runnable {
	private final RenrenApiAdapter adapter;
	private final String publishId, zoneId;

	RenrenBannerRequestTask(RenrenApiAdapter adapter, String publishId, String zoneId) {
		this.adapter = adapter;
		this.publishId = publishId;
		this.zoneId = zoneId;
	}

	public void run() {
		try {
			adapter.fetchAd(publishId, zoneId);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "renren api no ad: " + e);
			adapter.notifyAdResult(false, null);
			return;
		}
		adapter.configInterface.getHandler().post(new Runnable() {
			public void run() {
				WebView webView = new WebView(adapter.activity);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setVisibility(View.INVISIBLE);
				webView.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						adapter.notifyAdResult(true, view);
					}

					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						adapter.openLink(url);
						return true;
					}
				});
				adapter.webView = webView;
				// A null base URL loads the page with no origin of its own.
				webView.loadDataWithBaseURL(null, adapter.htmlContent, "text/html", "UTF-8", null);
			}
		});
	}
}
