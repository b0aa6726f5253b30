/*
 * Main-thread handler for the video slot. The same instance also listens to the close button and
 * turns a click into message 1.
 */
package com.altedex.bubble.adp.a2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.altedex.bubble.av.VideoPlayer;

/**
 * The video slot's controls on the main thread: message 0 (VideoProgressThread) shows the seconds
 * left and the close mark on the close button (shown again after a pause), message 1 (the close button, the video's end) stops
 * the video, takes it out of the host's group and reports the slot closed.
 */
class AdapterHandler extends Handler implements View.OnClickListener {
	private final PublicCustomInterstitialAdapter adapter;

	AdapterHandler(PublicCustomInterstitialAdapter adapter) {
		// Bound to the main looper, so a message sent from the progress thread may change the
		// close button.
		super(Looper.getMainLooper());
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		VideoPlayer video = adapter.videoView;
		// Once the video is closed videoView is null, so a late progress message or a second close
		// does nothing.
		if (video == null) {
			return;
		}
		if (msg.what == 0) {
			// Whole seconds left, floored at 0. For example, duration 30000 and position 12500
			// give 17, shown as " 17 | X ".
			int left = Math.max(0, (video.getDuration() - video.getCurrentPosition()) / 1000);
			adapter.closeButton.setText(" " + left + " | X ");
			adapter.closeButton.setOnClickListener(this);
			adapter.closeButton.setVisibility(View.VISIBLE);
		} else {
			// Cleared before stopping, so a close message that is already queued finds no video
			// and is ignored.
			adapter.videoView = null;
			video.stopPlayback();
			adapter.configCenter.getView().removeAllViews();
			adapter.notifyClosed();
		}
	}

	public void onClick(View v) {
		sendEmptyMessage(1);
	}
}
