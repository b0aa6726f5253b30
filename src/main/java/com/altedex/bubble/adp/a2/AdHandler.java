package com.altedex.bubble.adp.a2;

import android.os.Handler;
import android.os.Looper;

/** The main-thread handler of a BubbleItlAdapter, whatever thread builds the adapter. */
class AdHandler extends Handler {
	AdHandler(BubbleItlAdapter adapter) {
		super(Looper.getMainLooper());
	}
}
