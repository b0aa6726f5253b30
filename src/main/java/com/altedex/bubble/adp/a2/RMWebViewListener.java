package com.altedex.bubble.adp.a2;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.altedex.bubble.mriad.listeners.BubbleRMWebViewListener;
import com.altedex.bubble.util.L;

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
		WebView view = s2s != null ? s2s.webView : itl.webView;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "rm link not opened: " + e);
		}
	}

	public void onClose() {
		if (itl != null) {
			itl.closeInterstitialAD();
		}
	}
}
