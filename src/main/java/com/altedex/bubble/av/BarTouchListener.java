/*
 * Handles touches on the full-screen page's bar buttons, chosen by view id. It shows a pressed
 * background while the finger is down. On release it acts on the ad page, or on the plain page
 * when there is none. Some actions are reported to the static landing-page listener.
 */
package com.altedex.bubble.av;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.altedex.bubble.ycm.android.ads.util.AdTrackUtil;

/**
 * The bar buttons of BubbleWebView by id: 1 back, 2 forward, 3 reload, 6 stop, 4 share, 5 close.
 * The full-screen page shares its current page and reports the buttons to its landing-page listener.
 */
class BarTouchListener implements View.OnTouchListener {
	private final BubbleWebView view;

	BarTouchListener(BubbleWebView view) {
		this.view = view;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Consuming the press is needed to receive the later ACTION_UP for the same button.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(view.barBackgroundPressed);
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		v.setBackgroundDrawable(view.barBackground);
		// The ad web view, when present, is the page the buttons act on.
		WebView web = view.adWebView != null ? view.adWebView : view.webView;
		// A track of 0 means nothing is reported; reload and stop are never reported.
		int track = 0;
		switch (v.getId()) {
		case 1:
			web.goBack();
			track = AdTrackUtil.event_landpage_back;
			break;
		case 2:
			web.goForward();
			track = AdTrackUtil.event_landpage_forward;
			break;
		case 3:
			web.reload();
			break;
		case 6:
			web.stopLoading();
			break;
		case 4:
			if (view.adWebView != null) {
				// Sharing the ad page sends its current address, not the link it opened with.
				view.linkUrl = view.adWebView.getUrl();
			}
			BubbleWebView.shareLink(view);
			track = AdTrackUtil.event_landpage_share;
			break;
		case 5:
			track = AdTrackUtil.event_landpage_close;
			break;
		}
		// Events are reported only for the ad page, and only when a listener is registered.
		if (track != 0 && view.adWebView != null && BubbleWebView.landingPageListener != null) {
			BubbleWebView.landingPageListener.onLandingPageEvent(track);
		}
		// Close runs after the report, so the listener hears the close before the page goes.
		if (v.getId() == 5) {
			view.closeWebView();
		}
		return true;
	}
}
