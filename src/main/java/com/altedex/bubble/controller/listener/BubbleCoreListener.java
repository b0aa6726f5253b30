/*
 * Defines the callbacks an ad adapter uses to report back to the core running its request round.
 * In the interstitial core a success ends the round on that ration and a failure moves on to the
 * next one.
 */
package com.altedex.bubble.controller.listener;

import android.view.ViewGroup;

/** What an adapter reports to the core (banner, interstitial or splash) that started it. */
public interface BubbleCoreListener {
	void requestAdFail(ViewGroup adView);

	void requestAdSuccess(ViewGroup adView, int rationType);

	/**
	 * This form also carries the ad's pixel size; the interstitial core forwards it to the
	 * two-argument form.
	 */
	void requestAdSuccess(ViewGroup adView, int rationType, int widthPx, int heightPx);

	/** A splash or interstitial video has played to its end. */
	void playEnd();

	/** A splash or interstitial video stopped on an error. */
	void ErrorPlayEnd();
}
