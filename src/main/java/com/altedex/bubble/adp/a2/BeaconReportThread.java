/*
 * Thread that calls URLs one after another, in order. The adapter argument is not kept.
 */
package com.altedex.bubble.adp.a2;

/** Calls the first count beacon URLs of AXdXwXoApiAdapter's ad. */
class BeaconReportThread extends Thread {
	private final int count;
	private final String[] urls;

	BeaconReportThread(AXdXwXoApiAdapter adapter, int count, String[] urls) {
		this.count = count;
		this.urls = urls;
	}

	public void run() {
		// count must not exceed urls.length. Entries past count are never called.
		for (int i = 0; i < count; i++) {
			AXdXwXoApiAdapter.pingUrl(urls[i]);
		}
	}
}
