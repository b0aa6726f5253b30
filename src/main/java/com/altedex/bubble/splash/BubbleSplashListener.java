/*
 * Implemented by the host and stored in the static BubbleSplash.listener, which all splashes
 * share.
 */
package com.altedex.bubble.splash;

/**
 * The host's splash events: the splash was shown, or it ended (shown to its end, left, or no ad).
 */
public interface BubbleSplashListener {

	public void onSplashShow();

	public void onSplashClose();
}
