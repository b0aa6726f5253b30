/*
 * pageState 0 means no result has been given. loaded() and onReceivedError both set it to 1 before
 * reporting, so whichever comes first is the only result. jsState picks the load signal: at 0 a
 * finished page counts, otherwise only the load URL does. Links are never loaded in the view.
 */
package com.altedex.bubble.adp.a2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The S2S banner page: it is loaded when it finishes (jsState 0) or when it opens the load signal
 * URL (jsState 1); then the count scripts and the handshake run (when the page counts) and the ad
 * is reported, once. Any other URL the page opens is the click (two-click ads show the open
 * button first).
 */
class S2sWebViewClient extends WebViewClient {
	private final BubbleS2sAdapter adapter;

	S2sWebViewClient(BubbleS2sAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (adapter.jsState == 0) {
			loaded();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The prefix is domainFormat filled with three fixed words, followed by "?action=load";
		// any URL starting with it is the load signal, not a click.
		if (url.startsWith(String.format(adapter.domainFormat, "adsmogo", "www", "adsmogo") + "?action=load")) {
			loaded();
		} else if (adapter.adInfo.isCc()) {
			adapter.pendingClickUrl = url;
			// The touch point stored on the adapter earlier is cut to whole pixels for the open
			// button.
			adapter.toggleOpenButton((int) adapter.touchX, (int) adapter.touchY);
		} else {
			adapter.handleClick(url);
		}
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (adapter.pageState == 0) {
			adapter.pageState = 1;
			adapter.reportResult(false, null);
		}
	}

	private void loaded() {
		if (adapter.pageState == 0) {
			adapter.pageState = 1;
			if (adapter.configCenter.getIsJsCount()) {
				// The handshake runs before the result is reported, and only when the page does
				// its own counting.
				adapter.sendHandshakeJs();
			}
			adapter.reportResult(true, adapter.webView);
		}
	}
}
