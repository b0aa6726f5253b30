/*
 * Video events for the host; the video tracking interface has matching start, end and close hooks.
 */
package com.altedex.bubble.ycm.android.ads.conListener;

/** What the host hears from an AdVideoController. */
public interface AdVideoControllerListener {

	void onReceiveVideoAd();

	void onFailedToReceiveVideoAd();

	void onStartVideoAd();

	void onEndVideoAd();

	void onCloseVideoAd();

	void onClickVideoAd();
}
