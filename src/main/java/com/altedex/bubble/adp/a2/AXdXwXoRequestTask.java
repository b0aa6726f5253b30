/*
 * Runnable that holds an adapter and a ration until it runs. The ration's key is read at run time,
 * not when the task is built.
 */
package com.altedex.bubble.adp.a2;

import com.altedex.bubble.model.obj.Ration;

/** AXdXwXoApiAdapter's request, off the main thread: the ration's key is its pid. */
class AXdXwXoRequestTask implements Runnable {
	private final AXdXwXoApiAdapter adapter;
	private final Ration ration;

	AXdXwXoRequestTask(AXdXwXoApiAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	public void run() {
		adapter.requestAd(ration.key);
	}
}
