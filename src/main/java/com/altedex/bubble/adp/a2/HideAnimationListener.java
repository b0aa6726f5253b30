/*
 * Animation listener that acts only when its animation ends.
 */
package com.altedex.bubble.adp.a2;

import android.view.View;
import android.view.animation.Animation;

import com.altedex.bubble.itl.BubbleConfigInterface;

/** When the two-click button has slid out, its overlay goes and the banner's close button comes back. */
class HideAnimationListener implements Animation.AnimationListener {
	private final View overlay;
	private final BubbleConfigInterface config;

	HideAnimationListener(BubbleS2sAdapter adapter) {
		// Reads maskLayout and configInterface now, so the adapter's later changes to them do not
		// reach this listener.
		this(adapter.maskLayout, adapter.configInterface);
	}

	HideAnimationListener(View overlay, BubbleConfigInterface config) {
		this.overlay = overlay;
		this.config = config;
	}

	public void onAnimationEnd(Animation animation) {
		// Done at the end rather than the start, so the overlay stays while the button slides out.
		overlay.setVisibility(View.GONE);
		config.setCloseButtonVisibility(View.VISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
