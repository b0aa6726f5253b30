package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.listener.OnActionListener;

/** Page actions of the fs ad (kind 102): open is a click, close ends the ad. */
class FsActionListener implements OnActionListener {

	private final AdFsController controller;

	FsActionListener(AdFsController controller, int kind) {
		this.controller = controller;
	}

	public void onActionOpen(String url) {
		controller.onClickFs(url);
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onClickFullScreenAd();
		}
	}

	public void onActionClose() {
		controller.stop();
		controller.mAdFsTrackListener.onFsClose();
	}
}
