/*
 * Runs the installed-app scan, using the interstitial's activity as the context.
 */
package com.altedex.bubble.itl;

import android.content.Context;

import com.altedex.bubble.util.RepeatCheck;

/**
 * One-time start-up work of the process: the scan of installed apps that download ads are
 * checked against.
 */
class LoadTask implements Runnable {

	private final BubbleInterstitial interstitial;

	LoadTask(BubbleInterstitial interstitial) {
		this.interstitial = interstitial;
	}

	public void run() {
		// The reference may already be cleared; the scan is then skipped without error.
		Context context = (Context) interstitial.getActivityReference().get();
		if (context != null) {
			RepeatCheck.getInstalledApps(context);
		}
	}
}
