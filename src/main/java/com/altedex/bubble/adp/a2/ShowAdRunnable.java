/*
 * Returns at once, with no result, when the adapter has no activity. Otherwise it builds a
 * transparent web view, stores it on the adapter, and loads a page that wraps adurl in a full-size
 * image link. The first finished load starts BeaconReportThread when there are show beacons, then
 * reports success.
 */
package com.altedex.bubble.adp.a2;

import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows AXdXwXoApiAdapter's ad (the image at adurl) on the main thread: the page loaded is the success and calls the
 * show beacons; a link opened is the tap, handled off the main thread (handleClick calls the charge URL).
 */
class ShowAdRunnable implements Runnable {
	private final AXdXwXoApiAdapter adapter;

	ShowAdRunnable(AXdXwXoApiAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		if (adapter.activity == null) {
			return;
		}
		adapter.webView = new WebView(adapter.activity);
		// Color.alpha(0) is 0, so the background is fully transparent.
		adapter.webView.setBackgroundColor(Color.alpha(0));
		adapter.webView.setWebViewClient(new WebViewClient() {
			private boolean shown;

			public void onPageFinished(WebView view, String url) {
				if (shown) {
					return;
				}
				shown = true;
				String[] beacons = adapter.adwoAdData.getShowbeaconurl();
				if (beacons != null) {
					new BeaconReportThread(adapter, beacons.length, beacons).start();
				}
				adapter.notifyResult(true, adapter.webView);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// handleClick runs on a new thread, because this callback is on the main thread;
				// returning true keeps the page from navigating.
				new Thread() {
					public void run() {
						adapter.handleClick();
					}
				}.start();
				return true;
			}
		});
		// String.valueOf turns a null adurl into the text "null" rather than throwing, and
		// htmlEncode keeps quotes from closing the src attribute.
		String html = "<style type='text/css'>*{padding:0px;margin:0px;}</style><a href='http://click/'><img style='width:100%;height:100%' src='"
				+ TextUtils.htmlEncode(String.valueOf(adapter.adwoAdData.getAdurl())) + "'></img></a>";
		adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
}
