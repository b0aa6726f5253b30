/*
 * Sends message 0 to the page's handler from a separate thread, so the bar is built after the
 * current main-thread work.
 */
package com.altedex.bubble.av;

/**
 * Start-up of the full-screen page off its onCreate: asks the page's handler for the bar.
 */
class BarInitThread extends Thread {
	private final BubbleWebView view;

	BarInitThread(BubbleWebView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// The message's what is not read by BarInitHandler; any message triggers the bar.
		view.handler.sendEmptyMessage(0);
	}
}
