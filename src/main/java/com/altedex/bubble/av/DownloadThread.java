/*
 * Downloads one URL into a "download" folder under the external storage path and logs the result.
 */
package com.altedex.bubble.av;

import android.webkit.URLUtil;

import com.altedex.bubble.util.L;
import com.altedex.bubble.ycm.android.ads.util.Utils;

import java.io.File;

/**
 * Saves a file the plain browser's page downloads into the "download" folder of external storage.
 */
class DownloadThread extends Thread {
	private final String url;

	DownloadThread(BubbleWebView view, String url) {
		this.url = url;
	}

	@Override
	public void run() {
		File dir = new File(Utils.getSDPath() + "/download");
		// mkdirs also returns false when the folder already exists; the result is not checked.
		dir.mkdirs();
		// The file name is guessed from the URL alone, with no content disposition or MIME type.
		File file = new File(dir, URLUtil.guessFileName(url, null, null));
		// The download's result is only logged; nothing else learns of it.
		L.d("AdsMOGO SDK", "download " + url + " -> " + file + ": " + BubbleWebView.downloadFile(url, file.getPath()));
	}
}
