/*
 * Runs a full-screen ad as an AdDialog with a countdown on the main looper. onStart posts the
 * first tick, and each tick shows the remaining seconds on the close button and reschedules
 * itself. When the count runs out, finish(false) reports onFsEnd, while a tap on the button calls
 * finish(true) and reports onFsClose. Both paths stop the timer before dismissing, so only one of
 * the two reports is sent.
 */
package com.altedex.bubble.ycm.android.ads.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.altedex.bubble.ycm.android.ads.base.AdMaterial;
import com.altedex.bubble.ycm.android.ads.conListener.AdFsLaunchListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdFsTrackListener;

/**
 * The full screen ad with its countdown (5 seconds unless setTimeNumber). The close button shows
 * the seconds left; at 0 the dialog reports its end, a tap on the button its close.
 */
public class FsDialog extends AdDialog {

	/**
	 * Posts to the main looper, so tick may update the close button's text.
	 */
	private final Handler timer = new Handler(Looper.getMainLooper());
	private int timeNumber = 5;
	private AdFsTrackListener trackListener;
	AdFsLaunchListener launchListener;

	private final Runnable tick = new Runnable() {
		public void run() {
			// Trace with 5: the labels 5 X, 4 X, 3 X, 2 X and 1 X show a second apart, the count
			// then reaches 0, and the next tick one second later ends the ad, about five seconds
			// after showing.
			if (timeNumber <= 0) {
				finish(false);
				return;
			}
			closeButton.setText(timeNumber + " X");
			timeNumber--;
			timer.postDelayed(this, 1000);
		}
	};

	public FsDialog(Context context, AdMaterial material) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen, material, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish(true);
			}
		});
	}

	/**
	 * Stopping the countdown first means no tick already queued can report the end after a close.
	 */
	private void finish(boolean closed) {
		stopTimer();
		dismiss();
		if (trackListener != null) {
			if (closed) {
				trackListener.onFsClose();
			} else {
				trackListener.onFsEnd();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The countdown starts when the dialog is shown, not when it is built.
		timer.post(tick);
	}

	/**
	 * The value is read at every tick, so a call after show changes the seconds left; 0 or less
	 * ends the ad on the next tick.
	 */
	public void setTimeNumber(int seconds) {
		timeNumber = seconds;
	}

	public void stopTimer() {
		timer.removeCallbacks(tick);
	}

	public void setAdTrackListener(AdFsTrackListener listener) {
		trackListener = listener;
	}

	public void setAdFsLaunchListener(AdFsLaunchListener listener) {
		launchListener = listener;
	}
}
