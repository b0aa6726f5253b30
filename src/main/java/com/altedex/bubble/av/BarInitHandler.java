/*
 * Builds the full-screen page's bar on the main thread when BarInitThread sends its message.
 */
package com.altedex.bubble.av;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread side of BarInitThread: builds the full-screen page's bar once the page is set up.
 */
class BarInitHandler extends Handler {
	private final BubbleWebView view;

	BarInitHandler(BubbleWebView view) {
		// The main looper makes initBubbleBar run on the UI thread, as view building must.
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// The page may have started finishing after the message was sent; then the bar is not
		// built.
		if (!view.isFinishing()) {
			view.initBubbleBar();
		}
	}
}
