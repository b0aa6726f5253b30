/*
 * Error listener of the video slot's player: it drops the player, empties the host's group and
 * fails the interstitial request.
 */
package com.altedex.bubble.adp.a2;

import android.media.MediaPlayer;

/** The video slot's video cannot play: the request fails and the player leaves the host's group. */
class VideoErrorListener implements MediaPlayer.OnErrorListener {
	private final PublicCustomInterstitialAdapter adapter;

	VideoErrorListener(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Clearing videoView also ends VideoProgressThread's loop, which runs only while it is
		// set.
		adapter.videoView = null;
		adapter.configCenter.getView().removeAllViews();
		adapter.sendInterstitialRequestResult(false);
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}
}
