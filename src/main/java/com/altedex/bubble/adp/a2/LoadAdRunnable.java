/*
 * run() stores the requested ad in adapter.customAd and takes one of three branches. A null ad
 * fails the request. A dialog ad makes this object the listener of the ConfirmDialogHelper
 * instance and reports success at once. Any other ad goes to loadAdContent. The listener callbacks
 * read the same adapter.customAd, so they rely on run() having set it.
 */
package com.altedex.bubble.adp.a2;

import android.text.TextUtils;

import com.altedex.bubble.itl.ConfirmDialogHelper;

/**
 * The custom-ad request of a PublicCustomInterstitialAdapter, off the main thread. A pop-up ad
 * (ad_pop) is ready at once and shows in ConfirmDialogHelper, whose shown, confirmed (the pop-up's
 * clk link, of link type clktype, is the click) and closed this hears; other ads load their content.
 */
class LoadAdRunnable implements Runnable, ConfirmDialogHelper.ConfirmListener {
	private final PublicCustomInterstitialAdapter adapter;

	LoadAdRunnable(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		adapter.customAd = adapter.requestCustomAd(adapter.getRation().key, adapter.getRation().type);
		if (adapter.customAd == null) {
			adapter.sendInterstitialRequestResult(false);
		} else if (adapter.customAd.isDialog) {
			// The listener is set before onRequestSuccess, so a dialog shown after success already
			// reports to this object.
			adapter.dialogHelper = ConfirmDialogHelper.getInstance();
			adapter.dialogHelper.setListener(this);
			adapter.onRequestSuccess();
		} else {
			adapter.loadAdContent();
		}
	}

	public void onShow() {
		adapter.sendInterstitialShowSucceed();
	}

	public void onConfirm() {
		// An empty or null clk leaves link and linkType as they were, so handleClick uses the ad's
		// own link.
		if (!TextUtils.isEmpty(adapter.customAd.clk)) {
			// Link and type are replaced together so they stay matched.
			adapter.customAd.link = adapter.customAd.clk;
			adapter.customAd.linkType = adapter.customAd.clktype;
		}
		adapter.handleClick();
	}

	public void onClose() {
		adapter.notifyClosed();
	}
}
