/*
 * Takes the request result as msg.obj on the main looper. Every message is treated as a result,
 * and a null obj means no ad.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altedex.bubble.ycm.android.ads.base.AdEntity;

/** Main thread side of a controller's request: keeps the ad, then hands it on to its kind; nothing after stop(). */
abstract class ConHandler extends Handler {

	private final AdBaseController controller;

	ConHandler(AdBaseController controller) {
		super(Looper.getMainLooper());
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		// This check is needed because stop() clears only the messages already queued; a result
		// posted after stop() would still arrive here.
		if (controller.stopped) {
			return;
		}
		AdEntity data = (AdEntity) msg.obj;
		if (data != null) {
			controller.setData(data);
		}
		received(data);
	}

	/** The kept ad (its material to keep, the listener to tell); null when there is no ad. */
	abstract void received(AdEntity data);
}
