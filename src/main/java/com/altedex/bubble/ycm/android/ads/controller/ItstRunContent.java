/*
 * Runs the shared request with the kind string "itst" and nothing else.
 */
package com.altedex.bubble.ycm.android.ads.controller;

/** The itst ad's request. */
class ItstRunContent extends RunContent {

	ItstRunContent(AdItstController controller) {
		super(controller, "itst");
	}
}
