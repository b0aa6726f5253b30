/*
 * Callbacks for an interstitial ending, being closed, or closing automatically.
 */
package com.altedex.bubble.itl;

public interface BubbleInterstitialCloseedListener {
	public void onInterstitialEnd();

	public void onInterstitialCloseed();

	public void onInterstitialAutomaticClosingCloseed();
}
