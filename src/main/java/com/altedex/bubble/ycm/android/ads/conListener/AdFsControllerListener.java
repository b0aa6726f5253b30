/*
 * Full screen events for the host. AdFsListener extends this interface, and both the end and the
 * close tracking events lead to onFinishFullScreenAd.
 */
package com.altedex.bubble.ycm.android.ads.conListener;

/** What the host hears from an AdFsController. */
public interface AdFsControllerListener {

	void onReceiveFullScreenAd();

	void onFailedToReceiveFullScreenAd();

	void onDisplayFullScreenAd();

	void onClickFullScreenAd();

	void onFinishFullScreenAd();

	void onStartFullScreenLandPage();

	void onEndFullScreenLandpage();
}
