/*
 * LandingPageListenerImpl forwards each event id to its controller's track.
 */
package com.altedex.bubble.ycm.android.ads.listener;

/** Events of an open landing page (AdTrackUtil.event_browser_open ... event_landpage_share). */
public interface OnLandingPageListener {

	void onLandingPageEvent(int event);
}
