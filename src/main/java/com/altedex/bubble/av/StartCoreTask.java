/*
 * Meant to be posted to the main thread. It builds the core on its first run and starts it only
 * while it is stopped, so posting it again while the core runs does nothing.
 */
package com.altedex.bubble.av;

import com.altedex.bubble.controller.BubbleCore;

/**
 * Main-thread task: creates the layout's core (with the host listener) or restarts a stopped one.
 */
class StartCoreTask implements Runnable {

	private final BubbleLayout layout;

	StartCoreTask(BubbleLayout layout) {
		this.layout = layout;
	}

	public void run() {
		if (layout.core == null) {
			layout.core = new BubbleCore(layout, layout.getBubbleListener());
		}
		// A new core begins with isStop true, so it starts at once.
		if (layout.core.isStop) {
			layout.core.start();
		}
	}
}
