/*
 * Runnable that fetches the interstitial answer on the calling thread, has the adapter parse it,
 * and posts the resulting page to the main handler.
 */
package com.altedex.bubble.adp.a2;

import android.content.Context;

import com.altedex.bubble.model.obj.Ration;

/** LXmXMXoXbInterstitialAPIAdapter's request, as LmMobRequestTask's with the interstitial's format and screen size. */
class LmMobInterstitialRequestTask implements Runnable {
	private final LXmXMXoXbInterstitialAPIAdapter adapter;
	private final Ration ration;

	LmMobInterstitialRequestTask(LXmXMXoXbInterstitialAPIAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	public void run() {
		// The activity comes from the config's reference and is read only when the task runs.
		Context context = adapter.configInterface.getActivityReference().get();
		// Height is passed before width, matching fetch's order. The next line reads
		// adapter.response, so parseResponse must run first.
		LXmXMXoXbInterstitialAPIAdapter.parseResponse(adapter, LmMobRequestTask.fetch(LXmXMXoXbInterstitialAPIAdapter.requestUrlFormat,
				ration, context, adapter.adFormat, LXmXMXoXbInterstitialAPIAdapter.buildUserAgent(), adapter.adHeight, adapter.adWidth));
		final String html = LmMobRequestTask.buildHtml(adapter.response);
		// A null page means nothing is posted, and this task sends no failure itself.
		if (html != null) {
			adapter.configInterface.getHandler().post(new Runnable() {
				public void run() {
					LXmXMXoXbInterstitialAPIAdapter.loadWebView(adapter, html);
				}
			});
		}
	}
}
