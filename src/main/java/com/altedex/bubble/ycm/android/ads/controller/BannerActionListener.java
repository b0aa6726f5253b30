/*
 * Adapts page actions to banner clicks: open goes through onAdClick, so it both hands the url to
 * the controller and notifies the host; close is ignored.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.listener.OnActionListener;

/** Page actions of the banner (kind 101): open is a click; a banner has nothing to close. */
class BannerActionListener extends BannerOldSdkListener implements OnActionListener {

	BannerActionListener(AdBannerController controller, int kind) {
		super(controller);
	}

	public void onActionOpen(String url) {
		onAdClick(url);
	}

	public void onActionClose() {
	}
}
