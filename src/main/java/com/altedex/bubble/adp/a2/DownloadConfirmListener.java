/*
 * Dialog listener that starts the ad's download and then sends the click counts, for either a
 * banner adapter or an interstitial adapter.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.content.DialogInterface;

import com.altedex.bubble.model.obj.CustomAdData;
import com.altedex.bubble.util.BubbleUtilTool;

/** The download was confirmed: it starts and is counted, as a download without the dialog. */
class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private PublicCustomAdapter banner;
	/**
	 * Only one of banner and interstitial is set, by the constructor used, and each step below
	 * checks banner first.
	 */
	private PublicCustomInterstitialAdapter interstitial;

	DownloadConfirmListener(PublicCustomAdapter adapter) {
		banner = adapter;
	}

	DownloadConfirmListener(PublicCustomInterstitialAdapter adapter) {
		interstitial = adapter;
	}

	public void onClick(DialogInterface dialog, int which) {
		CustomAdData ad = banner != null ? banner.custom : interstitial.customAd;
		Activity activity = banner != null ? banner.activity : interstitial.bubbleConfig.getActivityReference().get();
		// Every download field of the ad is passed to the service unchanged.
		BubbleUtilTool.startDownloadService(ad.promptInstall, ad.link, ad.appName, activity, ad.cpapkg, ad.cpaiurl,
				ad.cparurl, ad.cpadurl);
		// The counts follow the download start: first the click, then the count service for the
		// ration's type, then the ad is hidden.
		if (banner != null) {
			banner.sendCountClick();
			banner.startCountService(banner.getRation().type);
			banner.onAdHide();
		} else {
			interstitial.reportClick();
			interstitial.startCountService(interstitial.getRation().type);
			interstitial.onAdHide();
		}
	}
}
