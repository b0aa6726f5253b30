package com.altedex.bubble.ycm.android.ads.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altedex.bubble.ycm.android.ads.base.AdEntity;

/**
 * Main thread side of the request: keeps the ad and shows it (the content view reports its load)
 * or tells the listener it failed, then times the next refresh; nothing after stop().
 */
class BannerConHandler extends Handler {

	private final AdBannerController controller;

	BannerConHandler(AdBannerController controller) {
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
				controller.mControllerListener.onFailedToReceiveAd();
			}
		} else {
			controller.setData(data);
			controller.mAdMateriadl = data.getMaterial();
			controller.mContentView.loadMaterial(controller.mAdMateriadl);
		}
		((BannerHandler) controller.mBannerHandler).scheduleRefresh();
	}
}
