/*
 * Consumes every touch event, and only ACTION_UP acts. The x and y given at construction are
 * passed back to toggleOpenButton. Then handleClick opens pendingClickUrl, which S2sWebViewClient
 * stored when it intercepted the page's link.
 */
package com.altedex.bubble.adp.a2;

import android.view.MotionEvent;
import android.view.View;

/** The open button of a two-click ad: slides the overlay out and opens the link the ad was tapped for. */
class OpenButtonTouchListener implements View.OnTouchListener {
	private final BubbleS2sAdapter adapter;
	private final int x;
	private final int y;

	OpenButtonTouchListener(BubbleS2sAdapter adapter, int x, int y) {
		this.adapter = adapter;
		this.x = x;
		this.y = y;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			adapter.toggleOpenButton(x, y);
			adapter.handleClick(adapter.pendingClickUrl);
		}
		return true;
	}
}
