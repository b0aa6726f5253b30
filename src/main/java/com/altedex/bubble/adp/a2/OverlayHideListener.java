package com.altedex.bubble.adp.a2;

import android.view.View;
import android.view.animation.Animation;

/** The two-click overlay has slid out: it goes and the banner's close button comes back. */
class OverlayHideListener implements Animation.AnimationListener {
	private final PublicCustomAdapter adapter;

	OverlayHideListener(PublicCustomAdapter adapter, int x, int y) {
		this.adapter = adapter;
	}

	public void onAnimationEnd(Animation animation) {
		adapter.overlayLayout.setVisibility(View.GONE);
		adapter.configInterface2.setCloseButtonVisibility(View.VISIBLE);
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
