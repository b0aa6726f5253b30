/*
 * A LinearLayout that hosts one banner. The constructor applies the global log and debug modes,
 * builds an AdBannerController for adUnitId with this view, and relays the controller's events to
 * an AdBannerListener with this view attached. The host calls start() to request the first ad.
 * Window visibility changes pause and resume the controller.
 */
package com.altedex.bubble.ycm.android.ads.api;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.altedex.bubble.ycm.android.ads.common.AdManager;
import com.altedex.bubble.ycm.android.ads.conListener.AdBannerControllerListener;
import com.altedex.bubble.ycm.android.ads.controller.AdBannerController;

/** The banner a host places: an AdBannerController for adUnitId shows its content in this view. */
public class AdView extends LinearLayout {

	private final AdBannerController controller;
	private AdBannerListener listener;
	private boolean hidden;

	/** logMode and debugMode set the AdManager's modes; an empty adUnitId is refused. */
	public AdView(Activity activity, String adUnitId, boolean logMode, boolean debugMode) {
		super(activity);
		// The id is checked before any global mode is changed, so a refused view leaves AdManager
		// as it was.
		if (TextUtils.isEmpty(adUnitId)) {
			throw new IllegalArgumentException("adUnitId is empty");
		}
		AdManager.setLogMode(logMode);
		AdManager.setDebugMode(debugMode);
		controller = new AdBannerController(activity, adUnitId, this);
		controller.setAdBannerControllerListener(new AdBannerControllerListener() {
			public void onReceiveAd() {
				// The listener is read when each event fires, so setAdBannerListener may come
				// after construction; events that arrive while it is null are dropped.
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}

			public void onFailedToReceiveAd() {
				if (listener != null) {
					listener.onFailedToReceiveAd(AdView.this);
				}
			}

			public void onClickBanner() {
				if (listener != null) {
					listener.onClickBanner(AdView.this);
				}
			}
		});
	}

	/** Seconds between ads (at least 20), -1 for none. */
	public void setAdRefreshTime(int seconds) {
		controller.setRefreshTime(seconds);
	}

	public void setAdBannerListener(AdBannerListener listener) {
		this.listener = listener;
	}

	public void start() {
		controller.start();
	}

	/** The refresh pauses while the banner's window is hidden. */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility != VISIBLE) {
			// hidden records that a pause was sent, so a VISIBLE change resumes only after a real
			// pause; the first VISIBLE when the view attaches does nothing.
			hidden = true;
			controller.visibileParse();
		} else if (hidden) {
			hidden = false;
			controller.visibileResume();
		}
	}
}
