/*
 * A public facade over one AdFsController that delegates every call. The listener given to
 * setAdFsListener becomes the controller's listener, so set it before start(); otherwise a receive
 * or failure event can pass while it is null.
 */
package com.altedex.bubble.ycm.android.ads.api;

import android.app.Activity;

import com.altedex.bubble.ycm.android.ads.controller.AdFsController;

/** A full screen ad for adUnitId: start() requests it, showFs() shows it, stop() closes it. */
public class AdFullScreen {

	private final AdFsController controller;

	public AdFullScreen(Activity activity, String adUnitId) {
		controller = new AdFsController(activity, adUnitId);
	}

	public void setAdFsListener(AdFsListener listener) {
		controller.setAdFsControllerListener(listener);
	}

	public void start() {
		controller.start();
	}

	public void showFs() {
		controller.showFs();
	}

	public void stop() {
		controller.stop();
	}
}
