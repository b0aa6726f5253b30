/*
 * Every finished load reports success with the view, with no once-only guard. Every link opens
 * in-app through MobFoxWebViewClient.openLink using the page's own url, since this adapter keeps
 * no separate click url.
 */
package com.altedex.bubble.adp.a2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** MojivaAdapter's page: loaded (its size bridge called first) is the success; a link opened is the tap. */
class MojivaWebViewClient extends WebViewClient {
	private final MojivaAdapter adapter;

	MojivaWebViewClient(MojivaAdapter adapter) {
		this.adapter = adapter;
	}

	public void onPageFinished(WebView view, String url) {
		adapter.notifyAdResult(true, view);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		MobFoxWebViewClient.openLink(adapter, view.getContext(), url, true);
		return true;
	}
}
