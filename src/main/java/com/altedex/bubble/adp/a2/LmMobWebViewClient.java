/*
 * Exactly one of banner and interstitial is set, by the constructor used, and every method picks
 * its target by testing banner first. The first finished page starts a thread that calls every
 * beacon of the ad, then reports success; later loads are ignored. A link is never loaded in the
 * view but passed to openLink with the ad's clickurl.
 */
package com.altedex.bubble.adp.a2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altedex.bubble.model.obj.LXmXMXoXb;

/**
 * The page of LXmXMXoXbAPIAdapter or LXmXMXoXbInterstitialAPIAdapter: loaded is the success and calls the ad's
 * beacons; a link opened is the tap, its clickurl shown in BubbleWebView, which counts it.
 */
class LmMobWebViewClient extends WebViewClient {
	private LXmXMXoXbAPIAdapter banner;
	private LXmXMXoXbInterstitialAPIAdapter interstitial;
	/**
	 * onPageFinished can fire more than once for one page, so this flag keeps the beacons and the
	 * result to a single run.
	 */
	private boolean loaded;

	LmMobWebViewClient(LXmXMXoXbAPIAdapter banner) {
		this.banner = banner;
	}

	LmMobWebViewClient(LXmXMXoXbInterstitialAPIAdapter interstitial) {
		this.interstitial = interstitial;
	}

	private LXmXMXoXb ad() {
		// A null banner means the interstitial constructor was used, and that adapter keeps its ad
		// in response rather than ad.
		return banner != null ? banner.ad : interstitial.response;
	}

	public void onPageFinished(WebView view, String url) {
		if (loaded) {
			return;
		}
		loaded = true;
		final LXmXMXoXb ad = ad();
		// The beacons are called on their own thread because onPageFinished runs on the main
		// thread, where network calls are not allowed.
		new Thread() {
			public void run() {
				for (String beacon : ad.getBeacon()) {
					AXdXwXoApiAdapter.pingUrl(beacon);
				}
			}
		}.start();
		if (banner != null) {
			banner.notifyResult(true, view);
		} else {
			interstitial.sendInterstitialRequestResult(true);
		}
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		MobFoxWebViewClient.openLink(banner != null ? banner : interstitial, view.getContext(), ad().getClickurl(), true);
		// Returning true keeps the web view from navigating to url.
		return true;
	}
}
