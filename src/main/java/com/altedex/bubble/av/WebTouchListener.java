/*
 * Focus is asked for only on ACTION_DOWN and only when the view lacks it. Returning false leaves
 * the event unconsumed for the WebView.
 */
package com.altedex.bubble.av;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the full-screen ad page the focus on a touch, so its fields take typing; the page still gets the touch.
 */
class WebTouchListener implements View.OnTouchListener {

	WebTouchListener(BubbleWebView view) {
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
			v.requestFocus();
		}
		return false;
	}
}
