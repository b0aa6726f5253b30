/*
 * Builds a config center for the splash at the screen's pixel size and loads the config on the
 * scheduler's background thread. The result is posted back to the handler, which first sets
 * configCenter and then either starts a BubbleSplashCore or reports close at once. Adapters reach
 * the activity, handler, scheduler and config through the BubbleConfigInterface getters. The
 * listener is static, so every instance shares it, and it has to be set before the load completes
 * to hear the outcome.
 */
package com.altedex.bubble.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Splash ad entry point for the host: loads the config of ad type 32 for the app id, then shows
 * the first splash of its rations that can show in the container. The listener hears the splash
 * shown and closed; closed also comes at once when there is no splash, so the host can go on.
 */
public class BubbleSplash implements BubbleConfigInterface {

	// 开屏出口事件
	public static BubbleSplashListener listener;
	/**
	 * Created only once the config has loaded; null until then.
	 */
	private BubbleSplashCore core;
	public WeakReference<Activity> activityReference;
	public BubbleConfigCenter configCenter;
	/**
	 * new Handler() binds to the constructing thread's looper, so the splash must be built on a
	 * looper thread, normally the main thread. Config results and timeouts run there.
	 */
	public final Handler handler = new Handler();
	public final TaskScheduler scheduler = new TaskScheduler();

	public BubbleSplash(Activity activity, String appID, ViewGroup container) {
		this(activity, appID, container, null);
	}

	/**
	 * @param customView
	 *            the host's own view shown at the bottom of the splash (its logo), or null
	 */
	public BubbleSplash(Activity activity, String appID, ViewGroup container, View customView) {
		L.d_developer("AdsMOGO SDK", "Welcome to use MogoSplash SDK\nYour appId is " + appID);
		Activity initActivity = activity;
		// Walks up to the outermost parent activity; if anything throws, the activity passed in is
		// kept.
		try {
			while (initActivity.isChild()) {
				initActivity = initActivity.getParent();
			}
		} catch (Exception e) {
			initActivity = activity;
		}
		this.activityReference = new WeakReference<Activity>(initActivity);
		// Only logged: without the manifest entry the splash still goes on.
		if (activity.getPackageManager().resolveActivity(new Intent(activity, BubbleWebView.class), 0) == null) {
			L.e("AdsMOGO SDK", "You havn't register BubbleWebView at AndroidManifest");
		}
		// The splash shows at the screen's size.
		int[] screen = BubbleScreenCalc.getWidthAndHeight(activity);
		final BubbleConfigCenter center = new BubbleConfigCenter(activity, appID, 32, 0, screen[0], screen[1], false);
		center.setView(container);
		center.setCustomView(customView);
		this.scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				// Blocks on the scheduler's thread, so loading stays off the main thread; the
				// result goes back through the handler.
				final boolean loaded = center.loadConfig(false);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Assigned on the handler thread before either branch, so
						// BubbleSplashCore's constructor can read it through
						// getBubbleConfigCenter.
						configCenter = center;
						if (loaded) {
							isReadyLoadAd();
						} else {
							isSplashNotGetInfo();
						}
					}
				});
			}
		}, 0L, TimeUnit.SECONDS);
	}

	public void setBubbleSplashListener(BubbleSplashListener listener) {
		// Writes the static field, so a later BubbleSplash replaces the listener of an earlier
		// one.
		BubbleSplash.listener = listener;
	}

	@Override
	public void addMogoView(ViewGroup adLayout, RelativeLayout.LayoutParams layoutParams) {
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public boolean getIsOtherSizes() {
		return false;
	}

	@Override
	public WeakReference<Activity> getActivityReference() {
		return activityReference;
	}

	@Override
	public BubbleConfigCenter getBubbleConfigCenter() {
		return configCenter;
	}

	@Override
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public boolean isGetinfoRefresh() {
		Activity activity = activityReference.get();
		// Refresh goes on only while the activity is alive and not finishing; a weak reference
		// that has been collected reads as null and stops it.
		return activity != null && !activity.isFinishing();
	}

	@Override
	public void setCloseButtonVisibility(int visibility) {
	}

	/**
	 * 配置加载完毕，开始展示开屏
	 */
	@Override
	public void isReadyLoadAd() {
		L.i("AdsMOGO SDK", "splash getInfo finish");
		core = new BubbleSplashCore(this);
		core.start();
	}

	/**
	 * 没有配置，开屏直接结束
	 */
	@Override
	public void isSplashNotGetInfo() {
		L.e("AdsMOGO SDK", "splash getInfo failed");
		if (listener != null) {
			listener.onSplashClose();
		}
	}

	/**
	 * 开屏的点击由 SplashAdView 处理，不弹下载确认框
	 */
	@Override
	public boolean getDownloadIsShowDialog() {
		return false;
	}
}
