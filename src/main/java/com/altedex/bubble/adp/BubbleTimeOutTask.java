/*
 * Timer task for an adapter's request deadline that moves the time-out onto the main handler
 * whenever it can reach one.
 */
package com.altedex.bubble.adp;

import android.os.Handler;

import com.altedex.bubble.itl.BubbleConfigInterface;

import java.util.TimerTask;

/**
 * An adapter's request timer ran out: requestTimeOut() runs on the config interface's main handler.
 */
class BubbleTimeOutTask extends TimerTask {

	private final BubbleAdapter adapter;

	BubbleTimeOutTask(BubbleAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		// The config interface is read through a reference and may be gone.
		BubbleConfigInterface iface = adapter.adsMogoConfigInterfaceReference.get();
		Handler handler = iface == null ? null : iface.getHandler();
		// With no interface or no handler, requestTimeOut runs right here on the timer thread
		// rather than being skipped.
		if (handler == null) {
			adapter.requestTimeOut();
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				adapter.requestTimeOut();
			}
		});
	}
}
