/*
 * Requests a Renren banner through its API on a background thread and reports one outcome to the
 * core listener. handle() checks the config interface, activity, scheduler and config center, and
 * it accepts only ad type 2. It then sets a 320x50 banner scaled by density, starts the timeout
 * timer, and reads the publisher and zone ids from the ration key before starting a
 * RenrenBannerRequestTask. notifyAdResult stops the timer, reports the result, shows the WebView
 * on success and clears the listener, so only the first outcome counts.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.TaskScheduler;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RenrenApiAdapter extends RenrenSuperAdapter {
	WebView webView;
	float bannerHeight;
	float bannerWidth;
	public RenrenApiAdapter(BubbleConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	final void reportClick() {
		BubbleCore core = this.adsMogoCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}
	}

	/**
	 * Does nothing when the activity is gone or finishing. On success, the WebView, if any, is
	 * made visible only after the listener has been told.
	 */
	void notifyAdResult(boolean isRequestSuccess,
			ViewGroup adsMogoCore) {
		shoutdownTimer();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (this.adsMogoCoreListener != null) {
			if (!isRequestSuccess) {
				this.adsMogoCoreListener.requestAdFail(adsMogoCore);
			} else{
				this.adsMogoCoreListener.requestAdSuccess(adsMogoCore, getRation().type);
				if(webView != null){
					webView.setVisibility(View.VISIBLE);
				}
			}
			this.adsMogoCoreListener = null;
		}
	}

	@Override
	public void clearCache() {
		if (webView != null) {
			// Passing true also removes disk-cached files before the reference is dropped.
			webView.clearCache(true);
			webView = null;
		}
		super.clearCache();
	}
	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {

	}

	@Override
	public void handle() {
		L.i("AdsMOGO SDK", "renren banner API handle");
		configInterface = this.adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		activity = activityReference.get();
		if (activity == null) {
			return;
		}
		TaskScheduler scheduler = configInterface.getScheduler();
		if (scheduler == null) {
			return;
		}
		configCenter = configInterface.getBubbleConfigCenter();
		if (configCenter == null) {
			return;
		}


        int type = configCenter.getAdType();
        // Other ad types return without reporting any result to the listener.
        if(type != 2){
            L.e("AdsMOGO SDK", "nonsupport type");
            return;
        }
        
		userAgent = getUserAgent(activity);
		density = BubbleScreenCalc.getDensity(activity);
		bannerWidth = BubbleScreenCalc.convertToScreenPixels(320, density);
		bannerHeight = BubbleScreenCalc.convertToScreenPixels(50, density);
		try{
			// The timer starts inside the try, so a key error, which reports failure at once, also
			// stops it through notifyAdResult.
			startTimer(TIMEOUT_TIME + 8000);
			// The ration key must be a JSON object with publisher ID and adzoneid strings; if
			// either is missing, failure is reported.
			JSONObject json = new JSONObject(getRation().key);
			final String publishId = json.getString("publisher ID");
			final String zoneId = json.getString("adzoneid");
			new Thread(new RenrenBannerRequestTask(this, publishId, zoneId)).start();
		}catch (Exception e) {
			L.e("AdsMOGO SDK", "renren api get key err:"+e);
			this.notifyAdResult(false, null);
		}
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "renren API time out");
		/** 超时处理 */
		this.notifyAdResult(false, webView);
	}

}
