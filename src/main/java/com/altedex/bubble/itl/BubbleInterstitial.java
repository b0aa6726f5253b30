/*
 * Public entry point for interstitial and video ads. The constructors call initAd, which stores
 * the root activity, checks manifest registrations and schedules an InitTask with zero delay.
 * Later, isReadyLoadAd creates the BubbleInterstitialCore and may start rotation. Show, cancel,
 * load, pause and resume all delegate to that core, so they do nothing until it exists. The static
 * clear empties the caches shared by all instances.
 */
package com.altedex.bubble.itl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.adp.BubbleCustomEventPlatformEnum;
import com.altedex.bubble.adp.BubbleInterstitialCustomEventPlatformAdapter;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.controller.service.CountService;
import com.altedex.bubble.controller.service.UpdateService;
import com.altedex.bubble.util.BubbleUtil;
import com.altedex.bubble.util.BubbleUtilTool;
import com.altedex.bubble.util.CacheCleaner;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class BubbleInterstitial implements BubbleConfigInterface {

	// 插屏对象
	private BubbleInterstitialCore core;
	// 插屏出口事件
	private BubbleInterstitialListener listener;
	// 插屏加载事件
	private BubbleInterstitialStateListener stateListener;
	// 插屏ActivityReference
	public WeakReference activityReference;
	// ConfigCenter
	public BubbleConfigCenter configCenter;
	// 判断初始化是否完成
	private boolean infoFinished = false;
	// 判断是否是第一次
	private static boolean firstLoad = true;
	// handler
	public final Handler handler = new Handler();
	// taskscheduler
	public final TaskScheduler scheduler = new TaskScheduler();

	/**
	 * Interstitial form: passes ad size 1 and no video view group.
	 */
	public BubbleInterstitial(Activity activity, String appID,
			boolean isManualRefresh) {
		L.i("AdsMOGO SDK", "BubbleInterstitial isManualRefresh："
				+ isManualRefresh);
		this.initAd(activity, appID, isManualRefresh, 1, null);
	}

	/**
	 * Video form: passes ad size 3 together with the group that will host the video view.
	 */
	public BubbleInterstitial(Activity activity, String appID,
			ViewGroup mogoVideoADViewGroup, boolean isManualRefresh) {
		this.initAd(activity, appID, isManualRefresh, 3, mogoVideoADViewGroup);
	}

	/**
	 * The activity must be non-null, because the service lookups below call getPackageManager on
	 * it without a check.
	 */
	private void initAd(Activity activity, String appID,
			boolean isManualRefresh, int adSize,
			ViewGroup mogoVideoADViewGroup) {
		L.i("AdsMOGO SDK", "BubbleInterstitial isManualRefresh："
				+ isManualRefresh);
		Activity initActivity = activity;
		try {
			// Climbs from a child activity to its top-level parent so the stored reference points
			// at the root; if an exception occurs, it falls back to the given activity.
			while (initActivity.isChild()) {
				initActivity = initActivity.getParent();
			}
		} catch (Exception e) {
			initActivity = activity;
		}
		if (adSize == 3) {
			L.d_developer("AdsMOGO SDK",
					"Welcome to use MogoVideo SDK 1.5.4\nYour appId is "
							+ appID);
		} else if (adSize == 1) {
			L.d_developer("AdsMOGO SDK",
					"Welcome to use MogoInterstitial SDK 1.5.4\nYour appId is "
							+ appID);
		}
		L.d("AdsMOGO SDK", "Internal version number :328");
		this.activityReference = new WeakReference(initActivity);

		if (activity != null) {
			try {
				Class webViewClass = BubbleWebView.class;
				Intent intent = new Intent(activity, webViewClass);

				// A null result means BubbleWebView is not declared in the manifest; the error is
				// logged and shown as a toast, but loading still goes on.
				if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
					Log.e("AdsMOGO SDK",
							"You havn't register BubbleWebView at AndroidManifest");
					Log.e("AdsMOGO SDK",
							"You havn't register BubbleWebView at AndroidManifest");
					Log.e("AdsMOGO SDK",
							"You havn't register BubbleWebView at AndroidManifest");
					Log.e("AdsMOGO SDK",
							"You havn't register BubbleWebView at AndroidManifest");
					Log.e("AdsMOGO SDK",
							"You havn't register BubbleWebView at AndroidManifest");
					Log.e("AdsMOGO SDK",
							"You havn't register BubbleWebView at AndroidManifest");

					Toast.makeText(
							activity,
							"You havn't register BubbleWebView at AndroidManifest",
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
			}
		}

		// read cpa config info
		Intent startServiceIntent = new Intent(activity, UpdateService.class);
		Intent startCountServiceIntent = new Intent(activity,
				CountService.class);
		ResolveInfo updateService = activity.getPackageManager().resolveService(
				startServiceIntent, 0);
		ResolveInfo countService = activity.getPackageManager().resolveService(
				startCountServiceIntent, 0);
		// If either service is missing the state is "1"; it is "0" only when both resolve.
		if ((updateService == null) || (countService == null)) {
			L.e("AdsMOGO SDK", "cpaServiec  is not configured");
			BubbleUtil.cpaServiceState = "1";
		} else {
			L.d("AdsMOGO SDK", "cpaServiec  is  configured");
			BubbleUtil.cpaServiceState = "0";
		}

		// 开启线程，进行初始化设置
		this.scheduler.schedule(new InitTask(this, appID, isManualRefresh,
				adSize, mogoVideoADViewGroup), 0L, TimeUnit.SECONDS);
		// The InitTask runs on the scheduler after this method returns, so the core stays null
		// here and the delegating calls have no effect until isReadyLoadAd runs.
		BubbleUtilTool.checkBaiduSdkVersion(activity);
	}

	/**
	 * 清除缓存的配置与适配器
	 */
	public static void clear() {
		// Static, so it clears the config cache, the adapter list and the CacheCleaner state for
		// every instance, not just this one.
		L.d_developer("AdsMOGO SDK", "cache Is Cleaning");
		if (BubbleConfigCenter.configCache != null
				&& !BubbleConfigCenter.configCache.isEmpty()) {
			BubbleConfigCenter.configCache.clear();
		}
		CacheCleaner.clear();
		BubbleAdapter.mogoAdapterList.clear();
	}

	/**
	 * Hands in the host's adapter class for one custom event slot (ration types 81 to 83).
	 */
	public static void setCustomEventPlatform(BubbleCustomEventPlatformEnum platform,
			Class<? extends BubbleInterstitialCustomEventPlatformAdapter> adapterClass) {
		// The slot is chosen by the enum's ordinal, so the array in BubbleInterstitialCore must
		// follow the enum's declaration order.
		BubbleInterstitialCore.customEventPlatforms[platform.ordinal()] = adapterClass;
	}

	/**
	 * Before initialization the core is null and this call does nothing.
	 */
	public final void loadInterstitial() {
		if (this.core != null) {
			L.d("AdsMOGO SDK", "interstitialMogoS");
			this.core.startInterstitial(true);
		}
	}

	@Override
	public void addMogoView(ViewGroup adLayout,
			RelativeLayout.LayoutParams layoutParams) {
	}

	/**
	 * 获取出口事件监听
	 * 
	 * @return
	 */
	public final BubbleInterstitialListener getInterstitialListener() {
		return this.listener;
	}

	/**
	 * 换插屏的启动activity
	 * 
	 * @param activity
	 */
	public void changeCurrentActivity(Activity activity) {
		// A null activity is ignored; otherwise the root activity is found the same way as in
		// initAd.
		if (activity == null) {
			return;
		}
		Activity changeActivity = activity;
		try {
			while (changeActivity.isChild()) {
				changeActivity = changeActivity.getParent();
			}
		} catch (Exception e) {
			changeActivity = activity;
		}
		// The reference is replaced, and the core notified, only when the stored activity is gone
		// or differs from the new root; passing the same root again changes nothing.
		if ((this.activityReference == null)
				| (this.activityReference.get() == null)
				| (this.activityReference.get() != changeActivity)) {
			this.activityReference = null;
			this.activityReference = new WeakReference(changeActivity);
			if (this.core != null) {
				L.i("AdsMOGO SDK", "changeCurrentActivity");
				this.core.onActivityChanged();
			}
		}
	}

	/**
	 * 更换VideoView的Group
	 * 
	 * @param currentViewGroup
	 */
	public void changeCurrentVideoViewGroup(ViewGroup currentViewGroup) {
		L.i("AdsMOGO SDK", "changeCurrentVideoViewGroup");
		// The group is switched only when a config center exists and the new group is not already
		// the current view.
		if ((currentViewGroup != null) && (this.configCenter != null)
				&& (this.configCenter.getView() != currentViewGroup)) {
			this.configCenter.setView(currentViewGroup);
		}
	}

	/**
	 * 清除线程
	 */
	public void clearThread() {
		L.d("AdsMOGO SDK", "Thread Is Cleaning");
		if (this.scheduler != null) {
			this.scheduler.cancelAll();
			this.scheduler.shutdown();
		}
	}

	/**
	 * 关闭广告插屏
	 */
	public void closeBubbleInterstitial() {
		if (this.core != null) {
			this.core.close();
		}
	}

	@Override
	public WeakReference getActivityReference() {
		return this.activityReference;
	}

	@Override
	public BubbleConfigCenter getBubbleConfigCenter() {
		return this.configCenter;
	}

	/**
	 * Splash 有关广告下载的设置，这里无效
	 */
	@Override
	public boolean getDownloadIsShowDialog() {
		return false;
	}

	@Override
	public Handler getHandler() {
		return this.handler;
	}

	/**
	 * Splash 广告开屏一些属性，这里无效
	 */
	@Override
	public boolean getIsOtherSizes() {
		return false;
	}

	/**
	 * 广告是否处于等待状态
	 * 
	 * @return
	 */
	public boolean getSateIsWait() {
		// Returns false before the core exists.
		if (this.core != null) {
			return this.core.isWaiting();
		}
		return false;
	}

	/**
	 * 返回初始好的线程调度器
	 */
	@Override
	public TaskScheduler getScheduler() {
		return this.scheduler;
	}

	/**
	 * 取消插屏广告
	 */
	public void interstitialCancel() {
		if (this.core != null) {
			L.d("AdsMOGO SDK", "InterstitialCancel");
			// The core is marked as not shown before cancel runs.
			this.core.setInterstitialShown(false);
			this.core.cancel();
		}
	}

	/**
	 * 调用插屏广告展示
	 * 
	 * @param isWait
	 */
	public void interstitialShow(boolean isWait) {
		if (this.core != null) {
			L.d("AdsMOGO SDK", "InterstitialShow isWait" + isWait);
			this.core.show(isWait);
		}
	}

	/**
	 * Activity 仍存在且未结束时返回 true
	 */
	@Override
	public boolean isGetinfoRefresh() {
		// Any exception while checking the activity is treated as false.
		try {
			if ((this.activityReference != null)
					&& (this.activityReference.get() != null)
					&& (!((Activity) this.activityReference.get()).isFinishing())) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 初始化完毕
	 */
	@Override
	public void isReadyLoadAd() {
		L.i("AdsMOGO SDK", "getInfo finish");
		// firstLoad is static, so the LoadTask is scheduled only once per process, even if several
		// instances finish initialization.
		if (firstLoad) {
			firstLoad = false;
			this.scheduler
					.schedule(new LoadTask(this), 0L, TimeUnit.SECONDS);
		}
		this.infoFinished = true;
		if (this.core == null) {
			// The core is created once per instance, and a state listener set before
			// initialization is passed to it here.
			this.core = new BubbleInterstitialCore(this);
			this.core.setStateListener(this.stateListener);
		}
		// Rotation starts when not in manual mode, or when insc is below 30000; for example,
		// manual mode with insc 20000 still rotates, while insc 30000 stays manual. If an
		// exception occurs, such as missing config data, rotation starts anyway.
		try {
			// insc 小于 30000 时按自动轮换处理
			if ((this.configCenter != null)
					&& (!this.configCenter.isManualRefresh() || this.configCenter.adsMogoConfigDataList
							.getCurConfigData().getExtra().insc < 30000)) {
				L.i("AdsMOGO SDK",
						"Interstitial is not ManualRefresh mode ！");
				this.core.startRotate();
			} else {
				L.i("AdsMOGO SDK",
						"Interstitial is ManualRefresh mode ！");
			}
		} catch (Exception e) {
			this.core.startRotate();
		}
		// The listener hears onInitFinish only after the core exists, so it may call show or load
		// from inside the callback.
		if (this.listener != null) {
			this.listener.onInitFinish();
		}
	}

	/**
	 * 插屏广告不需要，这里无效
	 */
	@Override
	public void isSplashNotGetInfo() {
	}

	/**
	 * 视频暂停方法
	 */
	public void pauseVideoAD() {
		if (this.core != null) {
			this.core.pauseVideo();
		}
	}

	/**
	 * 手动刷新广告
	 */
	public void refreshAd() {
		try {
			// Refreshing uses the reverse of the rotation test in isReadyLoadAd, so it works only
			// where rotation was not started automatically; for example, manual mode with insc
			// 45000 passes.
			if (!this.infoFinished) {
				L.e("AdsMOGO SDK",
						"getInfoFinishFlag is false,call refreshAd fail");
			} else if ((this.configCenter == null)
					|| (!this.configCenter.isManualRefresh())
					|| (this.configCenter.adsMogoConfigDataList
							.getCurConfigData().getExtra().insc < 30000)) {
				L
						.e("AdsMOGO SDK",
								"interstitial is not ManualRefresh mode,call refreshAd fail");
			} else {
				// requestFinished stops a new rotation from starting while the previous request is
				// still running.
				if ((this.core != null) && (this.core.requestFinished)) {
					this.core.startRotate();
				} else {
					L
							.e("AdsMOGO SDK",
									"interstitial is requesting, call refreshAd fail");
				}
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "interstitial refreshAd Exception:"
					+ e.getMessage());
		}
	}

	/**
	 * 视频继续方法
	 */
	public void resumeVideoAD() {
		if (this.core != null) {
			this.core.resumeVideo();
		}
	}

	/**
	 * 回调方法
	 * 
	 * @param listener
	 */
	public void setBubbleInterstitialListener(BubbleInterstitialListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置加载事件监听
	 * 
	 * @param stateListener
	 */
	public void setBubbleInterstitialStateListener(
			BubbleInterstitialStateListener stateListener) {
		// Once the core exists, the listener goes straight to it and the field is left unchanged;
		// before that, the field holds it until isReadyLoadAd passes it on.
		if (this.core != null) {
			this.core.setStateListener(stateListener);
		} else {
			this.stateListener = stateListener;
		}
	}

	/**
	 * 插屏广告，这里无效
	 */
	@Override
	public void setCloseButtonVisibility(int visible) {
	}

}
