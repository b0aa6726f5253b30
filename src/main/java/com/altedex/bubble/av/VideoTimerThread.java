/*
 * Runs off the main thread and only posts the text update to uiHandler, because the player and the
 * mask are views. It loops while videoView is set and the activity is not finishing. The daemon
 * flag means it never keeps the process alive.
 */
package com.altedex.bubble.av;

/**
 * Shows the seconds left of the interstitial video on its mask, once a second while it plays.
 */
class VideoTimerThread extends Thread {
	private final BubbleWebView view;

	VideoTimerThread(BubbleWebView view) {
		this.view = view;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (view.videoView != null && !view.isFinishing()) {
			view.uiHandler.post(new Runnable() {
				public void run() {
					VideoPlayer player = view.videoView;
					if (player != null) {
						// Integer division truncates: with 4999 ms left the mask shows " 4 s ".
						view.videoMask.setText(" " + (player.getDuration() - player.getCurrentPosition()) / 1000 + " s ");
					}
				}
			});
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
