/*
 * Touch listener for the video player that counts a tap as the ad's click, exactly as
 * WebViewTouchListener does.
 */
package com.altedex.bubble.adp.a2;

/** A tap on the video slot's player is the ad's click. */
class VideoTouchListener extends WebViewTouchListener {
	VideoTouchListener(PublicCustomInterstitialAdapter adapter) {
		super(adapter);
	}
}
