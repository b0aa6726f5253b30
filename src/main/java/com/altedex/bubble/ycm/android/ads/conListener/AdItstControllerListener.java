/*
 * Interstitial events for the host; ItstConHandler raises the receive and failure calls after each
 * request.
 */
package com.altedex.bubble.ycm.android.ads.conListener;

/** What the host hears from an AdItstController. */
public interface AdItstControllerListener {

	void onReceiveItstAd();

	void onFailedToReceiveItstAd();

	void onDisplayItstAd();

	void onClickItstAd();

	void onCloseItstAd();
}
