/*
 * Wraps the interstitial adapter's showVideo call for one video address in a Runnable, so the
 * player is built wherever the task is posted.
 */
package com.altedex.bubble.adp.a2;

/** Builds the video slot's player (ad type 8) for the ad's video on the main thread. */
class ShowVideoRunnable implements Runnable {
	private final PublicCustomInterstitialAdapter adapter;
	/**
	 * The video address, fixed at construction and passed unchanged to showVideo.
	 */
	private final String url;

	ShowVideoRunnable(PublicCustomInterstitialAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	public void run() {
		adapter.showVideo(url);
	}
}
