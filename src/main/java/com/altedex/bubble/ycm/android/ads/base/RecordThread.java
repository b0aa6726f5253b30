package com.altedex.bubble.ycm.android.ads.base;

/** The "blow" input thread of a landing page; stopBlow() ends it. */
public class RecordThread extends Thread {

	private volatile boolean blowing = true;

	public void stopBlow() {
		blowing = false;
		interrupt();
	}
}
