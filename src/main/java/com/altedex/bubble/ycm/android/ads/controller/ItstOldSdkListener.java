/*
 * Turns a click reported by the ad page into the interstitial's click: the controller handles the
 * url first, then the controller listener, if one is set, hears onClickItstAd.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.listener.AdWebOldSdkListener;

/** The older page call ycm.click(url), and any other click of the ad, opens url and is a click for the listener. */
class ItstOldSdkListener implements AdWebOldSdkListener {

	final AdItstController controller;

	ItstOldSdkListener(AdItstController controller) {
		this.controller = controller;
	}

	public void onAdClick(String url) {
		controller.onClickItst(url);
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onClickItstAd();
		}
	}
}
