/*
 * The banner and fs implementations turn a load into show tracking and a failure into the host's
 * failure call.
 */
package com.altedex.bubble.ycm.android.ads.conListener;

/** The ad's page loaded or failed to load. */
public interface AdWebViewLoadedListener {

	void onWebViewLoaded();

	void onWebViewLoadFailed();
}
