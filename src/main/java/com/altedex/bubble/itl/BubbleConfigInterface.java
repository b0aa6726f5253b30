/*
 * Contract between an ad controller and the configuration side. It exposes the controller's
 * handler, task scheduler, weakly held activity and config center, and it receives signals such as
 * isReadyLoadAd when configuration info has finished loading.
 */
package com.altedex.bubble.itl;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.util.TaskScheduler;

import java.lang.ref.WeakReference;

/**
 * 与ConfigCenter交互，动态更新配置
 */
public interface BubbleConfigInterface {
	/**
	 * @param adLayout
	 *            广告界面的
	 *            viewgroup
	 * @param layoutParams
	 *            广告界面的
	 *            layoutparameters
	 */
	public void addMogoView(ViewGroup adLayout,
			RelativeLayout.LayoutParams layoutParams);

	public Handler getHandler();

	public boolean getIsOtherSizes();

	/**
	 * Held weakly so the ad controller does not keep a finished activity alive; callers must allow
	 * get() to return null.
	 */
	public WeakReference<Activity> getActivityReference();

	public BubbleConfigCenter getBubbleConfigCenter();

	public TaskScheduler getScheduler();

	/**
	 * BubbleInterstitial returns true only while its activity still exists and is not finishing.
	 */
	public boolean isGetinfoRefresh();

	public void setCloseButtonVisibility(int visibility);

	/**
	 * BubbleInterstitial creates its core here and may start ad rotation, so interstitial ads
	 * cannot work before this call.
	 */
	public void isReadyLoadAd();

	public void isSplashNotGetInfo();

	public boolean getDownloadIsShowDialog();
}
