/*
 * Forwards videoLandingPageParse to controller.parse and videoLandingPageResume to
 * controller.resume. It adds no tracking and no listener call.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.conListener.AdVideoLaunchListener;

/** The video landing page's start and end, for the controller. */
class VideoLaunchListenerImpl implements AdVideoLaunchListener {

	private final AdVideoController controller;

	VideoLaunchListenerImpl(AdVideoController controller) {
		this.controller = controller;
	}

	public void videoLandingPageParse() {
		controller.parse();
	}

	public void videoLandingPageResume() {
		controller.resume();
	}
}
