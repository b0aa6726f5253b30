package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.listener.OnActionListener;

/** Page actions of the interstitial (kind 103): open is a click, close closes the dialog. */
class ItstActionListener implements OnActionListener {

	private final AdItstController controller;

	ItstActionListener(AdItstController controller, int kind) {
		this.controller = controller;
	}

	public void onActionOpen(String url) {
		controller.onClickItst(url);
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onClickItstAd();
		}
	}

	public void onActionClose() {
		controller.dialog.dismiss();
	}
}
