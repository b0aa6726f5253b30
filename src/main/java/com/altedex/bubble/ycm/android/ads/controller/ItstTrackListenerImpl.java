/*
 * Maps each interstitial view event to controller.track with its AdTrackUtil id. Only the close is
 * also passed to the controller listener, always after it has been tracked. No listener call is
 * made when no listener is set.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.util.AdTrackUtil;
import com.altedex.bubble.ycm.android.ads.conListener.AdItstTrackListener;

/** Sends the interstitial's events; its close goes to the listener too. */
class ItstTrackListenerImpl implements AdItstTrackListener {

	private final AdItstController controller;

	ItstTrackListenerImpl(AdItstController controller) {
		this.controller = controller;
	}

	public void onItstOpenLandingPage() {
		controller.track(AdTrackUtil.event_itst_openLandingPage);
	}

	public void onItstShow() {
		controller.track(AdTrackUtil.event_itst_show);
	}

	public void onItstClose() {
		controller.track(AdTrackUtil.event_itst_close);
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onCloseItstAd();
		}
	}
}
