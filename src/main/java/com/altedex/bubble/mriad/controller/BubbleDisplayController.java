/*
 * Gives the page sizes in dp and the screen rotation in degrees. It passes open, close and
 * useCustomClose through to the owning BubbleRMWebView.
 */
package com.altedex.bubble.mriad.controller;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.altedex.bubble.mriad.view.BubbleRMWebView;

/**
 * Sizes (dp) and orientation of the ad for the page, and the page's open / close / useCustomClose.
 */
public class BubbleDisplayController extends BubbleController {

	/**
	 * -1 means no max size is set yet; getMaxSize then falls back to the screen size.
	 */
	private int maxWidth = -1, maxHeight = -1;

	public BubbleDisplayController(BubbleRMWebView parentView, Context context) {
		super(parentView, context);
	}

	private float density() {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Pixels are divided by density and truncated: a 721 px wide view at density 2.0 reports 360.
	 */
	public String getSize() {
		return "{ width: " + (int) (webView.getWidth() / density()) + ", height: "
				+ (int) (webView.getHeight() / density()) + "}";
	}

	public String getMaxSize() {
		if (maxWidth < 0)
			return getScreenSize();
		return "{ width: " + maxWidth + ", height: " + maxHeight + "}";
	}

	public String getScreenSize() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return "{ width: " + (int) (metrics.widthPixels / metrics.density) + ", height: "
				+ (int) (metrics.heightPixels / metrics.density) + "}";
	}

	/**
	 * The display's rotation constant, 0 to 3, times 90 gives 0, 90, 180 or 270 degrees.
	 */
	public int getOrientation() {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()
				* 90;
	}

	public void setMaxSize(int width, int height) {
		maxWidth = width;
		maxHeight = height;
	}

	/**
	 * On newer Android releases only annotated methods are exposed to page scripts; the size and
	 * orientation getters here carry no annotation.
	 */
	@JavascriptInterface
	public void open(String url) {
		webView.open(url);
	}

	@JavascriptInterface
	public void close() {
		webView.close();
	}

	@JavascriptInterface
	public void useCustomClose(boolean use) {
		webView.useCustomClose(use);
	}

	@Override
	public void stopAllListeners() {
	}
}
