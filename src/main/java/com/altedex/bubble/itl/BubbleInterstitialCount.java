package com.altedex.bubble.itl;

import com.altedex.bubble.controller.count.AdsCount;

/**
 * Counting data of one interstitial request round; the same counts as the banner's.
 */
public class BubbleInterstitialCount extends AdsCount {
}
