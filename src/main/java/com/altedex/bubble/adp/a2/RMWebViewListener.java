/*
 * Exactly one of s2s and itl is set, by the constructor used, and each callback tests s2s first.
 * Ready reports the banner's webView or the interstitial's success, and fail reports failure.
 * Links go through RmAdListener.open, and onClose acts only for the interstitial; a banner ignores
 * it.
 */
package com.altedex.bubble.adp.a2;

import com.altedex.bubble.mriad.listeners.BubbleRMWebViewListener;

/**
 * A rich-media S2S ad: ready or failed is the request's result; a link it opens goes to the system
 * (its click is counted on the tap, RMWebViewTouchListener); an interstitial that closes itself closes.
 */
class RMWebViewListener implements BubbleRMWebViewListener {
	private BubbleS2sAdapter s2s;
	private BubbleItlAdapter itl;

	RMWebViewListener(BubbleS2sAdapter adapter) {
		s2s = adapter;
	}

	RMWebViewListener(BubbleItlAdapter adapter) {
		itl = adapter;
	}

	public void onReady() {
		if (s2s != null) {
			s2s.reportResult(true, s2s.webView);
		} else {
			itl.sendInterstitialRequestResult(true);
		}
	}

	public void onFail() {
		if (s2s != null) {
			s2s.reportResult(false, null);
		} else {
			itl.sendInterstitialRequestResult(false);
		}
	}

	public void onOpen(String url) {
		// The context comes from the target's web view, so that view must exist when the page
		// opens a link.
		RmAdListener.open((s2s != null ? s2s.webView : itl.webView).getContext(), url);
	}

	public void onClose() {
		if (itl != null) {
			itl.closeInterstitialAD();
		}
	}
}
