/*
 * Maps each video event to controller.track with its AdTrackUtil id. Start, end and close are then
 * also passed to the controller listener, always after tracking, and are skipped when no listener
 * is set. Opening the landing page is only tracked.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.util.AdTrackUtil;
import com.altedex.bubble.ycm.android.ads.conListener.AdVideoTrackListener;

/** Sends the video ad's events; start, end and close go to the listener too. */
class VideoTrackListenerImpl implements AdVideoTrackListener {

	private final AdVideoController controller;

	VideoTrackListenerImpl(AdVideoController controller) {
		this.controller = controller;
	}

	public void onVideoOpenLandingPage() {
		controller.track(AdTrackUtil.event_video_openLandingPage);
	}

	public void onVideoStart() {
		controller.track(AdTrackUtil.event_video_start);
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onStartVideoAd();
		}
	}

	public void onVideoEnd() {
		controller.track(AdTrackUtil.event_video_end);
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onEndVideoAd();
		}
	}

	public void onVideoClose() {
		controller.track(AdTrackUtil.event_video_close);
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onCloseVideoAd();
		}
	}
}
