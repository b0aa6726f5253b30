package com.altedex.bubble.adp.a2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.controller.AdapterCache;

/** AnMobAPIAdapter's page: loaded is the ad's success; a link opened is the tap, shown in BubbleWebView, which counts it. */
class AnMobWebViewClient extends WebViewClient {
	private final AnMobAPIAdapter adapter;

	AnMobWebViewClient(AnMobAPIAdapter adapter, byte unused) {
		this.adapter = adapter;
	}

	public void onPageFinished(WebView view, String url) {
		AnMobAPIAdapter.notifySuccess(adapter, true, adapter.adView);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Context context = view.getContext();
		String key = adapter.toString();
		try {
			AdapterCache.getAdapterMap().put(key, adapter);
			context.startActivity(new Intent(context, BubbleWebView.class).putExtra("link", url).putExtra("sendClickSingleton", key));
		} catch (Exception e) {
			AdapterCache.getAdapterMap().remove(key);
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			adapter.countClick();
		}
		return true;
	}
}
