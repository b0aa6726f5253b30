/*
 * The end is reported before the close, so the adapter hears them in that order. videoView is
 * cleared to end the timer loop. videoStarted is reset so that a later onPrepared is not ignored.
 */
package com.altedex.bubble.av;

import android.media.MediaPlayer;

import com.altedex.bubble.adp.BubbleAdapter;

/**
 * The interstitial video played to its end: its adapter hears the end and the close, and the player closes.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private final BubbleWebView view;

	VideoCompletionListener(BubbleWebView view) {
		this.view = view;
	}

	public void onCompletion(MediaPlayer player) {
		BubbleAdapter adapter = view.videoAdapter();
		if (adapter != null) {
			adapter.onInterstitialVideoEndSendResult();
			adapter.onInterstitialVideoSendCloseed();
		}
		view.videoView = null;
		view.videoStarted = false;
		view.finish();
	}
}
