/*
 * Wraps showing the S2S adapter's splashAdView in a Runnable for posting to the thread that may
 * touch views.
 */
package com.altedex.bubble.adp.a2;

/** Shows the splash ad stored by the previous run (SplashAdView), on the main thread. */
class SplashRunnable implements Runnable {
	private final BubbleS2sAdapter adapter;

	SplashRunnable(BubbleS2sAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		adapter.splashAdView.show();
	}
}
