package com.altedex.bubble.adp.a2;

import android.view.View;
import android.view.animation.Animation;

/** When the open button has slid out, the overlay goes and the close button comes back. */
class HideAnimationListener implements Animation.AnimationListener {
	private final BubbleS2sAdapter adapter;

	HideAnimationListener(BubbleS2sAdapter adapter) {
		this.adapter = adapter;
	}

	public void onAnimationEnd(Animation animation) {
		adapter.maskLayout.setVisibility(View.GONE);
		adapter.configInterface.setCloseButtonVisibility(View.VISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
