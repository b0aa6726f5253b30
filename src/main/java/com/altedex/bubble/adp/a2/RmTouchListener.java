/*
 * Only the first ACTION_UP calls sendCountClick; counted is never reset, and returning false
 * leaves the touch to the web view.
 */
package com.altedex.bubble.adp.a2;

import android.view.MotionEvent;
import android.view.View;

/** The first tap on a rich-media custom banner is its click (counted unless the page counts); the page gets the touch. */
class RmTouchListener implements View.OnTouchListener {
	private final PublicCustomAdapter adapter;
	private boolean counted = false;

	RmTouchListener(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && !counted) {
			counted = true;
			adapter.sendCountClick();
		}
		return false;
	}
}
