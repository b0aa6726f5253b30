package com.altedex.bubble.ycm.android.ads.controller;

/** Requests a itst ad on the run thread and hands it (null for none) to the controller's con handler. */
class ItstRunContent implements Runnable {

	private final AdItstController controller;

	ItstRunContent(AdItstController controller) {
		this.controller = controller;
	}

	public void run() {
		controller.mConHandler.obtainMessage(0, controller.requestAd("itst")).sendToTarget();
	}
}
