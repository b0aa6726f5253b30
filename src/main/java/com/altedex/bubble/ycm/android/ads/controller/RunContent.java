/*
 * Base of the per-kind requests; subclasses only fix the kind string.
 */
package com.altedex.bubble.ycm.android.ads.controller;

/** Requests an ad of its kind on the run thread and hands it (null for none) to the controller's con handler. */
class RunContent implements Runnable {

	private final AdBaseController controller;
	private final String kind;

	RunContent(AdBaseController controller, String kind) {
		this.controller = controller;
		this.kind = kind;
	}

	public void run() {
		// requestAd runs on whichever thread runs this Runnable. The message (what 0, obj the
		// result, possibly null) is then handled on the handler's own thread.
		controller.mConHandler.obtainMessage(0, controller.requestAd(kind)).sendToTarget();
	}
}
