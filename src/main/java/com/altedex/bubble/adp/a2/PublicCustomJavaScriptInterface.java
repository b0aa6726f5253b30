/*
 * The same script bridge, for the custom banner. A loaded image is posted as ImageLoadedRunnable
 * through configInterface's handler and is dropped when there is no handler. An image error
 * reports failure, with the adapter's webView, from the script's thread.
 */
package com.altedex.bubble.adp.a2;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.altedex.bubble.util.L;

public final class PublicCustomJavaScriptInterface {
	final PublicCustomAdapter adapter;
	public PublicCustomJavaScriptInterface(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	@JavascriptInterface
	public final void adsmogoImageOnload() {
		Handler handler = adapter.configInterface.getHandler();
		if (handler != null) {
			handler.post(new ImageLoadedRunnable(adapter));
		}
	}

	@JavascriptInterface
	public final void adsmogoImageOnError() {
		L.e("AdsMOGO SDK", "image err");
		adapter.notifyAdResult(false, adapter.webView);
	}
}
