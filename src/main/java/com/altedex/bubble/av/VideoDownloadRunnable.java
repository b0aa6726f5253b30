/*
 * Meant for a background thread. It only passes the URL and target path to
 * BubbleWebView.downloadFile, which does the whole copy.
 */
package com.altedex.bubble.av;

/**
 * Copies the interstitial video into its cache file while it streams; a failed copy leaves no cache file.
 */
class VideoDownloadRunnable implements Runnable {
	private final String url;
	private final String path;

	VideoDownloadRunnable(BubbleWebView view, String url, String path) {
		this.url = url;
		this.path = path;
	}

	public void run() {
		BubbleWebView.downloadFile(url, path);
	}
}
