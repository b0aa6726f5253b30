/*
 * Picks the animation for one side of an ad swap from a transition code. Codes 1, 2, 9 and 10 get
 * a TransitionAnimation of the matching kind, codes 4 to 7 a slide sized relative to the view
 * itself, and any other code a fade. Every animation is built with DURATION.
 */
package com.altedex.bubble.adp;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.altedex.bubble.anim.TransitionAnimation;

/**
 * Animations of Extra.transition: 1 turn about the vertical axis, 2 about the horizontal one, 9
 * shrink across, 10 shrink down (whole layout); 4 to 7 slide the new ad in from the left, right,
 * top or bottom and the old one out the other way; any other value fades.
 */
public class AnimationFactory {

	private static final long DURATION = 700L;

	/**
	 * Each call builds a new Animation, so the caller can run one for the new ad (in true) and one
	 * for the old ad (in false) at the same time. The in flag matters only for slides and fades,
	 * and view and activity are not read here.
	 */
	public Animation createAnimation(int transition, ViewGroup view, Activity activity, boolean in) {
		Animation animation;
		switch (transition) {
		case 1:
			animation = new TransitionAnimation(TransitionAnimation.ROTATE_Y, DURATION);
			break;
		case 2:
			animation = new TransitionAnimation(TransitionAnimation.ROTATE_X, DURATION);
			break;
		case 9:
			animation = new TransitionAnimation(TransitionAnimation.SCALE_X, DURATION);
			break;
		case 10:
			animation = new TransitionAnimation(TransitionAnimation.SCALE_Y, DURATION);
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			// Direction as a fraction of the view's own size. For 4, x is -1, so the new ad starts
			// one width to the left and the old one moves to +1, off to the right. Codes 6 and 7
			// do the same on y.
			float x = transition == 4 ? -1f : transition == 5 ? 1f : 0f;
			float y = transition == 6 ? -1f : transition == 7 ? 1f : 0f;
			animation = in ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, y, Animation.RELATIVE_TO_SELF, 0f)
					: new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -x,
							Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -y);
			animation.setDuration(DURATION);
			break;
		default:
			// Any code not listed above, 0 or 3 for example, falls back to a plain fade in or out.
			animation = in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			animation.setDuration(DURATION);
		}
		return animation;
	}
}
