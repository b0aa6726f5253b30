/*
 * Wraps the S2S adapter's loadAdWebView in a Runnable, so whoever posts it chooses the thread.
 */
package com.altedex.bubble.adp.a2;

/** Builds and loads the S2S banner's web view on the main thread. */
class ShowRunnable implements Runnable {
	private final BubbleS2sAdapter adapter;

	ShowRunnable(BubbleS2sAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		adapter.loadAdWebView();
	}
}
