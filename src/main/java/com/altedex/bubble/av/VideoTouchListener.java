/*
 * Only ACTION_UP counts, so one tap gives one click however many move events come in between.
 * Returning true consumes every event, so the player's own touch handling never runs.
 */
package com.altedex.bubble.av;

import android.view.MotionEvent;
import android.view.View;

import com.altedex.bubble.adp.BubbleAdapter;

/**
 * A tap on the interstitial video is its ad's click.
 */
class VideoTouchListener implements View.OnTouchListener {
	private final BubbleWebView view;

	VideoTouchListener(BubbleWebView view) {
		this.view = view;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			BubbleAdapter adapter = view.videoAdapter();
			if (adapter != null) {
				adapter.onInterstitialVideoSendClick();
			}
		}
		return true;
	}
}
