package com.altedex.bubble.av;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread side of BannerLoadThread: builds the full-screen page's bar once the page is set up.
 */
class VideoStartListener extends Handler {
	private final BubbleWebView view;

	VideoStartListener(BubbleWebView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!view.isFinishing()) {
			view.initBubbleBar();
		}
	}
}
