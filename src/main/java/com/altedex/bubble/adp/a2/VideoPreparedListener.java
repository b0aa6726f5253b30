/*
 * Prepared listener of the video slot's player: a prepared video counts as a successful
 * interstitial request.
 */
package com.altedex.bubble.adp.a2;

import android.media.MediaPlayer;

/** The video slot's video is ready to play: the ad is loaded (the core then starts it). */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	private final PublicCustomInterstitialAdapter adapter;

	VideoPreparedListener(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	public void onPrepared(MediaPlayer mp) {
		// Runs for every prepare, so preparing again would report success again.
		adapter.onRequestSuccess();
	}
}
