/*
 * Counts a finished tap on the custom interstitial as its click and consumes every touch.
 */
package com.altedex.bubble.adp.a2;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the custom interstitial is its click; the page does not see the touch, so it is counted once. */
class WebViewTouchListener implements View.OnTouchListener {
	private final PublicCustomInterstitialAdapter adapter;

	WebViewTouchListener(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP calls handleClick, so each tap counts once.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			adapter.handleClick();
		}
		// Consuming all events keeps the page from also reacting to the touch.
		return true;
	}
}
