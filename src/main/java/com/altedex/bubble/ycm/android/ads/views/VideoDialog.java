/*
 * Plays the material's content as a video URI in a full-screen dialog. The VideoView's prepared,
 * completion and touch callbacks and the close button drive the track listener: start when
 * prepared, end on completion, close on the button. Setting the URI comes last, so all callbacks
 * are in place before the video begins to load. The track and touch listeners are optional and
 * skipped while null.
 */
package com.altedex.bubble.ycm.android.ads.views;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.altedex.bubble.ycm.android.ads.base.AdMaterial;
import com.altedex.bubble.ycm.android.ads.conListener.AdOnTouchListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdVideoLaunchListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdVideoTrackListener;

/** Plays the material's video full screen: start when prepared, end on completion, close by the button. */
public class VideoDialog extends Dialog {

	final VideoView videoView;
	private AdVideoTrackListener trackListener;
	private AdOnTouchListener touchListener;
	AdVideoLaunchListener launchListener;

	public VideoDialog(Context context, AdMaterial material) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(context);
		videoView = new VideoView(context);
		// Playback starts by itself once prepared, and onVideoStart is reported after start() is
		// called.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				videoView.start();
				if (trackListener != null) {
					trackListener.onVideoStart();
				}
			}
		});
		// Reaching the end dismisses the dialog before onVideoEnd.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				dismiss();
				if (trackListener != null) {
					trackListener.onVideoEnd();
				}
			}
		});
		// Returning true takes every touch from the VideoView, and only ACTION_UP reaches the
		// touch listener.
		videoView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && touchListener != null) {
					touchListener.onAdTouch();
				}
				return true;
			}
		});
		root.addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		// Reuses AdDialog's button so the close control looks the same as on the other ad dialogs.
		AdDialog.addCloseButton(root).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Playback is stopped before dismissing, and onVideoClose comes last; a close
				// never reports onVideoEnd.
				stopPlayback();
				dismiss();
				if (trackListener != null) {
					trackListener.onVideoClose();
				}
			}
		});
		setContentView(root);
		// material.getContent() must be a URI string, such as a file path or a stream address.
		videoView.setVideoURI(Uri.parse(material.getContent()));
	}

	/** Stops the playback. */
	public void stopPlayback() {
		videoView.stopPlayback();
	}

	public void setAdTrackListener(AdVideoTrackListener listener) {
		trackListener = listener;
	}

	public void setAdOnTouchListener(AdOnTouchListener listener) {
		touchListener = listener;
	}

	public void setAdVideoLaunchListener(AdVideoLaunchListener listener) {
		launchListener = listener;
	}
}
