/*
 * The same parse and resume pair as the banner and fs launch listeners, for video ads.
 */
package com.altedex.bubble.ycm.android.ads.conListener;

/** Told when the video ad's landing page opens (parse) and closes (resume). */
public interface AdVideoLaunchListener {

	void videoLandingPageParse();

	void videoLandingPageResume();
}
