/*
 * Page actions of the interstitial: open is a click via onAdClick, and close dismisses the
 * controller's dialog, which must already exist when the page calls close.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.listener.OnActionListener;

/** Page actions of the interstitial (kind 103): open is a click, close closes the dialog. */
class ItstActionListener extends ItstOldSdkListener implements OnActionListener {

	ItstActionListener(AdItstController controller, int kind) {
		super(controller);
	}

	public void onActionOpen(String url) {
		onAdClick(url);
	}

	public void onActionClose() {
		controller.dialog.dismiss();
	}
}
