/*
 * Routes the full screen ad's page actions: open becomes a click; close stops the controller
 * first, then tracks the close, which also tells the host the ad has finished.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.listener.OnActionListener;

/** Page actions of the fs ad (kind 102): open is a click, close ends the ad. */
class FsActionListener extends FsOldSdkListener implements OnActionListener {

	FsActionListener(AdFsController controller, int kind) {
		super(controller);
	}

	public void onActionOpen(String url) {
		onAdClick(url);
	}

	public void onActionClose() {
		controller.stop();
		controller.mAdFsTrackListener.onFsClose();
	}
}
