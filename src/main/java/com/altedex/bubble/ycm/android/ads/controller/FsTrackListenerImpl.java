/*
 * Maps full screen events to AdTrackUtil ids through track(). End and close each send their own
 * id, but both raise onFinishFullScreenAd, so the host cannot tell a countdown end from a close.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.util.AdTrackUtil;
import com.altedex.bubble.ycm.android.ads.conListener.AdFsTrackListener;

/** Sends the fs ad's events; its end and close finish the ad for the listener. */
class FsTrackListenerImpl implements AdFsTrackListener {

	private final AdFsController controller;

	FsTrackListenerImpl(AdFsController controller) {
		this.controller = controller;
	}

	public void onFsOpenLandingPage() {
		controller.track(AdTrackUtil.event_fs_openLandingPage);
	}

	public void onFsShow() {
		controller.track(AdTrackUtil.event_fs_show);
	}

	public void onFsEnd() {
		controller.track(AdTrackUtil.event_fs_end);
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onFinishFullScreenAd();
		}
	}

	public void onFsClose() {
		controller.track(AdTrackUtil.event_fs_close);
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onFinishFullScreenAd();
		}
	}
}
