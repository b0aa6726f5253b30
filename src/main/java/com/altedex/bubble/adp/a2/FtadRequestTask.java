/*
 * Runnable that keeps an adapter and a ration and passes the ration's key to the adapter's static
 * requestAd on whatever thread runs it.
 */
package com.altedex.bubble.adp.a2;

import com.altedex.bubble.model.obj.Ration;

/** FXrXaXcXtXaXlAdapter's request, off the main thread: the ration's key is its pid. */
class FtadRequestTask implements Runnable {
	private final FXrXaXcXtXaXlAdapter adapter;
	private final Ration ration;

	FtadRequestTask(FXrXaXcXtXaXlAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	public void run() {
		FXrXaXcXtXaXlAdapter.requestAd(adapter, ration.key);
	}
}
