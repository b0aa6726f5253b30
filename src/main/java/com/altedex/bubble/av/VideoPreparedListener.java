/*
 * When videoStarted is already true, a repeated prepare does nothing, so the video is not
 * restarted and success is not reported again. VideoCompletionListener clears the flag.
 */
package com.altedex.bubble.av;

import android.media.MediaPlayer;

import com.altedex.bubble.adp.BubbleAdapter;

/**
 * The interstitial video is ready: it starts, and its adapter hears the show succeeded (once).
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	private final BubbleWebView view;

	VideoPreparedListener(BubbleWebView view) {
		this.view = view;
	}

	public void onPrepared(MediaPlayer player) {
		if (view.videoStarted) {
			return;
		}
		view.startVideo();
		BubbleAdapter adapter = view.videoAdapter();
		if (adapter != null) {
			adapter.onInterstitialVideoSendResult(true);
		}
	}
}
