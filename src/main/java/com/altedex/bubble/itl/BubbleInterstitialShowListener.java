package com.altedex.bubble.itl;

/**
 * Show notice of an interstitial adapter; the core hears shows through onAdShown.
 */
public interface BubbleInterstitialShowListener {
}
