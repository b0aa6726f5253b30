/*
 * Controller-level banner events; AdView relays each one to its AdBannerListener.
 */
package com.altedex.bubble.ycm.android.ads.conListener;

/** What the host hears from an AdBannerController. */
public interface AdBannerControllerListener {

	void onReceiveAd();

	void onFailedToReceiveAd();

	void onClickBanner();
}
