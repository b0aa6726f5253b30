/*
 * AdWebView's bridge posts both calls to the main thread before making them.
 */
package com.altedex.bubble.ycm.android.ads.listener;

/** Actions an ad page asks for through AdWebView's "ycm" script object: ycm.open(url), ycm.close(). */
public interface OnActionListener {

	void onActionOpen(String url);

	void onActionClose();
}
