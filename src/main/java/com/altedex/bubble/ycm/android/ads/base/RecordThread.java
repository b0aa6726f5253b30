/*
 * stopBlow() only interrupts the thread; it does not wait for the thread to end.
 */
package com.altedex.bubble.ycm.android.ads.base;

/** The "blow" input thread of a landing page; stopBlow() ends it. */
public class RecordThread extends Thread {

	public void stopBlow() {
		interrupt();
	}
}
