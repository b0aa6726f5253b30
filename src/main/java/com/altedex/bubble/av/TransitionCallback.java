/*
 * Used when the whole layout animates. The old view is removed at onHalfway, not at the end of the
 * animation. The null check covers the first ad, which has nothing to replace.
 */
package com.altedex.bubble.av;

import android.view.ViewGroup;

import com.altedex.bubble.anim.TransitionAnimation;

/**
 * Halfway through a whole-layout transition the old view goes, so the new one shows for the rest.
 */
class TransitionCallback implements TransitionAnimation.Callback {

	private final BubbleLayout layout;
	private final ViewGroup oldView;

	TransitionCallback(BubbleLayout layout, ViewGroup oldView) {
		this.layout = layout;
		this.oldView = oldView;
	}

	public void onHalfway() {
		if (oldView != null) {
			layout.removeView(oldView);
		}
	}
}
