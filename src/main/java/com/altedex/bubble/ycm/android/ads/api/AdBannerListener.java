/*
 * Callbacks that AdView forwards from its controller, each one passing the AdView itself.
 */
package com.altedex.bubble.ycm.android.ads.api;

/** What an AdView's owner hears. */
public interface AdBannerListener {

	void onClickBanner(AdView adView);

	void onFailedToReceiveAd(AdView adView);

	void onReceiveAd(AdView adView);
}
