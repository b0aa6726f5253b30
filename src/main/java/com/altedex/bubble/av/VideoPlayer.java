/*
 * onMeasure takes whatever size the parent offers and ignores the video's own dimensions. With
 * MATCH_PARENT the view fills the screen whatever the video's aspect ratio.
 */
package com.altedex.bubble.av;

import android.content.Context;
import android.widget.VideoView;

/**
 * The full-screen video player of the interstitial video: a VideoView that fills its parent.
 */
public class VideoPlayer extends VideoView {

	public VideoPlayer(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
