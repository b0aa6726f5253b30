/*
 * Timer task that, when it fires, passes the adapter it was built with to the adapter class's
 * static closeTimeOut, on the timer's thread.
 */
package com.altedex.bubble.adp;

import java.util.TimerTask;

/**
 * Reports the close of a host's custom event interstitial that never reported it itself.
 */
class CloseTimeoutTask extends TimerTask {

	private final BubbleInterstitialCustomEventPlatformAdapter adapter;

	CloseTimeoutTask(BubbleInterstitialCustomEventPlatformAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		BubbleInterstitialCustomEventPlatformAdapter.closeTimeOut(adapter);
	}
}
