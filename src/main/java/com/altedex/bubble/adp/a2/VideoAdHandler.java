/*
 * Handler on the main looper that reports a successful request for one interstitial adapter
 * whenever it gets a message.
 */
package com.altedex.bubble.adp.a2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A custom interstitial whose resource is a video (ad_res type 8) is ready: it plays in BubbleWebView when shown. */
class VideoAdHandler extends Handler {
	private final PublicCustomInterstitialAdapter adapter;

	VideoAdHandler(PublicCustomInterstitialAdapter adapter) {
		// Binding to the main looper runs onRequestSuccess on the main thread, whichever thread
		// sends the message.
		super(Looper.getMainLooper());
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		// The message's what and contents are ignored; any message counts as success.
		adapter.onRequestSuccess();
	}
}
