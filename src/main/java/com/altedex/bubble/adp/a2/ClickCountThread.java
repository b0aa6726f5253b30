/*
 * Thread that sends one GET to a URL fixed when the thread is built.
 */
package com.altedex.bubble.adp.a2;

import com.altedex.bubble.controller.BubbleNetWorkHelper;

/**
 * Reports which networks of an S2S answer were tried and whether one showed: a GET of
 * http://api2.&lt;second&gt;&lt;third&gt;/req/328/&lt;appid&gt;/&lt;sid&gt;/&lt;1 shown, 0 not&gt;&lt;tried&gt;, where tried is
 * the tried networks' "nid|type" keys run together ('|' escaped), plus "/type" when the S2S ad
 * itself showed.
 */
class ClickCountThread extends Thread {
	private final String url;

	ClickCountThread(BubbleS2sAdapter adapter, boolean isSuccess, String clkParams) {
		// The URL is built in the constructor, on the caller's thread. isSuccess becomes 1 or 0,
		// and only '|' is escaped, so "12|3" becomes "12%7C3".
		url = adapter.buildReImUrl(isSuccess ? 1 : 0, clkParams.replace("|", "%7C"));
	}

	public void run() {
		new BubbleNetWorkHelper().getContentByGetType(url);
	}
}
