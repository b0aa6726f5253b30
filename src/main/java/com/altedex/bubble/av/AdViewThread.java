/*
 * Counts one impression through the core on its own thread.
 */
package com.altedex.bubble.av;

import android.view.ViewGroup;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleCore;

/**
 * Counts the impression of the ad just shown, off the main thread.
 */
class AdViewThread extends Thread {

	private final BubbleCore core;
	private final BubbleAdapter adapter;

	AdViewThread(BubbleLayout layout, ViewGroup view) {
		core = layout.core;
		// The adapter is captured when the thread is built, so the impression goes to that adapter
		// even if the core has moved on by the time run executes.
		adapter = core.getCurrentAdapter();
	}

	public void run() {
		core.countImpression(adapter);
	}
}
