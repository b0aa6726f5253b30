package com.altedex.bubble.ycm.android.ads.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.altedex.bubble.ycm.android.ads.base.AdMaterial;
import com.altedex.bubble.ycm.android.ads.listener.AdWebOldSdkListener;
import com.altedex.bubble.ycm.android.ads.listener.OnActionListener;

/**
 * The sub-SDK's web view. Its pages reach the app through the script object "ycm":
 * ycm.open(url) and ycm.close() go to the OnActionListener, the older ycm.click(url) to the
 * AdWebOldSdkListener, each on the main thread.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdWebView extends WebView {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnActionListener actionListener;
	private AdWebOldSdkListener oldSdkListener;

	public AdWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new Bridge(), "ycm");
	}

	public void setOnActionListener(OnActionListener listener) {
		actionListener = listener;
	}

	public void setAdWebOldSdkListener(AdWebOldSdkListener listener) {
		oldSdkListener = listener;
	}

	public void loadMaterial(AdMaterial material) {
		loadDataWithBaseURL(null, material.toHtml(), "text/html", "utf-8", null);
	}

	public final class Bridge {

		@JavascriptInterface
		public void open(final String url) {
			mainHandler.post(new Runnable() {
				public void run() {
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
