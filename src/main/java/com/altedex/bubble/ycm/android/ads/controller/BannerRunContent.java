/*
 * Passes banner as the kind that its request sends.
 */
package com.altedex.bubble.ycm.android.ads.controller;

/** The banner ad's request. */
class BannerRunContent extends RunContent {

	BannerRunContent(AdBannerController controller) {
		super(controller, "banner");
	}
}
