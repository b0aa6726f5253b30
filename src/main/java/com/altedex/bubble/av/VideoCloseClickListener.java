/*
 * Clearing videoView before finish ends VideoTimerThread's loop, which runs only while videoView
 * is set. A null adapter means only the player closes.
 */
package com.altedex.bubble.av;

import android.view.View;

import com.altedex.bubble.adp.BubbleAdapter;

/**
 * The close control of a closable interstitial video: its adapter hears the close and the player closes.
 */
class VideoCloseClickListener implements View.OnClickListener {
	private final BubbleWebView view;

	VideoCloseClickListener(BubbleWebView view) {
		this.view = view;
	}

	public void onClick(View v) {
		BubbleAdapter adapter = view.videoAdapter();
		if (adapter != null) {
			adapter.onInterstitialVideoSendCloseed();
		}
		view.videoView = null;
		view.finish();
	}
}
