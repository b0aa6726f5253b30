/*
 * The rich-media banner's callbacks map to notifyAdResult: ready passes the adapter's webView and
 * failure passes null. open is shared by all the rich-media listeners. FLAG_ACTIVITY_NEW_TASK lets
 * a context that is not an activity start the view intent. Any failure, such as a link nothing can
 * open, is caught and passed to L.e instead of thrown.
 */
package com.altedex.bubble.adp.a2;

import android.content.Intent;
import android.net.Uri;

import com.altedex.bubble.mriad.listeners.BubbleRMWebViewListener;
import com.altedex.bubble.util.L;

/** A rich-media custom banner: ready or failed is the request's result; a link it opens goes to the system. */
class RmAdListener implements BubbleRMWebViewListener {
	private final PublicCustomAdapter adapter;

	RmAdListener(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	public void onReady() {
		adapter.notifyAdResult(true, adapter.webView);
	}

	public void onFail() {
		adapter.notifyAdResult(false, null);
	}

	public void onOpen(String url) {
		open(adapter.activity, url);
	}

	/**
	 * A banner has nothing to close, so a close request from the page does nothing.
	 */
	public void onClose() {
	}

	static void open(android.content.Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "rm link not opened: " + e);
		}
	}
}
