/*
 * Turns a finished tap on a two-click banner into a showTwoClickOverlay call at the tap's integer
 * coordinates.
 */
package com.altedex.bubble.adp.a2;

import android.view.MotionEvent;
import android.view.View;

/** A tap on a two-click banner ("cc") shows (or hides) its overlay button where it was tapped. */
class TwoClickTouchListener implements View.OnTouchListener {
	private final PublicCustomAdapter adapter;

	TwoClickTouchListener(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Only the lift of the finger acts, so a press and its moves do nothing.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			PublicCustomAdapter.showTwoClickOverlay(adapter, (int) event.getX(), (int) event.getY());
		}
		// Every event is consumed, so the banner view itself never sees a click.
		return true;
	}
}
