package com.altedex.bubble.av;

import android.media.MediaPlayer;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.itl.InterstitialCallbackRegistry;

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
		BubbleAdapter adapter = (BubbleAdapter) InterstitialCallbackRegistry.b().get(view.adsMogoSendCount);
		if (adapter != null) {
			adapter.onInterstitialVideoSendResult(true);
		}
	}
}
