/*
 * Bridges the web view's load result to the controller. A finished load goes through the track
 * listener's onItstShow, so the show is tracked before onDisplayItstAd. A failed load is only told
 * to the listener and is never tracked.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.conListener.AdWebViewLoadedListener;

/** The interstitial's page loaded: shown and displayed; else failed. */
class ItstWebViewLoadedListener implements AdWebViewLoadedListener {

	private final AdItstController controller;

	ItstWebViewLoadedListener(AdItstController controller) {
		this.controller = controller;
	}

	public void onWebViewLoaded() {
		controller.mAdItstTrackListener.onItstShow();
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onDisplayItstAd();
		}
	}

	public void onWebViewLoadFailed() {
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onFailedToReceiveItstAd();
		}
	}
}
