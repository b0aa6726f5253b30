/*
 * Attached to the new view's animation. At the end it clears the layout's animating flag and hands
 * the old view to BubbleLayout.startDelayedTask instead of removing it here.
 */
package com.altedex.bubble.av;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * At the end of a transition the layout stops animating and the old view, if given, goes.
 */
class TransitionAnimationListener implements Animation.AnimationListener {

	private final BubbleLayout layout;
	private final ViewGroup oldView;

	TransitionAnimationListener(BubbleLayout layout, ViewGroup oldView) {
		this.layout = layout;
		this.oldView = oldView;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		layout.animating = false;
		// Null when no ad was shown before, so nothing is scheduled.
		if (oldView != null) {
			BubbleLayout.startDelayedTask(layout, oldView);
		}
	}
}
