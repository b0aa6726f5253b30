/*
 * ItstOldSdkListener implements it, and AdWebView calls it on the main thread.
 */
package com.altedex.bubble.ycm.android.ads.listener;

/** The click of pages written for the older script call ycm.click(url). */
public interface AdWebOldSdkListener {

	void onAdClick(String url);
}
