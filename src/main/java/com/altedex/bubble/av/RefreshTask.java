/*
 * Reloads the layout's config when run, skipping the run when refresh is off or no config centre
 * is installed yet.
 */
package com.altedex.bubble.av;

/**
 * Fetches the layout's config again while its activity lives (the banner's 30-minute refresh).
 */
class RefreshTask implements Runnable {

	private final BubbleLayout layout;

	RefreshTask(BubbleLayout layout) {
		this.layout = layout;
	}

	public void run() {
		// configCenter stays null until ConfigLoadTask's success runs on the layout's handler.
		if (layout.isGetinfoRefresh() && layout.configCenter != null) {
			layout.configCenter.loadConfig(true);
		}
	}
}
