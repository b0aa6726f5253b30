/*
 * WebViewClient for this adapter's ad page.
 */
package com.altedex.bubble.adp.a2;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altedex.bubble.model.obj.FXtXaXd;

/**
 * FXrXaXcXtXaXlAdapter's page: loaded is the success and calls the ad's beacon. A link opened is the tap: click type 1
 * shows adclickurl1 in BubbleWebView (counted when it is done), the others hand adclickurl2 (type 2), 3 (type 3) or 1
 * to the system and are counted at once.
 */
class FtadWebViewClient extends WebViewClient {
	private final FXrXaXcXtXaXlAdapter adapter;
	/**
	 * Guards against a second onPageFinished, so the beacon and the success are each sent once.
	 */
	private boolean loaded;

	FtadWebViewClient(FXrXaXcXtXaXlAdapter adapter) {
		this.adapter = adapter;
	}

	public void onPageFinished(WebView view, String url) {
		if (loaded) {
			return;
		}
		loaded = true;
		final String beacon = adapter.ad.getBeacon();
		if (!TextUtils.isEmpty(beacon)) {
			// The beacon is fetched on a new thread, because this callback runs on the main
			// thread.
			new Thread() {
				public void run() {
					FXrXaXcXtXaXlAdapter.loadUrl(beacon);
				}
			}.start();
		}
		FXrXaXcXtXaXlAdapter.onAdLoaded(adapter, true, view);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		FXtXaXd ad = adapter.ad;
		String type = ad.getAdclicktype();
		// Types "2" and "3" pick their own URL. Any other value, null included, falls back to
		// adclickurl1.
		String link = "2".equals(type) ? ad.getAdclickurl2() : "3".equals(type) ? ad.getAdclickurl3() : ad.getAdclickurl1();
		// Only type "1" passes true, which is the path that shows the link in BubbleWebView.
		MobFoxWebViewClient.openLink(adapter, view.getContext(), link, "1".equals(type));
		return true;
	}
}
