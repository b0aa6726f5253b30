/*
 * Carries a page and its adapter so that loadHtml can be posted to a handler; the page is fixed at
 * construction.
 */
package com.altedex.bubble.adp.a2;

/** Loads the custom banner's page on the main thread. */
class LoadHtmlRunnable implements Runnable {
	private final PublicCustomAdapter adapter;
	private final String html;

	LoadHtmlRunnable(PublicCustomAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	public void run() {
		adapter.loadHtml(html);
	}
}
