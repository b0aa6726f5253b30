/*
 * WebViewClient shared by three adapter kinds. Exactly one of itl, banner and interstitial is set,
 * by whichever constructor was used, and each callback branches on which one. reported lets only
 * the first result through, load or error, so a page that fails after loading, or loads twice, is
 * reported once.
 */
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
	private PublicCustomAdapter banner;
	private PublicCustomInterstitialAdapter interstitial;
	/**
	 * Set by the first result; every later load or error is dropped.
	 */
	private boolean reported = false;

	AdWebViewClient(BubbleItlAdapter adapter) {
		itl = adapter;
	}

	/** A custom ad's page: an html ad (type 6) is loaded when it finishes, an image ad when its image loads; any link is the click. */
	AdWebViewClient(PublicCustomAdapter adapter) {
		banner = adapter;
	}

	AdWebViewClient(PublicCustomInterstitialAdapter adapter) {
		interstitial = adapter;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// For custom ads, only type 6 counts as loaded when the page finishes, and other types
		// wait for their image. For the interstitial adapter, a finish counts only in state 0;
		// otherwise the page must open the load URL.
		if (itl == null ? (banner != null ? banner.custom : interstitial.customAd).type == 6 : itl.adsmogoJsState == 0) {
			loaded();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (itl == null) {
			if (banner != null) {
				banner.handleClick();
			} else {
				interstitial.handleClick();
			}
		} else if (url.startsWith(String.format(itl.urlFormat, "adsmogo", "www", "adsmogo") + "?action=load")) {
			loaded();
		} else {
			BubbleItlAdapter.clickAd(itl, url);
		}
		// Always true, so the web view itself never navigates and every link goes through the
		// branches above.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// An error before any result is the failure. An error after a load is ignored.
		if (!reported) {
			reported = true;
			if (banner != null) {
				banner.notifyAdResult(false, null);
			} else {
				(itl != null ? itl : interstitial).sendInterstitialRequestResult(false);
			}
		}
	}

	/**
	 * Custom ads go through ImageLoadedRunnable, run directly on this callback's thread. The
	 * interstitial adapter runs its handshake only when the config says the page counts, and
	 * always before reporting success.
	 */
	private void loaded() {
		if (!reported) {
			reported = true;
			if (banner != null) {
				new ImageLoadedRunnable(banner).run();
			} else if (interstitial != null) {
				new ImageLoadedRunnable(interstitial).run();
			} else {
				if (itl.configCenter.getIsJsCount()) {
					itl.handshake();
				}
				itl.sendInterstitialRequestResult(true);
			}
		}
	}
}
