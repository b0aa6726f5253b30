package com.altedex.bubble.mriad.listeners;

/**
 * What a BubbleRMWebView tells its adapter, always on the main thread.
 */
public interface BubbleRMWebViewListener {

	/** the page reported the rich-media ad ready */
	void onReady();

	/** the page failed to load */
	void onFail();

	/** the ad opens a link */
	void onOpen(String url);

	/** the ad closes itself */
	void onClose();
}
