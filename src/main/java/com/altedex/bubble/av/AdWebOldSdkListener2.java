package com.altedex.bubble.av;

import com.altedex.bubble.ycm.android.ads.listener.AdWebOldSdkListener;

/**
 * The older pages' click on the full-screen ad page, opened as ActionListener opens a link.
 */
class AdWebOldSdkListener2 extends ActionListener implements AdWebOldSdkListener {

	AdWebOldSdkListener2(BubbleWebView view) {
		super(view);
	}

	public void onAdClick(String url) {
		onActionOpen(url);
	}
}
