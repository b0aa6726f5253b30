/*
 * A main-looper handler that uses message 0 as its single refresh timer; scheduleRefresh removes
 * any pending timer before setting a new one.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Times the banner's refresh: every refresh time (at least 20 s) it calls resume(), which pauses while a pause flag is set. */
class BannerHandler extends Handler {

	private final AdBannerController controller;

	BannerHandler(AdBannerController controller) {
		super(Looper.getMainLooper());
		this.controller = controller;
	}

	void scheduleRefresh() {
		removeMessages(0);
		if (controller.userRefreshTime != -1) {
			// e.g. userRefreshTime 10 with minDelay 20 waits 20 s, i.e. 20000 ms; a refresh time
			// of -1 schedules nothing.
			sendEmptyMessageDelayed(0, Math.max(controller.userRefreshTime, controller.minDelay) * 1000L);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (!controller.stopped) {
			controller.resume();
		}
	}
}
