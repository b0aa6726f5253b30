/*
 * Wraps a WebView so ad pages can talk to the app through a script object named "ycm". Each page
 * call is posted to the main thread and goes to whichever listener is set when it runs. Page load
 * results and lifted touches go to their own listeners, and navigation inside the view is always
 * refused. Owners set the four listeners, then call loadMaterial; every listener is optional and
 * is skipped while null.
 */
package com.altedex.bubble.ycm.android.ads.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altedex.bubble.ycm.android.ads.base.AdMaterial;
import com.altedex.bubble.ycm.android.ads.conListener.AdOnTouchListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdWebViewLoadedListener;
import com.altedex.bubble.ycm.android.ads.listener.AdWebOldSdkListener;
import com.altedex.bubble.ycm.android.ads.listener.OnActionListener;

/**
 * The sub-SDK's web view. Its pages reach the app through the script object "ycm":
 * ycm.open(url) and ycm.close() go to the OnActionListener, the older ycm.click(url) to the
 * AdWebOldSdkListener, each on the main thread. A finished page is "loaded" and an error "failed" for
 * the AdWebViewLoadedListener, a lifted touch goes to the AdOnTouchListener; links are not followed.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdWebView extends WebView {

	/**
	 * JavascriptInterface methods run on a WebView thread rather than the main thread, so Bridge
	 * re-posts every call here before touching a listener.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnActionListener actionListener;
	private AdWebOldSdkListener oldSdkListener;
	private AdWebViewLoadedListener loadedListener;
	private AdOnTouchListener touchListener;

	public AdWebView(Context context) {
		super(context);
		// Script must be on for the page to reach the ycm object at all.
		getSettings().setJavaScriptEnabled(true);
		// The page sees only Bridge's @JavascriptInterface methods, under the name "ycm".
		addJavascriptInterface(new Bridge(), "ycm");
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Fires for every finished load, including a page that also reported an error, so
				// it is not a success check by itself.
				if (loadedListener != null) {
					loadedListener.onWebViewLoaded();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (loadedListener != null) {
					loadedListener.onWebViewLoadFailed();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps this view on the current page and opens nothing, so the way
				// out of an ad is through ycm.open or ycm.click.
				return true;
			}
		});
		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP counts, so a tap gives one onAdTouch; a drag that ends on the
				// view counts too.
				if (event.getAction() == MotionEvent.ACTION_UP && touchListener != null) {
					touchListener.onAdTouch();
				}
				// Returning false leaves the event to WebView, so scrolling and the page's own
				// touch handling still work.
				return false;
			}
		});
	}

	public void setAdWebViewLoadedListener(AdWebViewLoadedListener listener) {
		loadedListener = listener;
	}

	public void setAdOnTouchListener(AdOnTouchListener listener) {
		touchListener = listener;
	}

	public void setOnActionListener(OnActionListener listener) {
		actionListener = listener;
	}

	public void setAdWebOldSdkListener(AdWebOldSdkListener listener) {
		oldSdkListener = listener;
	}

	public void loadMaterial(AdMaterial material) {
		// The HTML comes from the material; a null base URL gives the page no origin of its own.
		loadDataWithBaseURL(null, material.toHtml(), "text/html", "utf-8", null);
	}

	public final class Bridge {

		@JavascriptInterface
		public void open(final String url) {
			mainHandler.post(new Runnable() {
				public void run() {
					// The listener is read when the task runs, not when the page called, so a
					// listener set or cleared in between decides who hears it.
					if (actionListener != null) {
						actionListener.onActionOpen(url);
					}
				}
			});
		}

		@JavascriptInterface
		public void close() {
			mainHandler.post(new Runnable() {
				public void run() {
					if (actionListener != null) {
						actionListener.onActionClose();
					}
				}
			});
		}

		@JavascriptInterface
		public void click(final String url) {
			mainHandler.post(new Runnable() {
				public void run() {
					if (oldSdkListener != null) {
						oldSdkListener.onAdClick(url);
					}
				}
			});
		}
	}
}
