/*
 * Only passes the activity to PlainWebViewClient and overrides nothing.
 */
package com.altedex.bubble.av;

/**
 * Page events of the full-screen ad page (AdWebView), handled as the plain browser's.
 */
class WebViewClientImpl extends PlainWebViewClient {

	WebViewClientImpl(BubbleWebView view) {
		super(view);
	}
}
