/*
 * Runnable that requests the custom ad for the ration's key and type, then either shows it or
 * reports failure.
 */
package com.altedex.bubble.adp.a2;

/** The custom-ad request of a PublicCustomAdapter, off the main thread; no ad is a failure. */
class FetchAdRunnable implements Runnable {
	private final PublicCustomAdapter adapter;

	FetchAdRunnable(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		adapter.custom = adapter.requestCustomAd(adapter.getRation().key, adapter.getRation().type);
		// The result stays in the adapter's custom field, which showCustomAd and the page client
		// read later.
		if (adapter.custom == null) {
			adapter.notifyAdResult(false, null);
		} else {
			PublicCustomAdapter.showCustomAd(adapter);
		}
	}
}
