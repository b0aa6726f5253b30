package com.altedex.bubble.adp.a2;

/** Builds the video slot's player (ad type 8) for the ad's video on the main thread. */
class ImageAdRunnable implements Runnable {
	private final PublicCustomInterstitialAdapter adapter;
	private final String url;

	ImageAdRunnable(PublicCustomInterstitialAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	public void run() {
		adapter.showVideo(url);
	}
}
