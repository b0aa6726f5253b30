/* Stand-in for the third-party ad SDK's full-screen listener (only what the adapters call); not the real SDK. */
package com.five.adwoad;

public interface FullScreenAdListener {
	void onReceiveAd();

	void onLoadAdComplete();

	void onFailedToReceiveAd(ErrorCode code);

	void onAdDismiss();
}
