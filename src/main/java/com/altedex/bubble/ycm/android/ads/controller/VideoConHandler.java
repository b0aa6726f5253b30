package com.altedex.bubble.ycm.android.ads.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altedex.bubble.ycm.android.ads.base.AdEntity;

/** Main thread side of the request: keeps the ad, then tells the listener; nothing after stop(). */
class VideoConHandler extends Handler {

	private final AdVideoController controller;

	VideoConHandler(AdVideoController controller) {
		super(Looper.getMainLooper());
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		if (controller.stopped) {
			return;
		}
		AdEntity data = (AdEntity) msg.obj;
		if (data == null) {
			if (controller.mControllerListener != null) {
				controller.mControllerListener.onFailedToReceiveVideoAd();
			}
		} else {
			controller.setData(data);
			controller.mAdMateriadl = data.getMaterial();
			if (controller.mControllerListener != null) {
				controller.mControllerListener.onReceiveVideoAd();
			}
		}
	}
}
