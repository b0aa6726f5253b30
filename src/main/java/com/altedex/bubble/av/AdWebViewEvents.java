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
 * the events do nothing. Several names serve one event, as the adapters call them.
 */
public class AdWebViewEvents {

	private final WebView webView;
	private final boolean isJsCount;

	AdWebViewEvents(WebView webView, boolean isJsCount) {
		this.webView = webView;
		this.isJsCount = isJsCount;
	}

	private void send(String event, Object... args) {
		if (!isJsCount) {
			return;
		}
		JSONArray array = new JSONArray();
		for (Object arg : args) {
			array.put(arg);
		}
		final String js = "javascript:bubbleAdEvent(" + JSONObject.quote(event) + "," + array + ")";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				webView.loadUrl(js);
			}
		});
	}

	public void createAdView(ViewGroup view, String sid, String type) {
		send("loaded", sid, type);
	}

	public void trackShow(ViewGroup view, String sid, String type) {
		createAdView(view, sid, type);
	}

	public void onRequestSuccess(ViewGroup view, String sid, String type) {
		createAdView(view, sid, type);
	}

	public void onLoaded(ViewGroup view, String sid, String type) {
		createAdView(view, sid, type);
	}

	public void onAdShown() {
		send("show");
	}

	public void onShow() {
		onAdShown();
	}

	public void onAdClosed(boolean byHost) {
		send("close", byHost);
	}

	public void onClose() {
		onAdClosed(false);
	}

	public void sendClickEvent(String url, String sid, String type) {
		send("click", url, sid, type);
	}

	public void trackClick(String url, String sid, String type) {
		sendClickEvent(url, sid, type);
	}

	public void onClick(String url, String sid, String type) {
		sendClickEvent(url, sid, type);
	}

	public void sendClick(String url, String sid, String type) {
		sendClickEvent(url, sid, type);
	}

	public void sendTouchEvent(String xy, String sid, String type, String kind) {
		send("touch", xy, sid, type, kind);
	}

	public void trackTouch(String xy, String sid, String type, String kind) {
		sendTouchEvent(xy, sid, type, kind);
	}

	public void setLandingType(int landingType) {
		send("landing", landingType);
	}

	public void trackClickType(int landingType) {
		setLandingType(landingType);
	}

	public void setClickType(int landingType) {
		setLandingType(landingType);
	}

	public void trackDownload(String url, String type, String appName, String promptInstall) {
		send("download", url, type, appName, promptInstall);
	}

	public void onDownloadPrompt(String url, String type, String appName, String promptInstall) {
		trackDownload(url, type, appName, promptInstall);
	}

	public void openBroswer() {
		send("browserOpen");
	}

	public void trackBrowserOpen() {
		openBroswer();
	}

	public void onBrowserOpen() {
		openBroswer();
	}

	public void jumpBroswer() {
		send("browserJump");
	}

	public void trackBrowserJump() {
		jumpBroswer();
	}

	public void onBrowserJump() {
		jumpBroswer();
	}

	public void shutdownBroswer() {
		send("browserClose");
	}

	public void trackBrowserClose() {
		shutdownBroswer();
	}

	public void onBrowserClose() {
		shutdownBroswer();
	}

	public void finishBroswer() {
		send("browserFinish");
	}

	public void trackBrowserFinish() {
		finishBroswer();
	}

	public void onBrowserFinish() {
		finishBroswer();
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
