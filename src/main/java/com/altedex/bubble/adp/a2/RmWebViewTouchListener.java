/*
 * counted is set on the first ACTION_UP even when getIsJsCount() is true, so later taps never
 * reach reportClick either. Returning false lets the page still get the touch.
 */
package com.altedex.bubble.adp.a2;

import android.view.MotionEvent;
import android.view.View;

/** The first tap on a rich-media custom interstitial is its click (counted unless the page counts); the page gets the touch. */
class RmWebViewTouchListener implements View.OnTouchListener {
	private final PublicCustomInterstitialAdapter adapter;
	private boolean counted = false;

	RmWebViewTouchListener(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && !counted) {
			counted = true;
			if (!adapter.configCenter.getIsJsCount()) {
				adapter.reportClick();
			}
		}
		return false;
	}
}
