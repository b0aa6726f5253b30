/*
 * Passes every landing page event id unchanged to the controller's track, so the id the landing
 * page chose is the one recorded for this controller.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.listener.OnLandingPageListener;

/** Sends the landing page's events (AdTrackUtil ids) for an ad of kind 101 banner, 102 fs, 103 itst or 104 video. */
class LandingPageListenerImpl implements OnLandingPageListener {

	private final AdBaseController controller;

	LandingPageListenerImpl(AdBaseController controller, int kind) {
		this.controller = controller;
	}

	public void onLandingPageEvent(int event) {
		controller.track(event);
	}
}
