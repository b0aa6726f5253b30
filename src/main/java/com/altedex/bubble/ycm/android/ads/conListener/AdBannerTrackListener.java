/*
 * BannerTrackListenerImpl sends each of these as an AdTrackUtil event id.
 */
package com.altedex.bubble.ycm.android.ads.conListener;

/** Banner events to track. */
public interface AdBannerTrackListener {

	void onBannerOpenLandingPage();

	void onBannerShow();
}
