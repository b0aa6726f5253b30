/*
 * Worker loop that sends tick message 0 to the main handler every 500 ms while the video view
 * exists.
 */
package com.altedex.bubble.adp.a2;

/** Ticks the video slot's countdown twice a second while its video is there and not paused. */
class VideoProgressThread extends Thread {
	private final PublicCustomInterstitialAdapter adapter;

	VideoProgressThread(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		// The loop ends once videoView is null, for example after the error listener clears it.
		while (adapter.videoView != null) {
			if (!adapter.videoPaused) {
				// While paused, no tick is sent but the loop keeps sleeping, so the countdown
				// holds its value.
				adapter.mainHandler.sendEmptyMessage(0);
			}
			try {
				sleep(500);
			} catch (InterruptedException e) {
				// An interrupt ends the thread at once.
				return;
			}
		}
	}
}
