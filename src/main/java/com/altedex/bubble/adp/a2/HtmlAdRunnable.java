/*
 * Runnable that holds an html string until it runs, then passes it to loadHtml.
 */
package com.altedex.bubble.adp.a2;

/** Loads the custom interstitial's page on the main thread. */
class HtmlAdRunnable implements Runnable {
	private final PublicCustomInterstitialAdapter adapter;
	private final String html;

	HtmlAdRunnable(PublicCustomInterstitialAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	public void run() {
		adapter.loadHtml(html);
	}
}
