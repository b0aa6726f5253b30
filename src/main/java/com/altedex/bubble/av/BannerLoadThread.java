package com.altedex.bubble.av;

/**
 * Start-up of the full-screen page off its onCreate: asks the page's handler for the bar.
 */
class BannerLoadThread extends Thread {
	private final BubbleWebView view;

	BannerLoadThread(BubbleWebView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.handler.sendEmptyMessage(0);
	}
}
