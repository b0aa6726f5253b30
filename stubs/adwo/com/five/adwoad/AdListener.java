/* Stand-in for the third-party ad SDK's banner listener (only what the adapters call); not the real SDK. */
package com.five.adwoad;

public interface AdListener {
	void onReceiveAd(AdwoAdView view);

	void onFailedToReceiveAd(AdwoAdView view, ErrorCode code);

	void onPresentScreen();

	void onDismissScreen();
}
