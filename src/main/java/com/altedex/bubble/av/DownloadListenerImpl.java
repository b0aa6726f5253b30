/*
 * Handles downloads that start in the plain browser. APKs go to the download service with the
 * page's values, and other files go to the page's download thread. If the download started before
 * any page finished loading, the click is counted and the browser closes.
 */
package com.altedex.bubble.av;

import android.webkit.DownloadListener;

import com.altedex.bubble.util.BubbleUtilTool;

/**
 * Downloads the plain browser's page starts: an APK goes to UpdateService with the ad's values (title, install
 * prompt, tracking links), any other file to DownloadThread. When the landing link itself was the download, the
 * click is counted and the browser closes.
 */
class DownloadListenerImpl implements DownloadListener {
	private final BubbleWebView view;

	DownloadListenerImpl(BubbleWebView view) {
		this.view = view;
	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// Either test picks the APK path. A link ending ".../App.APK?x=1" matches after
		// lowercasing, even with a generic MIME type.
		if ("application/vnd.android.package-archive".equalsIgnoreCase(mimetype)
				|| url.toLowerCase().contains(".apk")) {
			BubbleUtilTool.startDownloadService(view.promptInstall, url, view.mogoTitle, view, view.pkg, view.iurl,
					view.rurl, view.durl);
		} else {
			view.startDownloadThread(url);
		}
		// firstLoad stays true until the first page finishes (PlainWebViewClient clears it), so
		// here the landing link itself was the download.
		if (view.firstLoad) {
			view.releaseAdapter();
			view.finish();
		}
	}
}
