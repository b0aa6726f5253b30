/*
 * Passes an ad web view's events to the page's script. Every public event method goes through
 * send, which does nothing unless the page counts for itself. Each event becomes a javascript: URL
 * that is loaded on the main thread, so the methods may be called from any thread. The view and
 * adapter parameters of some methods are not passed on; only the listed values reach the page.
 */
package com.altedex.bubble.av;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Events of an ad web view. When the page's script counts (isJsCount), each event is handed to
 * the page as javascript:bubbleAdEvent("event", [arguments]); otherwise the Java side counts and
 * the events do nothing.
 */
public class AdWebViewEvents {

	private final WebView webView;
	private final boolean isJsCount;

	AdWebViewEvents(WebView webView, boolean isJsCount) {
		this.webView = webView;
		this.isJsCount = isJsCount;
	}

	private void send(String event, Object... args) {
		// When the Java side counts, the events have nothing to do and no script is run.
		if (!isJsCount) {
			return;
		}
		JSONArray array = new JSONArray();
		// Arguments keep their call order. onTouch, for example, sends [xy, sid, type, kind].
		for (Object arg : args) {
			array.put(arg);
		}
		// send("close", true) gives javascript:bubbleAdEvent("close",[true]), and an event with no
		// arguments sends an empty array. quote escapes the event name as a JSON string.
		final String js = "javascript:bubbleAdEvent(" + JSONObject.quote(event) + "," + array + ")";
		// loadUrl is called from the main looper, so callers on worker threads do not touch the
		// web view directly.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				webView.loadUrl(js);
			}
		});
	}

	public void onLoaded(ViewGroup view, String sid, String type) {
		send("loaded", sid, type);
	}

	public void onShow() {
		send("show");
	}

	public void onAdClosed(boolean byHost) {
		send("close", byHost);
	}

	public void onClick(String url, String sid, String type) {
		send("click", url, sid, type);
	}

	public void onTouch(String xy, String sid, String type, String kind) {
		send("touch", xy, sid, type, kind);
	}

	public void setLandingType(int landingType) {
		send("landing", landingType);
	}

	public void onDownloadPrompt(String url, String type, String appName, String promptInstall) {
		send("download", url, type, appName, promptInstall);
	}

	public void onBrowserOpen() {
		send("browserOpen");
	}

	public void onBrowserJump() {
		send("browserJump");
	}

	public void onBrowserClose() {
		send("browserClose");
	}

	public void onBrowserFinish() {
		send("browserFinish");
	}

	public void onCancel() {
		send("cancel");
	}

	public void setWaiting(boolean waiting) {
		send("waiting", waiting);
	}

	public void startTransition(BubbleAdWebView view, int transition, int result) {
		send("transitionStart", transition, result);
	}

	public void finishTransition(BubbleAdWebView view, int transition, int result) {
		send("transitionEnd", transition, result);
	}
}
