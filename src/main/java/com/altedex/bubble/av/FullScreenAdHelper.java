/*
 * Front for ShowFullScreenDialog. Set the adapter and web view, then call show; close closes the
 * dialog as a host close.
 */
package com.altedex.bubble.av;

import android.app.Activity;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;

/**
 * Shows a rich-media interstitial filling the screen (a ShowFullScreenDialog).
 */
public class FullScreenAdHelper {

	private final ShowFullScreenDialog dialog;
	private WebView webView;
	private boolean closeButton;

	public FullScreenAdHelper(Activity activity) {
		// The one-argument dialog is full screen with an automatic close time of 0.
		dialog = new ShowFullScreenDialog(activity);
	}

	public void setBubbleAdapter(BubbleAdapter adapter) {
		dialog.setBubbleAdapter(adapter);
	}

	/** @param closeButton false when the ad draws its own close control */
	public void setWebView(WebView webView, boolean closeButton) {
		this.webView = webView;
		this.closeButton = closeButton;
	}

	public void show() {
		// Passing -1 for both sizes makes the web view's box MATCH_PARENT, filling the screen.
		dialog.showFullAdDialog(webView, closeButton, -1, -1, 0, 0);
	}

	public void close() {
		dialog.closeDialog();
	}
}
