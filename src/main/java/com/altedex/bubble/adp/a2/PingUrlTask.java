/*
 * run() calls requestUrlStatus for the url on whichever thread runs the task, then passes the url
 * and that result to L.d.
 */
package com.altedex.bubble.adp.a2;

import com.altedex.bubble.util.L;

/** A monitor or click-log URL of BaiDuInterstitialApiAdapter, called off the main thread. */
class PingUrlTask implements Runnable {
	private final BaiDuInterstitialApiAdapter adapter;
	private final String url;

	PingUrlTask(BaiDuInterstitialApiAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	public void run() {
		L.d("AdsMOGO SDK", "BaiDuApiAdapter load " + url + "," + BaiDuInterstitialApiAdapter.requestUrlStatus(adapter, url));
	}
}
