/*
 * Frame layout holding one web view sized to fill it.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

/** The banner view of AnMobAPIAdapter: its web view, filling it. */
class AnMobAdView extends FrameLayout {
	private final WebView webView;

	AnMobAdView(AnMobAPIAdapter adapter, Activity activity, WebView webView) {
		super(activity);
		this.webView = webView;
		addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Detaches the web view before destroying it; neither is usable after this call.
	 */
	void destroy() {
		removeAllViews();
		webView.destroy();
	}
}
