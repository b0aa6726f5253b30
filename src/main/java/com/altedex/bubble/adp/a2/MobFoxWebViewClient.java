/*
 * Ties the banner page to its adapter. A finished load reports success with the web view, and
 * every link the page tries to open is stopped and routed through openLink. openLink is also the
 * shared tap path of the other API adapters' web view clients. It keys the adapter in AdapterCache
 * by its toString().
 */
package com.altedex.bubble.adp.a2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.controller.AdapterCache;
import com.altedex.bubble.model.obj.MXoXbXFXoXx;

/**
 * MobFoxBannerApiAdapter's page: loaded is the success; a link opened is the tap, to the ad's clickurl (else the link),
 * in the system browser for click type "safari", else in BubbleWebView.
 */
class MobFoxWebViewClient extends WebViewClient {
	private final MobFoxBannerApiAdapter adapter;

	MobFoxWebViewClient(MobFoxBannerApiAdapter adapter) {
		this.adapter = adapter;
	}

	public void onPageFinished(WebView view, String url) {
		// There is no once-only guard here, so every finished load reports again.
		adapter.notifyResult(true, view);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// adapter.response was set by MobFoxRequestTask before the page was created.
		MXoXbXFXoXx ad = adapter.response;
		// An empty or null clickurl falls back to the page's url. The link opens outside the app
		// only when clicktype equals that one literal.
		openLink(adapter, view.getContext(), TextUtils.isEmpty(ad.getClickurl()) ? url : ad.getClickurl(),
				!"safari".equals(ad.getClicktype()));
		return true;
	}

	/**
	 * A tap of an outside-server banner: the link in BubbleWebView, which hands the adapter back for onPageComplete()
	 * (its count) when done; else, or where BubbleWebView cannot start, in the system browser, counted at once.
	 */
	static void openLink(BubbleAdapter adapter, Context context, String link, boolean inApp) {
		// The key names this adapter in the cache entry that BubbleWebView receives as
		// "sendClickSingleton".
		String key = adapter.toString();
		if (inApp) {
			try {
				// The entry is put before startActivity, so it is present when the activity looks
				// it up.
				AdapterCache.getAdapters().put(key, adapter);
				context.startActivity(new Intent(context, BubbleWebView.class).putExtra("link", link).putExtra("sendClickSingleton", key));
				return;
			} catch (Exception e) {
				// When the activity cannot start, the entry is removed so it does not linger, and
				// the code falls through to the browser.
				AdapterCache.getAdapters().remove(key);
			}
		}
		// This call is outside any try, so a link nothing can open throws to the caller.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		// No activity will call back on this path, so the count happens here at once.
		adapter.onPageComplete();
	}
}
