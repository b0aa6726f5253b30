/*
 * Worker task that gives a new layout its config. It builds a config centre and loads a config. On
 * failure it schedules itself again in 30 seconds while isGetinfoRefresh holds. On success it
 * loads the close image and then, on the layout's handler, installs the config centre and calls
 * isReadyLoadAd.
 */
package com.altedex.bubble.av;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.util.BubbleUtilTool;
import com.altedex.bubble.util.L;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Worker task of a new layout: gets the config (cached or fetched, again every 30 seconds while
 * it fails and the activity lives), loads the close image, then tells the layout on its main
 * thread that it may load ads.
 */
class ConfigLoadTask implements Runnable {

	private final BubbleLayout layout;
	private final Activity activity;
	private final BubbleConfigCenter configCenter;

	ConfigLoadTask(BubbleLayout layout, Activity activity, String appId,
			int adType, boolean isScroable, int width, int height, boolean isTopView, int adSize,
			boolean isManualRefresh) {
		this.layout = layout;
		this.activity = activity;
		// The config centre is kept private until loading succeeds, so the layout never sees one
		// without a config.
		configCenter = new BubbleConfigCenter(activity, appId, adType, adSize, width, height, isManualRefresh);
	}

	public void run() {
		if (!configCenter.loadConfig(false)) {
			if (layout.isGetinfoRefresh()) {
				// The retry reschedules this same task, so the whole step, including the image,
				// runs again.
				layout.scheduler.schedule(this, 30L, TimeUnit.SECONDS);
			}
			return;
		}
		try {
			// The close image is looked up first among the class resources, then among the app's
			// assets.
			InputStream in = getClass().getResourceAsStream("/com/altedex/bubble/assets/banner_close.png");
			if (in == null) {
				in = BubbleUtilTool.openAssetStream(activity, "banner_close.png");
			}
			layout.closeButtonDrawable = new BitmapDrawable(activity.getResources(), in);
			in.close();
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "close image not loaded", e);
		}
		// Installing the config centre and asking for ads run on the layout's handler, after the
		// image has been set.
		layout.handler.post(new Runnable() {
			public void run() {
				layout.configCenter = configCenter;
				layout.isReadyLoadAd();
			}
		});
	}
}
