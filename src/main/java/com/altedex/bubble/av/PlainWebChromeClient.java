/*
 * Mirrors the loading progress of BubbleWebView's page on its bar.
 */
package com.altedex.bubble.av;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the load progress on BubbleWebView's progress line while a page loads.
 */
class PlainWebChromeClient extends WebChromeClient {
	final BubbleWebView view;

	PlainWebChromeClient(BubbleWebView view) {
		this.view = view;
	}

	@Override
	public void onProgressChanged(WebView web, int progress) {
		// The bar is built later, by BarInitHandler, so progress reported before that is skipped.
		if (view.bubbleBar == null) {
			return;
		}
		view.bubbleBar.setProgress(progress);
		// The bar is shown while progress is below 100 and hidden once the page is complete.
		view.bubbleBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
	}
}
