/*
 * ActionListener that also takes the older page interface's click and opens the link as
 * onActionOpen does.
 */
package com.altedex.bubble.av;

import com.altedex.bubble.ycm.android.ads.listener.AdWebOldSdkListener;

/**
 * The older pages' click on the full-screen ad page, opened as ActionListener opens a link.
 */
class OldSdkClickListener extends ActionListener implements AdWebOldSdkListener {

	OldSdkClickListener(BubbleWebView view) {
		super(view);
	}

	public void onAdClick(String url) {
		onActionOpen(url);
	}
}
