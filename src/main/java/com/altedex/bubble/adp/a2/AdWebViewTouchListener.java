/*
 * Touch listener that records where a finger went down on its S2S adapter.
 */
package com.altedex.bubble.adp.a2;

import android.view.MotionEvent;
import android.view.View;

/** Keeps where the S2S banner was touched (the two-click overlay and its count use it); the page gets the touch. */
class AdWebViewTouchListener implements View.OnTouchListener {
	private BubbleS2sAdapter s2s;

	AdWebViewTouchListener(BubbleS2sAdapter adapter) {
		s2s = adapter;
	}

	/**
	 * Built with this adapter, the listener records nothing and only lets touches through.
	 */
	AdWebViewTouchListener(BubbleItlAdapter adapter) {
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (s2s != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			s2s.touchX = event.getX();
			s2s.touchY = event.getY();
		}
		// Returning false lets the web view handle the touch as well, so links in the page still
		// open.
		return false;
	}
}
