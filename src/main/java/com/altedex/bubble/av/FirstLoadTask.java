package com.altedex.bubble.av;

import com.altedex.bubble.itl.BubbleConfigInterface;

/**
 * Start-up work done once per process: the installed-apps scan.
 */
class FirstLoadTask implements Runnable {

	private final BubbleLayout layout;

	FirstLoadTask(BubbleLayout layout, BubbleConfigInterface configInterface) {
		this.layout = layout;
	}

	public void run() {
		BubbleLayout.checkInstalledApps(layout);
	}
}
