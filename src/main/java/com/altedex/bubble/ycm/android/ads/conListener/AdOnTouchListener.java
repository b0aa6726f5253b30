/*
 * The banner and fs touch listeners answer a touch by opening the material's target.
 */
package com.altedex.bubble.ycm.android.ads.conListener;

/** A touch (click) on the ad's content. */
public interface AdOnTouchListener {

	void onAdTouch();
}
