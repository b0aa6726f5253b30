package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.listener.OnActionListener;

/** Page actions of the banner (kind 101): open is a click; a banner has nothing to close. */
class BannerActionListener implements OnActionListener {

	private final AdBannerController controller;

	BannerActionListener(AdBannerController controller, int kind) {
		this.controller = controller;
	}

	public void onActionOpen(String url) {
		controller.onClickBanner(url);
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onClickBanner();
		}
	}

	public void onActionClose() {
	}
}
