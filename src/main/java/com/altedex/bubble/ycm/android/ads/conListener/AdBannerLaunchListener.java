/*
 * Implemented by BannerLaunchListenerImpl, which sets the pause flag on parse and calls resume()
 * on resume.
 */
package com.altedex.bubble.ycm.android.ads.conListener;

/** Told when the banner's landing page opens (parse) and closes (resume). */
public interface AdBannerLaunchListener {

	void bannerLandingPageParse();

	void bannerLandingPageResume();
}
