/*
 * Callbacks that report loading progress for each ration by its platform name: when each request
 * starts, whether it succeeds, and when a loaded ad expires.
 */
package com.altedex.bubble.itl;

/**
 * Loading events per ration (the ad platform's name).
 */
public interface BubbleInterstitialStateListener {
	public void onRequestStart(String adName);

	public void onRequestResult(String adName, boolean success);

	/** A loaded ad expired and is dropped; a fresh one is loaded. */
	public void onStaleDated(String adName);
}
