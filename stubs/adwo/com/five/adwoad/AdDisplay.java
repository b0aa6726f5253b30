/*
 * Stand-in for the third-party ad SDK's full-screen ad (interstitial or splash); not the real SDK.
 * prepareAd() reports, posted to the main thread, onReceiveAd then onLoadAdComplete when the publisher id
 * is non-empty, else onFailedToReceiveAd. displayAd() shows a full-screen dialog whose close control
 * dismisses it and reports onAdDismiss. After dismiss() it reports nothing more. No network work.
 */
package com.five.adwoad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class AdDisplay {
	private final Activity activity;
	private final String pid;
	private final FullScreenAdListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private byte form;
	private Dialog dialog;
	private boolean dismissed;

	public AdDisplay(Activity activity, String pid, boolean testMode, FullScreenAdListener listener) {
		this.activity = activity;
		this.pid = pid;
		this.listener = listener;
	}

	public void setDesireAdForm(byte form) {
		this.form = form;
	}

	public void setDesireAdType(byte type) {
	}

	public void prepareAd() {
		handler.post(new Runnable() {
			public void run() {
				if (dismissed) {
					return;
				}
				if (pid == null || pid.length() == 0) {
					listener.onFailedToReceiveAd(new ErrorCode(1, "no publisher id"));
					return;
				}
				listener.onReceiveAd();
				listener.onLoadAdComplete();
			}
		});
	}

	public void displayAd() {
		if (dismissed || dialog != null) {
			return;
		}
		FrameLayout content = new FrameLayout(activity);
		content.setBackgroundColor(form == 1 ? Color.rgb(0, 120, 60) : Color.rgb(0, 90, 160));
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				listener.onAdDismiss();
			}
		});
		content.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(content);
		dialog.setCancelable(false);
		dialog.show();
	}

	public void dismiss() {
		dismissed = true;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
