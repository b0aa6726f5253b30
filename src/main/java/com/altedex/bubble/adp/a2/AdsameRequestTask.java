/*
 * Fetches an ad for one CID on the calling thread and has the adapter parse it. It then posts
 * show() to the main handler, which builds the web view, wires the bridge and loads a one-image
 * page. A parse failure is reported straight away, from the worker thread.
 */
package com.altedex.bubble.adp.a2;

import static com.altedex.bubble.adp.a2.AdsameApiAdapter.encodeUrl;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.GetUserInfo;

/**
 * AdsameApiAdapter's request, off the main thread: GET with the key's CID, the answer's image shown on the main thread
 * in a page whose image tells the bridge "adsame" it loaded (the success) or failed; a tap opens the click URL.
 */
class AdsameRequestTask implements Runnable {
	private final AdsameApiAdapter adapter;
	/**
	 * Only the CID is kept for the URL.
	 */
	private final String cid;

	/**
	 * publishId is accepted but never stored or sent.
	 */
	AdsameRequestTask(AdsameApiAdapter adapter, String publishId, String cid) {
		this.adapter = adapter;
		this.cid = cid;
	}

	public void run() {
		Activity activity = adapter.activity;
		int[] screen = BubbleScreenCalc.getWidthAndHeight(activity);
		// Placeholder order must follow urlTemplate: CID, the fixed 320 by 50 size, device id,
		// screen width and height, network and operator types, then maker and model.
		String url = String.format(adapter.urlTemplate, encodeUrl(cid), "320", "50", encodeUrl(GetUserInfo.getDeviceID(activity)),
				"" + screen[0], "" + screen[1], AdsameApiAdapter.getNetworkType(adapter, activity),
				"" + AdsameApiAdapter.getOperatorType(adapter, activity), encodeUrl(Build.MANUFACTURER), encodeUrl(Build.MODEL));
		// When parseAdJson returns false the result is failure and show never runs. Otherwise show
		// later reads the adapter's clkUrl and imgUrl.
		if (!adapter.parseAdJson(new BubbleNetWorkHelper(BubbleAdapter.TIMEOUT_TIME).getContentByGetType(url))) {
			adapter.notifyResult(false, null);
			return;
		}
		adapter.configInterface.getHandler().post(new Runnable() {
			public void run() {
				show();
			}
		});
	}

	/**
	 * Runs on the main thread, since it creates a WebView.
	 */
	void show() {
		WebView webView = new WebView(adapter.activity);
		// JavaScript must be on, or the image's onload and onerror handlers never reach the
		// bridge.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// The bridge is named adsame to match the window.adsame calls in the page below.
		webView.addJavascriptInterface(new AdsameApiAdapter.MyJavaScriptInterface(adapter), "adsame");
		webView.setWebViewClient(new WebViewClient() {
			// Every navigation, whatever its url, opens the adapter's clkUrl instead, and the page
			// stays where it is.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				MobFoxWebViewClient.openLink(adapter, view.getContext(), adapter.clkUrl, true);
				return true;
			}
		});
		// Stored before loading, so the bridge's load callback can report this view.
		adapter.webView = webView;
		// Both URLs are html-escaped so a quote cannot break the attributes. No base URL is given.
		webView.loadDataWithBaseURL(null, "<style type='text/css'>*{padding:0px;margin:0px;}</style><a href='"
				+ TextUtils.htmlEncode(adapter.clkUrl) + "'><img src='" + TextUtils.htmlEncode(adapter.imgUrl)
				+ "' width='100%' height='100%' onload='window.adsame.imageOnload()' onerror='window.adsame.imageOnError()'/></a>",
				"text/html", "UTF-8", null);
	}
}
