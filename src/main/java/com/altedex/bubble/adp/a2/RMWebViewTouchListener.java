/*
 * counted lets only the first ACTION_UP count, for the life of this listener. The banner always
 * counts through countClick. The interstitial counts only when getIsJsCount() is false. Returning
 * false leaves the touch to the web view.
 */
package com.altedex.bubble.adp.a2;

import android.view.MotionEvent;
import android.view.View;

/** The first tap on a rich-media S2S ad is its click, counted unless the page counts. */
class RMWebViewTouchListener implements View.OnTouchListener {
	private BubbleS2sAdapter s2s;
	private BubbleItlAdapter itl;
	private boolean counted = false;

	RMWebViewTouchListener(BubbleS2sAdapter adapter) {
		s2s = adapter;
	}

	RMWebViewTouchListener(BubbleItlAdapter adapter) {
		itl = adapter;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && !counted) {
			counted = true;
			if (s2s != null) {
				s2s.countClick();
			} else if (!itl.configCenter.getIsJsCount()) {
				itl.sendInterstitialClickCount();
			}
		}
		return false;
	}
}
