/*
 * Base class that holds the owning BubbleRMWebView and a Context for its subclasses. Each subclass
 * must implement stopAllListeners.
 */
package com.altedex.bubble.mriad.controller;

import android.content.Context;

import com.altedex.bubble.mriad.view.BubbleRMWebView;

/**
 * Base of the objects a BubbleRMWebView hands to its page as JavaScript bridges.
 */
public abstract class BubbleController {

	protected BubbleRMWebView webView;
	protected Context context;

	public BubbleController(BubbleRMWebView parentView, Context context) {
		this.webView = parentView;
		this.context = context;
	}

	public abstract void stopAllListeners();
}
