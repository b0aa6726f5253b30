/*
 * Builds the URL, then fetches and parses the answer on the calling thread, storing it in
 * adapter.response before anything reads it. A null answer, or one without html, fails at once.
 * Otherwise createWebView is posted to the adapter's handler, which reads the html again from
 * adapter.response on the main thread.
 */
package com.altedex.bubble.adp.a2;

import static com.altedex.bubble.adp.a2.AdRequestTask.encode;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.util.GetUserInfo;

/** MobFoxBannerApiAdapter's request, off the main thread: GET with the ration's key as site id, the XML answer's html shown. */
class MobFoxRequestTask implements Runnable {
	private final MobFoxBannerApiAdapter adapter;

	MobFoxRequestTask(MobFoxBannerApiAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		// The template takes, in order: the encoded key, the user agent, the IP, "test" or "live"
		// (test when testmodel is true), "0", the encoded device id, "2.0", an empty string, then
		// the size, always 320 by 50.
		String url = String.format(adapter.requestUrlFormat, encode(adapter.getRation().key), adapter.userAgent,
				GetUserInfo.getIpAddress(), adapter.getRation().testmodel ? "test" : "live", "0",
				encode(GetUserInfo.getDeviceID(adapter.activity)), "2.0", "", "320", "50");
		adapter.response = MobFoxBannerApiAdapter.parseResponse(new BubbleNetWorkHelper(BubbleAdapter.TIMEOUT_TIME).getContentByGetType(url));
		if (adapter.response == null || adapter.response.getHtmlString() == null) {
			adapter.notifyResult(false, null);
			return;
		}
		adapter.configInterface.getHandler().post(new Runnable() {
			public void run() {
				MobFoxBannerApiAdapter.createWebView(adapter, adapter.response.getHtmlString());
			}
		});
	}
}
