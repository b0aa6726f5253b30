package com.altedex.bubble.ycm.android.ads.controller;

/** Requests a fs ad on the run thread and hands it (null for none) to the controller's con handler. */
class FsRunContent implements Runnable {

	private final AdFsController controller;

	FsRunContent(AdFsController controller) {
		this.controller = controller;
	}

	public void run() {
		controller.mConHandler.obtainMessage(0, controller.requestAd("fs")).sendToTarget();
	}
}
