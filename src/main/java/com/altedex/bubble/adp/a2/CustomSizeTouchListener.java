/*
 * Subclass that adds nothing and behaves exactly like BannerTouchListener.
 */
package com.altedex.bubble.adp.a2;

/** A tap on the custom-size banner is its click, as on the banner. */
class CustomSizeTouchListener extends BannerTouchListener {
	CustomSizeTouchListener(PublicCustomAdapter adapter) {
		super(adapter);
	}
}
