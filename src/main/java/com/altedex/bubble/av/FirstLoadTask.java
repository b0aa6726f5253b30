/*
 * Runnable that calls BubbleLayout.checkInstalledApps for one layout wherever it is run.
 */
package com.altedex.bubble.av;

/**
 * Start-up work done once per process: the installed-apps scan.
 */
class FirstLoadTask implements Runnable {

	private final BubbleLayout layout;

	FirstLoadTask(BubbleLayout layout) {
		this.layout = layout;
	}

	public void run() {
		BubbleLayout.checkInstalledApps(layout);
	}
}
