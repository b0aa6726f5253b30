/*
 * Downloads the video to a temporary ".part" file and renames it to the cache path only when the
 * download succeeds.
 */
package com.altedex.bubble.adp.a2;

import java.io.File;

/** Caches the video slot's mp4 for the next time; only a whole download takes the cache name. */
class VideoDownloadRunnable implements Runnable {
	private final String url, path;

	VideoDownloadRunnable(PublicCustomInterstitialAdapter adapter, String url, String path) {
		this.url = url;
		this.path = path;
	}

	public void run() {
		// Writing beside the target means a partial file never sits at the cache path.
		File part = new File(path + ".part");
		// The rename runs only after a successful download; if either step fails, the partial file
		// is removed.
		if (!PublicCustomInterstitialAdapter.downloadFile(url, part.getPath()) || !part.renameTo(new File(path))) {
			part.delete();
		}
	}
}
