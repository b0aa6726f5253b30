/*
 * Interstitial events to report, one method for each event.
 */
package com.altedex.bubble.ycm.android.ads.conListener;

/** Itst events to track; the dialog reports its close. */
public interface AdItstTrackListener {

	void onItstOpenLandingPage();

	void onItstShow();

	void onItstClose();
}
