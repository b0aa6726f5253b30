/*
 * Requests a 320 by 50 banner when the config center reports ad type 2. handle caches the
 * activity, starts a timeout, stores the encoded default user agent and the banner size in screen
 * pixels, then schedules a LeadboltRequestTask. createWebView prefixes the returned HTML with a
 * UTF-8 meta tag and a zero-margin style and loads it with a LeadboltWebViewClient. notifyResult
 * stops the timer and reports to the core listener at most once, because it clears the listener
 * after reporting.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class LeadboltAdapter extends BubbleAdapter {

	WebView webView;
	Activity activity;
	BubbleConfigInterface configInterface;
	private BubbleConfigCenter configCenter;

	private double density;
	private double bannerWidthPx;
	private double bannerHeightPx;
	String userAgent;
	/**
	 * Holds 18 %s slots, with mac and dev_mod each appearing twice.
	 */
	String requestUrlFormat = "http://api.leadbolt.net/api/ad_feed?section_id=%s&secret_key=%s&client_ip=%s&user_agent=%s&width=%s&height=%s&format=%s&scr_w=%s&scr_h=%s&ad_type=%s&pf=%s&mac=%s&mac=%s&dev_mod=%s&dev_con=%s&dev_mnf=%s&dev_mod=%s&ph_imei=%s";
	
	public LeadboltAdapter(BubbleConfigInterface obj,
			Ration ration) {
		super(obj, ration);
		L.i("AdsMOGO SDK", "start Leadbolt api");
	}

	/**
	 * Does nothing without the activity cached by handle. The prefix declares UTF-8 and removes
	 * padding and margin from every element before the ad HTML.
	 */
	static void createWebView(LeadboltAdapter adapter, String html) {
		if (adapter.activity == null) {
			return;
		}
		adapter.webView = new WebView(adapter.activity);
		adapter.webView.setBackgroundColor(2);
		adapter.webView.getSettings().setJavaScriptEnabled(true);
		adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		adapter.webView.setHorizontalScrollBarEnabled(false);
		adapter.webView.setVerticalScrollBarEnabled(false);
		adapter.webView.loadDataWithBaseURL(null,
				"<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style>"
				+ html, "text/html", "UTF-8", null);
		adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		adapter.webView.setWebViewClient(new LeadboltWebViewClient(adapter));
	}

	/**
	 * Reports only while the activity is alive and not finishing and a listener remains. Success
	 * passes 89 and the banner pixel size cast to int. The listener is then cleared, so later
	 * calls report nothing.
	 */
	final void notifyResult(boolean isSuccess, ViewGroup adsMogoLayoutContainer) {
		shoutdownTimer();
		if(activity != null && !activity.isFinishing() && adsMogoCoreListener != null) {
			if (!isSuccess) {
				adsMogoCoreListener.requestAdFail(adsMogoLayoutContainer);
				
			} else {
				adsMogoCoreListener.requestAdSuccess(adsMogoLayoutContainer, 
						89, (int)bannerWidthPx, (int)bannerHeightPx);
			}
			adsMogoCoreListener = null;
		}
	}
	static String urlEncode(String content) {
		try {
			content = URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {

		}
		return content;
	}
	/**
	 * Counts a click against this adapter's ration if the core is still referenced.
	 */
	final void reportClick() {
		BubbleCore core = adsMogoCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}
	}

	@Override
	public void clearCache() {
		if (webView != null) {
			webView = null;
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {}

	/**
	 * A missing config interface, activity, scheduler or config center ends the call without any
	 * report. The activity is kept in a field because createWebView and notifyResult read it.
	 */
	@Override
	public void handle() {
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> activityRef = configInterface.getActivityReference();
		if (activityRef == null) {
			return;
		}
		activity = activityRef.get();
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
		if (configCenter.getAdType() == 2) {
			startTimer(TIMEOUT_TIME  + 8000);
			// A throwaway WebView supplies the device's default user agent string, which is
			// URL-encoded for the query.
			WebView wb = new WebView(activity);
			userAgent = urlEncode(wb.getSettings()
					.getUserAgentString());
			density = BubbleScreenCalc.getDensity(activity);
			// Scales the 320 by 50 banner by density; notifyResult passes these values on success.
			bannerHeightPx = BubbleScreenCalc.convertToScreenPixels(50, density);
			bannerWidthPx = BubbleScreenCalc.convertToScreenPixels(320, density);
            // a true result is treated as a failed request
            boolean result = scheduler.schedule(new LeadboltRequestTask(this), 0,
					TimeUnit.SECONDS);
            if (result) {
                notifyResult(false, null);
            }
		}else{
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false, null);
		}
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "Leadbolt time out");
		notifyResult(false, webView);
	}
}
