/*
 * Wraps showing the custom adapter's splashView in a Runnable, so it can be posted to the view
 * thread.
 */
package com.altedex.bubble.adp.a2;

/** Shows the custom splash stored by the previous run (SplashAdView), on the main thread. */
class SplashViewRunnable implements Runnable {
	private final PublicCustomAdapter adapter;

	SplashViewRunnable(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		adapter.splashView.show();
	}
}
