package com.altedex.bubble.ycm.android.ads.controller;

/** Requests a banner ad on the run thread and hands it (null for none) to the controller's con handler. */
class BannerRunContent implements Runnable {

	private final AdBannerController controller;

	BannerRunContent(AdBannerController controller) {
		this.controller = controller;
	}

	public void run() {
		controller.mConHandler.obtainMessage(0, controller.requestAd("banner")).sendToTarget();
	}
}
