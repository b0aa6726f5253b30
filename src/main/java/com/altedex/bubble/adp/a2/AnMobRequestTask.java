/*
 * Runnable that runs the adapter's static request and then either posts the banner or reports a
 * time-out.
 */
package com.altedex.bubble.adp.a2;

import android.text.TextUtils;

import com.altedex.bubble.model.obj.Ration;

/** AnMobAPIAdapter's request: the two POSTs of requestAd, then the ad's body shown on the main thread, or a failure. */
class AnMobRequestTask implements Runnable {
	private final AnMobAPIAdapter adapter;
	private final Ration ration;

	AnMobRequestTask(AnMobAPIAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	public void run() {
		AnMobAPIAdapter.requestAd(adapter, ration.key);
		// An empty or null body is treated as a time-out, not as a plain failure. It is reported
		// from this thread.
		if (TextUtils.isEmpty(adapter.adResult.data)) {
			adapter.requestTimeOut();
			return;
		}
		// startBanner builds views, so it is posted to the main handler.
		adapter.configInterface.getHandler().post(new Runnable() {
			public void run() {
				adapter.startBanner();
			}
		});
	}
}
