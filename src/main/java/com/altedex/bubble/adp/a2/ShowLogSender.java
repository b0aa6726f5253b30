/*
 * Sends the show log of an S2S ad as a fire-and-forget GET. Building a sender also installs the
 * S2S web view client on the given page.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.webkit.WebView;

import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.util.BubbleRequestDomain;

/**
 * The show log of the S2S ad types 1051, 2051, 1039 and 2039: when the ad shows, a GET of
 * http://api2.&lt;second&gt;&lt;third&gt;/showlog/328/&lt;appid&gt;?ssid=&lt;ssid&gt;&amp;adid=&lt;adid&gt;&amp;ext=&lt;ext&gt;.
 * Their page gets the S2S banner's web view client.
 */
class ShowLogSender {
	private final BubbleS2sAdapter adapter;

	ShowLogSender(BubbleS2sAdapter adapter, Activity activity, WebView webView) {
		this.adapter = adapter;
		// Building a sender changes how this web view handles its links: from now on
		// S2sWebViewClient decides for the page.
		webView.setWebViewClient(new S2sWebViewClient(adapter));
	}

	void sendShowlog(String ssid, String adid, String ext) {
		// The address joins the shared second domain, the ration's third domain and the config
		// centre's appid, then adds the three query values as they are passed in.
		final String url = "http://api2." + BubbleRequestDomain.getSecondDomain() + adapter.getRation().thirdDomain
				+ "/showlog/328/" + adapter.configCenter.getAppid() + "?ssid=" + ssid + "&adid=" + adid + "&ext=" + ext;
		// The GET runs on its own thread so the caller never waits for the network; the answer is
		// dropped, so a failed log is not sent again.
		new Thread() {
			public void run() {
				new BubbleNetWorkHelper().getContentByGetType(url);
			}
		}.start();
	}
}
