/*
 * Carries out what the full-screen ad page asks for, open or close, against the BubbleWebView it
 * was built for.
 */
package com.altedex.bubble.av;

import com.altedex.bubble.ycm.android.ads.listener.OnActionListener;

/**
 * Actions the full-screen ad page asks for: open a link (other apps take tel:, market: and media links) or close.
 */
class ActionListener implements OnActionListener {
	final BubbleWebView view;

	ActionListener(BubbleWebView view) {
		this.view = view;
	}

	public void onActionOpen(String url) {
		// handleUrlFor returning -1 means no other app took the link, so the ad web view loads it.
		// Without an ad web view, the request is ignored.
		if (view.adWebView != null && BubbleWebView.handleUrlFor(view, url) == -1) {
			view.adWebView.loadUrl(url);
		}
	}

	public void onActionClose() {
		view.closeWebView();
	}
}
