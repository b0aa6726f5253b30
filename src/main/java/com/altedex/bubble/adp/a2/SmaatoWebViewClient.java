/*
 * Reads the banner page of SXmXaXaXtXoAdapter. Links in the adapter's own scheme are signals that
 * report success or failure; every other link is the user's tap, which is opened outside the page.
 * Every link is consumed, so the web view itself never navigates.
 */
package com.altedex.bubble.adp.a2;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SXmXaXaXtXoAdapter's page: its script signals adsmogo://adsmogo.maato.com/?action=fail (a failure) or
 * ?action=onload&...&length=N&index=I per loaded image (success once image N of N has loaded); any other link is the tap.
 */
class SmaatoWebViewClient extends WebViewClient {
	private final SXmXaXaXtXoAdapter adapter;

	SmaatoWebViewClient(SXmXaXaXtXoAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A link that is not a signal is the tap. It is opened through the shared openLink, and
		// returning true stops the banner from loading it.
		if (!url.startsWith("adsmogo://")) {
			MobFoxWebViewClient.openLink(adapter, view.getContext(), url, true);
			return true;
		}
		Uri signal = Uri.parse(url);
		if ("fail".equals(signal.getQueryParameter("action"))) {
			adapter.notifyResult(false, view);
		} else if ("onload".equals(signal.getQueryParameter("action"))
				&& String.valueOf(signal.getQueryParameter("index")).equals(signal.getQueryParameter("length"))) {
			adapter.notifyResult(true, view);
		}
		// A signal with any other action is also consumed, so it never reaches the web view as a
		// load.
		return true;
	}
}
