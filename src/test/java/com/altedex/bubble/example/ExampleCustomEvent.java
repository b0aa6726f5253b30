package com.altedex.bubble.example;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.altedex.bubble.adp.BubbleBannerCustomEventPlatformAdapter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The example app's custom event network: its ad is the text at the URL the config gives as APPID-1.
 */
public class ExampleCustomEvent extends BubbleBannerCustomEventPlatformAdapter {

	public ExampleCustomEvent(BubbleConfigInterface iface, Ration ration) {
		super(iface, ration);
	}

	@Override
	public void startRequestBannerAd() {
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(getAPPID_1()).openStream();
					final String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
					in.close();
					getBubbleActivity().runOnUiThread(new Runnable() {
						public void run() {
							TextView ad = new TextView(getBubbleActivity());
							ad.setText(text);
							FrameLayout frame = new FrameLayout(getBubbleActivity());
							frame.addView(ad);
							addAdView(frame);
							notifyAdsmogoAdRequestAdSuccess();
						}
					});
				} catch (Exception e) {
					notifyAdsmogoAdRequestAdFail();
				}
			}
		}.start();
	}

	@Override
	public void onFinishClearCache() {
	}
}
