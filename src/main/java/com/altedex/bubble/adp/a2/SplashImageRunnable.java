/*
 * Downloads the custom splash's image through the adapter, under a name keyed by app and ad type,
 * when it is run.
 */
package com.altedex.bubble.adp.a2;

/** Stores the custom splash's image where SplashAdView reads it on the next run. */
class SplashImageRunnable implements Runnable {
	private final PublicCustomAdapter adapter;

	SplashImageRunnable(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		// The name joins the appid, a fixed marker and the ration's type, so each app and ad type
		// has its own stored image.
		adapter.downloadImage(adapter.custom.imageLink,
				adapter.configCenter.getAppid() + "MOGO" + adapter.getRation().type);
	}
}
