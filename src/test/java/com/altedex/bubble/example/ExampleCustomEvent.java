/*
 * A banner custom event that reads plain text from the URL held in the ration's APPID-1 on a
 * background thread. On the UI thread it wraps the text in a TextView inside a FrameLayout as the
 * ad view, then reports success. A null fetch result reports failure instead.
 */
package com.altedex.bubble.example;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altedex.bubble.adp.BubbleBannerCustomEventPlatformAdapter;
import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;

/**
 * The example app's custom event network: its ad is the text at the URL the config gives as APPID-1.
 */
public class ExampleCustomEvent extends BubbleBannerCustomEventPlatformAdapter {

	public ExampleCustomEvent(BubbleConfigInterface iface, Ration ration) {
		super(iface, ration);
	}

	@Override
	public void startRequestBannerAd() {
		// getContentByGetType returns the body directly, so the request blocks, and it runs on its
		// own thread instead of the caller's.
		new Thread() {
			public void run() {
				final String text = new BubbleNetWorkHelper().getContentByGetType(getAPPID_1());
				final Activity activity = getBubbleActivity();
				if (text == null) {
					notifyAdsmogoAdRequestAdFail();
				} else if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							TextView ad = new TextView(activity);
							ad.setText(text);
							FrameLayout frame = new FrameLayout(activity);
							frame.addView(ad);
							// The view is added before success is reported, so the ad is already
							// in place when listeners hear of it.
							addAdView(frame);
							notifyAdsmogoAdRequestAdSuccess();
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onFinishClearCache() {
	}
}
