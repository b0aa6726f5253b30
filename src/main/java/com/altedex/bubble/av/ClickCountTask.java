/*
 * TimerTask that releases the page's adapter when its timer fires.
 */
package com.altedex.bubble.av;

import java.util.TimerTask;

/**
 * Counts the click of the ad that opened the plain browser once the page has been open 2 s.
 */
class ClickCountTask extends TimerTask {
	private final BubbleWebView view;

	ClickCountTask(BubbleWebView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// releaseAdapter is what counts the click.
		view.releaseAdapter();
	}
}
