/*
 * Runnable that holds an html string until it runs, then passes it to showHtml.
 */
package com.altedex.bubble.adp.a2;

/** Shows FXrXaXcXtXaXlAdapter's page on the main thread. */
class FtadShowHtmlTask implements Runnable {
	private final FXrXaXcXtXaXlAdapter adapter;
	private final String html;

	FtadShowHtmlTask(FXrXaXcXtXaXlAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	public void run() {
		adapter.showHtml(html);
	}
}
