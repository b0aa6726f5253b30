package com.altedex.bubble.av;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of an ad. Its one event object is reached under three names.
 */
public class BubbleAdWebView extends WebView {

	public final AdWebViewEvents controller;
	public final AdWebViewEvents tracker;
	public final AdWebViewEvents adController;

	public BubbleAdWebView(Context context, boolean isJsCount) {
		super(context);
		controller = tracker = adController = new AdWebViewEvents(this, isJsCount);
	}
}
