/*
 * FsLaunchListenerImpl calls the controller's parse or resume, then tells the host listener.
 */
package com.altedex.bubble.ycm.android.ads.conListener;

/** Told when the fs ad's landing page opens (parse) and closes (resume). */
public interface AdFsLaunchListener {

	void fsLandingPageParse();

	void fsLandingPageResume();
}
