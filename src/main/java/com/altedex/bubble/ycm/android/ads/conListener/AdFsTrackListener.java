/*
 * FsTrackListenerImpl sends each of these as an event id; end and close also report finish to the
 * host.
 */
package com.altedex.bubble.ycm.android.ads.conListener;

/** Fs events to track; the dialog reports its countdown end and its close. */
public interface AdFsTrackListener {

	void onFsOpenLandingPage();

	void onFsShow();

	void onFsEnd();

	void onFsClose();
}
