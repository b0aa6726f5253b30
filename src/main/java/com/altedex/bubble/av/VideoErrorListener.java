/*
 * Returning true marks the error as handled, so MediaPlayer does not also call the completion
 * listener. That keeps the end and close reports of VideoCompletionListener from following a
 * failure. Clearing videoView ends the timer loop.
 */
package com.altedex.bubble.av;

import android.media.MediaPlayer;

import com.altedex.bubble.adp.BubbleAdapter;

/**
 * The interstitial video cannot play: its adapter hears the show failed and the player closes.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {
	private final BubbleWebView view;

	VideoErrorListener(BubbleWebView view) {
		this.view = view;
	}

	public boolean onError(MediaPlayer player, int what, int extra) {
		BubbleAdapter adapter = view.videoAdapter();
		if (adapter != null) {
			adapter.onInterstitialVideoSendResult(false);
		}
		view.videoView = null;
		view.finish();
		return true;
	}
}
