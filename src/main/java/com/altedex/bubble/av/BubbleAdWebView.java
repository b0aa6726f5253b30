/*
 * An ad web view that owns its AdWebViewEvents, built from the same isJsCount flag it was created
 * with.
 */
package com.altedex.bubble.av;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of an ad.
 */
public class BubbleAdWebView extends WebView {

	public final AdWebViewEvents tracker;

	public BubbleAdWebView(Context context, boolean isJsCount) {
		super(context);
		// The tracker holds this view and posts its script calls to it.
		tracker = new AdWebViewEvents(this, isJsCount);
	}
}
