package com.altedex.bubble.ycm.android.ads.api;

import android.app.Activity;

import com.altedex.bubble.ycm.android.ads.conListener.AdFsControllerListener;
import com.altedex.bubble.ycm.android.ads.controller.AdFsController;

/** A full screen ad for adUnitId: start() requests it, showFs() shows it, stop() closes it. */
public class AdFullScreen {

	private final AdFsController controller;
	private AdFsListener listener;

	public AdFullScreen(Activity activity, String adUnitId) {
		controller = new AdFsController(activity, adUnitId);
		controller.setAdFsControllerListener(new AdFsControllerListener() {
			public void onReceiveFullScreenAd() {
				if (listener != null) {
					listener.onReceiveFullScreenAd();
				}
			}

			public void onFailedToReceiveFullScreenAd() {
				if (listener != null) {
					listener.onFailedToReceiveFullScreenAd();
				}
			}

			public void onDisplayFullScreenAd() {
				if (listener != null) {
					listener.onDisplayFullScreenAd();
				}
			}

			public void onClickFullScreenAd() {
				if (listener != null) {
					listener.onClickFullScreenAd();
				}
			}

			public void onFinishFullScreenAd() {
				if (listener != null) {
					listener.onFinishFullScreenAd();
				}
			}

			public void onStartFullScreenLandPage() {
				if (listener != null) {
					listener.onStartFullScreenLandPage();
				}
			}

			public void onEndFullScreenLandpage() {
				if (listener != null) {
					listener.onEndFullScreenLandpage();
				}
			}
		});
	}

	public void setAdFsListener(AdFsListener listener) {
		this.listener = listener;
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
