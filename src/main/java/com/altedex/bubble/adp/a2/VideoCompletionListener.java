/*
 * Completion listener of the video slot's player: it reports the end, then asks the main handler
 * to close.
 */
package com.altedex.bubble.adp.a2;

import android.media.MediaPlayer;

/** The video slot's video played to its end: the host hears playEnd, then the slot closes. */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private final PublicCustomInterstitialAdapter adapter;

	VideoCompletionListener(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	public void onCompletion(MediaPlayer mp) {
		adapter.onInterstitialVideoEndSendResult();
		// Message 1 goes out after the end result, so the host hears of the end before the slot
		// starts closing.
		adapter.mainHandler.sendEmptyMessage(1);
	}
}
