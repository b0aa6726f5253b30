/*
 * Page events of BubbleWebView. Links other apps take are handed off and reported as jumps. The
 * stop button shows when a page starts, and the navigation buttons refresh when it finishes. A
 * finished page clears firstLoad and is reported.
 */
package com.altedex.bubble.av;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page events of BubbleWebView: tel:, market: and media links go to other apps, the bar follows the load.
 */
class PlainWebViewClient extends WebViewClient {
	final BubbleWebView view;

	PlainWebViewClient(BubbleWebView view) {
		this.view = view;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView web, String url) {
		if (BubbleWebView.handleUrlFor(view, url) == -1) {
			// -1 means no other app took the link, so false lets the web view load it itself.
			return false;
		}
		if (view.bubbleAdapter != null) {
			view.bubbleAdapter.mogoBrowserJump();
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView web, String url, Bitmap favicon) {
		BubbleWebView.showStopButton(view);
	}

	@Override
	public void onPageFinished(WebView web, String url) {
		if (view.adWebView != null) {
			BubbleWebView.refreshAdWebNavButtons(view);
		} else {
			BubbleWebView.refreshNavButtons(view);
		}
		// Cleared after the first finished page, so DownloadListenerImpl treats only earlier
		// downloads as the landing link.
		view.firstLoad = false;
		if (view.bubbleAdapter != null) {
			view.bubbleAdapter.mogoBrowserFinish();
		}
	}
}
