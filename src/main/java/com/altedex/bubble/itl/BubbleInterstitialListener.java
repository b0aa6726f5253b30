/*
 * Callbacks the host app implements to follow an interstitial or video ad: setup finished, the
 * round's ready or failed outcome, shown, clicked, close pressed, closed, and the end of a video's
 * play.
 */
package com.altedex.bubble.itl;

/**
 * Events of the interstitial (or video) ads that the host app hears.
 */
public interface BubbleInterstitialListener {
	public void onInitFinish();

	/** An ad is loaded; interstitialShow(false) shows it now. */
	public void onInterstitialReady();

	/** Every ration of the round failed. */
	public void onInterstitialFailed();

	public void onInterstitialShown();

	public void onInterstitialClicked();

	/** The close control was pressed; true keeps the ad until closeBubbleInterstitial(). */
	public boolean onInterstitialClickCloseButton();

	public void onInterstitialClosed(boolean automatic);

	public void onVideoPlayEnd();
}
