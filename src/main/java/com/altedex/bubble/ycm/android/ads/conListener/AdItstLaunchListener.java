package com.altedex.bubble.ycm.android.ads.conListener;

/** Type of the interstitial's launch listener; the landing page reports nothing to an itst ad. */
public interface AdItstLaunchListener {
}
