/*
 * Passes fs as the kind that its request sends to the server.
 */
package com.altedex.bubble.ycm.android.ads.controller;

/** The fs ad's request. */
class FsRunContent extends RunContent {

	FsRunContent(AdFsController controller) {
		super(controller, "fs");
	}
}
