/*
 * Timer task that hands the expired-ad event back to its adapter, running on the timer's own
 * thread.
 */
package com.altedex.bubble.adp;

import java.util.TimerTask;

/**
 * A loaded ad's expiry timer ran out.
 */
class BubbleStaleDatedTask extends TimerTask {

	private final BubbleAdapter adapter;

	BubbleStaleDatedTask(BubbleAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		adapter.onStaleDatedTimeOut();
	}
}
