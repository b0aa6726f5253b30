/*
 * Runs the shared request with the kind string "video" and nothing else.
 */
package com.altedex.bubble.ycm.android.ads.controller;

/** The video ad's request. */
class VideoRunContent extends RunContent {

	VideoRunContent(AdVideoController controller) {
		super(controller, "video");
	}
}
