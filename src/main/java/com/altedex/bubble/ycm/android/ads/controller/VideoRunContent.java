package com.altedex.bubble.ycm.android.ads.controller;

/** Requests a video ad on the run thread and hands it (null for none) to the controller's con handler. */
class VideoRunContent implements Runnable {

	private final AdVideoController controller;

	VideoRunContent(AdVideoController controller) {
		this.controller = controller;
	}

	public void run() {
		controller.mConHandler.obtainMessage(0, controller.requestAd("video")).sendToTarget();
	}
}
