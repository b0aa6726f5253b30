/*
 * Runs the first half of a turn or shrink on a view, reverses it in the second half, and calls the
 * callback once at the midpoint. Set the callback before the animation starts. initialize supplies
 * the pivot, and applyTransformation builds each frame's matrix from the elapsed fraction.
 */
package com.altedex.bubble.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Whole-layout transition: the layout turns (or shrinks) away and back around its centre; at
 * halfway, when it is edge-on, the callback swaps the views.
 */
public class TransitionAnimation extends Animation {

	/** Told once, halfway through. */
	public interface Callback {
		void onHalfway();
	}

	/**
	 * Mode values: turns about the Y or X axis, or shrinks along X or Y. Any other value is
	 * treated as an X-axis turn.
	 */
	public static final int ROTATE_Y = 0;
	public static final int ROTATE_X = 1;
	public static final int SCALE_X = 2;
	public static final int SCALE_Y = 3;

	private final int mode;
	private final Camera camera = new Camera();
	private float centerX;
	private float centerY;
	private Callback callback;

	public TransitionAnimation(int mode, long duration) {
		this.mode = mode;
		setDuration(duration);
	}

	public void setAnimationCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The pivot is the animated view's own centre, in pixels.
		centerX = width / 2f;
		centerY = height / 2f;
	}

	@Override
	protected void applyTransformation(float time, Transformation t) {
		// The callback is cleared before it is called, so later frames past halfway never call it
		// again. Reusing the animation needs a new callback.
		if (time >= 0.5f && callback != null) {
			Callback halfway = callback;
			callback = null;
			halfway.onHalfway();
		}
		// Progress rises to 1 at halfway and falls back to 0. Time 0.25 and time 0.75 both give
		// 0.5, and time 0.5 gives 1, which is edge-on.
		float part = time < 0.5f ? time * 2 : (1 - time) * 2;
		Matrix matrix = t.getMatrix();
		if (mode == SCALE_X || mode == SCALE_Y) {
			// The chosen axis scales by 1 - part around the centre, down to 0 at halfway. For
			// example, SCALE_X at time 0.25 gives a width factor of 0.5.
			matrix.setScale(mode == SCALE_X ? 1 - part : 1, mode == SCALE_Y ? 1 - part : 1, centerX, centerY);
			return;
		}
		// save and restore keep each frame's rotation from adding to the previous one in the
		// shared Camera.
		camera.save();
		if (mode == ROTATE_Y) {
			camera.rotateY(part * 90);
		} else {
			camera.rotateX(part * 90);
		}
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the origin to the centre before the rotation and back after it makes the view
		// turn about its middle instead of its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
