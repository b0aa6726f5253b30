package com.altedex.bubble.ycm.android.ads.api;

/** What an AdFullScreen's owner hears. */
public interface AdFsListener {

	void onClickFullScreenAd();

	void onDisplayFullScreenAd();

	void onEndFullScreenLandpage();

	void onFailedToReceiveFullScreenAd();

	void onFinishFullScreenAd();

	void onReceiveFullScreenAd();

	void onStartFullScreenLandPage();
}
