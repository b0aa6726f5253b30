/*
 * Runs on a Timer thread and posts the removal to the layout's handler, because views may only
 * change on the main thread. The check skips a view that has become lastView again, so the ad now
 * on screen is kept.
 */
package com.altedex.bubble.av;

import android.view.ViewGroup;

import java.util.TimerTask;

/**
 * Removes the old ad view on the main thread once its transition is over.
 */
class ViewTimerTask extends TimerTask {

	private final BubbleLayout layout;
	private final ViewGroup viewGroup;

	ViewTimerTask(BubbleLayout layout, ViewGroup viewGroup) {
		this.layout = layout;
		this.viewGroup = viewGroup;
	}

	public void run() {
		layout.handler.post(new Runnable() {
			public void run() {
				if (viewGroup != layout.lastView) {
					layout.removeView(viewGroup);
				}
			}
		});
	}
}
