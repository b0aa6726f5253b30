/*
 * Returns true for every event, so the button consumes all touches. On ACTION_UP the click is
 * handled first, then showTwoClickOverlay is called with the coordinates given at construction.
 */
package com.altedex.bubble.adp.a2;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the two-click overlay's button is the click; the overlay then hides. */
class OverlayButtonTouchListener implements View.OnTouchListener {
	private final PublicCustomAdapter adapter;
	private final int x, y;

	OverlayButtonTouchListener(PublicCustomAdapter adapter, int x, int y) {
		this.adapter = adapter;
		this.x = x;
		this.y = y;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			adapter.handleClick();
			PublicCustomAdapter.showTwoClickOverlay(adapter, x, y);
		}
		return true;
	}
}
