/*
 * Wraps BubbleItlAdapter.loadAdView for one adapter in a Runnable, so the caller picks the thread
 * by where it posts the task.
 */
package com.altedex.bubble.adp.a2;

/** Builds and loads the S2S interstitial's view on the main thread. */
class ShowApiAdTask implements Runnable {
	private final BubbleItlAdapter adapter;

	ShowApiAdTask(BubbleItlAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		BubbleItlAdapter.loadAdView(adapter);
	}
}
