/*
 * A request for full screen swaps the page out for customViewFrame, and hiding swaps it back. The
 * callback kept at show time is called on hide to tell the page that its video has left full
 * screen.
 */
package com.altedex.bubble.av;

import android.view.View;

/**
 * The full-screen ad page's chrome: its HTML5 videos play full screen in customViewFrame.
 */
class WebChromeClientImpl extends PlainWebChromeClient {

	WebChromeClientImpl(BubbleWebView view) {
		super(view);
	}

	@Override
	public void onShowCustomView(View custom, CustomViewCallback callback) {
		// Only one custom view at a time: a second request is refused at once through its own
		// callback.
		if (view.customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		view.customView = custom;
		view.customViewCallback = callback;
		view.customViewFrame.addView(custom);
		view.customViewFrame.setVisibility(View.VISIBLE);
		view.adWebView.setVisibility(View.GONE);
	}

	@Override
	public void onHideCustomView() {
		if (view.customView == null) {
			return;
		}
		view.customViewFrame.removeView(view.customView);
		view.customView = null;
		view.customViewFrame.setVisibility(View.GONE);
		view.adWebView.setVisibility(View.VISIBLE);
		// Called after the page is visible again, so the page is shown before it hears that full
		// screen has ended.
		view.customViewCallback.onCustomViewHidden();
	}
}
