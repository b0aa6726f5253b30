/*
 * Ready goes through onRequestSuccess, and failure through sendInterstitialRequestResult(false).
 * Links open with the context of adapter.webView via RmAdListener.open, and a close from the page
 * closes the interstitial.
 */
package com.altedex.bubble.adp.a2;

import com.altedex.bubble.mriad.listeners.BubbleRMWebViewListener;

/** A rich-media custom interstitial: ready or failed is the request's result; it may open a link or close itself. */
class RmViewListener implements BubbleRMWebViewListener {
	private final PublicCustomInterstitialAdapter adapter;

	RmViewListener(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	public void onReady() {
		adapter.onRequestSuccess();
	}

	public void onFail() {
		adapter.sendInterstitialRequestResult(false);
	}

	public void onOpen(String url) {
		RmAdListener.open(adapter.webView.getContext(), url);
	}

	public void onClose() {
		adapter.closeInterstitialAD();
	}
}
