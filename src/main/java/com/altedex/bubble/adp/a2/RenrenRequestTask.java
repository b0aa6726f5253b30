/*
 * fetchAd and the size conversion run on the calling thread. A failure in either, including a
 * missing width or height, fails the request. On the handler's thread a web view is made and
 * stored, and success is reported before any page is loaded in it. Links go to openLink.
 */
package com.altedex.bubble.adp.a2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.L;

import org.json.JSONObject;

/**
 * RenrenInterstitialApiAdapter's request: the ad's html and size, and its web view, whose page, once
 * showInterstitialAd() has loaded it, is shown in the full-screen dialog.
 */
class RenrenRequestTask implements Runnable {
	private final RenrenInterstitialApiAdapter adapter;
	private final String publisherId, adzoneId;

	RenrenRequestTask(RenrenInterstitialApiAdapter adapter, String publisherId, String adzoneId) {
		this.adapter = adapter;
		this.publisherId = publisherId;
		this.adzoneId = adzoneId;
	}

	public void run() {
		try {
			JSONObject ad = adapter.fetchAd(publisherId, adzoneId);
			// getInt throws when the answer lacks width or height, and the catch below turns that
			// into a failed request.
			adapter.adWidth = BubbleScreenCalc.convertToScreenPixels(ad.getInt("width"), adapter.density);
			adapter.adHeight = BubbleScreenCalc.convertToScreenPixels(ad.getInt("height"), adapter.density);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "renren api no ad: " + e);
			adapter.sendInterstitialRequestResult(false);
			return;
		}
		adapter.configInterface.getHandler().post(new Runnable() {
			public void run() {
				WebView webView = new WebView(adapter.activity);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(new WebViewClient() {
					// The flag belongs to this web view, so later loads in it do not show the
					// dialog or report the show again.
					private boolean shown = false;

					public void onPageFinished(WebView view, String url) {
						if (!shown) {
							shown = true;
							adapter.fullScreenDialog.showFullAdDialog(view, true, adapter.adWidth, adapter.adHeight);
							adapter.sendInterstitialShowSucceed();
						}
					}

					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						adapter.openLink(url);
						return true;
					}
				});
				adapter.webView = webView;
				// Ready is reported with no page loaded yet; the dialog appears only after a page
				// finishes loading in this view.
				adapter.sendInterstitialRequestResult(true);
			}
		});
	}
}
