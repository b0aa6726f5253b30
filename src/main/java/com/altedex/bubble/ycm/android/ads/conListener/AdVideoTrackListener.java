/*
 * Video tracking hooks; start, end and close mirror the host events in AdVideoControllerListener.
 */
package com.altedex.bubble.ycm.android.ads.conListener;

/** Video events to track; the dialog reports start, end and close. */
public interface AdVideoTrackListener {

	void onVideoOpenLandingPage();

	void onVideoStart();

	void onVideoEnd();

	void onVideoClose();
}
