package com.altedex.bubble.adp.a2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * An interstitial ad page: loaded when it finishes (adsmogoJsState 0) or opens the load signal URL
 * (adsmogoJsState 1); then the count scripts and the handshake run (when the page counts) and the
 * ad is reported, once. Any other URL the page opens is the click.
 */
class AdWebViewClient extends WebViewClient {
	private BubbleItlAdapter itl;
	private boolean reported = false;

	AdWebViewClient(BubbleItlAdapter adapter, byte unused) {
		itl = adapter;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (itl.adsmogoJsState == 0) {
			loaded();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(String.format(itl.urlFormat, "adsmogo", "www", "adsmogo") + "?action=load")) {
			loaded();
		} else {
			BubbleItlAdapter.clickAd(itl, url);
		}
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (!reported) {
			reported = true;
			itl.sendInterstitialRequestResult(false);
		}
	}

	private void loaded() {
		if (!reported) {
			reported = true;
			if (itl.configCenter.getIsJsCount()) {
				itl.handshake();
			}
			itl.sendInterstitialRequestResult(true);
		}
	}
}
