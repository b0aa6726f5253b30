/*
 * Exposes two methods to the ad page's script, and the web view calls them on its bridge thread,
 * not the main thread. An image error fails the request straight from that thread. An image load
 * is posted as ImageLoadedRunnable through the config handler, and with no handler it is dropped.
 */
package com.altedex.bubble.adp.a2;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.altedex.bubble.util.BubbleLog;

public final class PublicCustomInterstitialJavaScriptInterface {
	final PublicCustomInterstitialAdapter adapter;
	public PublicCustomInterstitialJavaScriptInterface(
			PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Only methods with this annotation can be called from script on API 17 and later.
	 */
	@JavascriptInterface
	public final void adsmogoImageOnError() {
		BubbleLog.e("AdsMOGO SDK", "image err");
		adapter.sendInterstitialRequestResult(false);
	}

	@JavascriptInterface
	public final void adsmogoImageOnload() {
		Handler handler = adapter.bubbleConfig.getHandler();
		if (handler != null) {
			handler.post(new ImageLoadedRunnable(adapter));
		}
	}
}
