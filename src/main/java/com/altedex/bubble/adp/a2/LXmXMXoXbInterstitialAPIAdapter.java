/*
 * Requests and shows a full-screen ad. handle acts only when the config center reports ad type
 * 128: it starts a timeout, switches adFormat to 8, takes the screen size and schedules an
 * LmMobInterstitialRequestTask. The static parseResponse and loadWebView fill this adapter's
 * response and webView fields from a JSON reply and an HTML string, and each sends a failed
 * request result on bad input. showInterstitialAd then puts webView in a ShowFullScreenDialog, so
 * it needs handle to have set configInterface and a webView to have been built first.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.av.ShowFullScreenDialog;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.itl.BubbleInterstitialCore;
import com.altedex.bubble.model.obj.LXmXMXoXb;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LXmXMXoXbInterstitialAPIAdapter extends BubbleAdapter {

	WebView webView;
	LXmXMXoXb response;
	BubbleConfigInterface configInterface;
	BubbleConfigCenter configCenter;
	private ShowFullScreenDialog fullScreenDialog;

	public LXmXMXoXbInterstitialAPIAdapter(BubbleConfigInterface obj, Ration ration) {
		super(obj, ration);
	}

	/**
	 * Default request values; handle replaces the format with 8 and, when BubbleScreenCalc returns
	 * at least two values, replaces the size before the request is scheduled.
	 */
	int adFormat = 2;
	int adWidth = 320;
	int adHeight = 50;
	/**
	 * The placeholders are, in order: account, ad unit, bundle, user id, minimum price, format,
	 * user agent, height and width, so height comes before width.
	 */
	static String requestUrlFormat = "http://adserving.immob.cn/squeryad?accountId=%s&adunit=%s&bundleid=%s&uid=%s&minprice=%s&adformat=%s&ua=%s&height=%s&width=%s&returnformat=2&pv=2.2s&page=0";

	/**
	 * Joins manufacturer, model, "android" and the release with slashes and URL-encodes the
	 * result, so each slash becomes %2F and the string fits in the ua query parameter.
	 */
	static String buildUserAgent() {
		return urlEncode(new StringBuffer().append(Build.MANUFACTURER + "/").append(Build.MODEL + "/").append("android/")
				.append(Build.VERSION.RELEASE).toString());
	}

	/**
	 * Encodes as UTF-8; if the charset were rejected, the input is returned unchanged instead of
	 * failing.
	 */
	static String urlEncode(String content) {
		try {
			content = URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {

		}
		return content;
	}

	/**
	 * Builds a new LXmXMXoXb on the adapter. An empty string, a statuscode other than 200, an
	 * unknown type or any JSON error (a missing key or a wrong value type) sends a failed request
	 * result and stops.
	 */
	static void parseResponse(LXmXMXoXbInterstitialAPIAdapter adapter, String json) {
		if (TextUtils.isEmpty(json)) {
			L.w("AdsMOGO SDK", "LmMob request Fail at json is null");
			adapter.sendInterstitialRequestResult(false);
			return;
		}
		try {
			L.w("AdsMOGO SDK", json);
			JSONObject object = new JSONObject(json);
			adapter.response = new LXmXMXoXb();
			adapter.response.setStatuscode(object.getInt("statuscode"));
			if (adapter.response.getStatuscode() != 200) {
				L.w("AdsMOGO SDK",
						"LmMob request Fail at statuscode:" + adapter.response.getStatuscode());
				adapter.sendInterstitialRequestResult(false);
				return;
			}
			adapter.response.setType(object.getInt("type"));
			// Only the first campaign, camp1, is read.
			JSONObject campaign = object.getJSONObject("data").getJSONObject("camp1");
			adapter.response.setClickurl(campaign.getString("clickurl"));
			JSONObject beaconObject = campaign.getJSONObject("beacon");
			// beaconnum gives how many numbered keys follow, starting at 1: a count of 2 reads
			// beacon1 and beacon2, and a count of 0 or less leaves the list empty.
			int beaconCount = beaconObject.getInt("beaconnum");
			Vector<String> beacons = new Vector<String>();
			for (int index = 0; index < beaconCount; index++) {
				beacons.add(beaconObject.getString("beacon" + (index + 1)));
			}
			adapter.response.setBeacon(beacons);
			// Types 2 and 5 read imgurl, 3 reads txt, and 8 reads iconurl into the same image
			// field. Any other type fails, although the click url and beacons are already stored
			// on response by then.
			switch (adapter.response.getType()) {
			case 2:
			case 5:
				adapter.response.setImgurl(campaign.getJSONObject("content").getString("imgurl"));
				break;
			case 3:
				adapter.response.setTxt(campaign.getJSONObject("content").getString("txt"));
				break;
			case 8:
				adapter.response.setImgurl(campaign.getJSONObject("content").getString("iconurl"));
				break;
			default:
				L.w("AdsMOGO SDK", "LmMob type error");
				adapter.sendInterstitialRequestResult(false);
				break;
			}
		} catch (Exception e) {
			L.w("AdsMOGO SDK", "LmMob analysis json Fail :" + e);
			adapter.sendInterstitialRequestResult(false);
		}
	}

	/**
	 * Reads the activity through configInterface, which handle sets. An absent or cleared
	 * reference fails the request. Otherwise it builds a JavaScript-enabled WebView without
	 * scrollbars, loads the HTML with no base URL, and attaches an LmMobWebViewClient that holds
	 * this adapter.
	 */
	static void loadWebView(LXmXMXoXbInterstitialAPIAdapter adapter, String html) {
		WeakReference<Activity> activityRef = adapter.configInterface.getActivityReference();
		if (activityRef == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}
		Activity activity = activityRef.get();
		if (activity == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}
		adapter.webView = new WebView(activity);
		adapter.webView.getSettings().setJavaScriptEnabled(true);
		adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		adapter.webView.setHorizontalScrollBarEnabled(false);
		adapter.webView.setVerticalScrollBarEnabled(false);
		adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		adapter.webView.setWebViewClient(new LmMobWebViewClient(adapter));
	}


	/**
	 * Counts a click with the core that matches the configured ad type: the banner core for 2, the
	 * interstitial core for 128. configCenter must already be set by handle. An absent or cleared
	 * weak reference means nothing is counted.
	 */
	final void reportClick() {

		if (configCenter.getAdType() == 2) {
			if (adsMogoCoreReference != null) {
				BubbleCore core = adsMogoCoreReference.get();
				if (core != null) {
					core.countClick(getRation());
				}
			}
		}else if (configCenter.getAdType() == 128) {
			if (adsMogoInterstitialCoreReference != null) {
				BubbleInterstitialCore core = adsMogoInterstitialCoreReference.get();
				if (core != null) {
					core.countClick(getRation());
				}
			}
		}
	}

	/**
	 * clearView blanks the page before the reference is dropped.
	 */
	@Override
	public void clearCache() {
		if (webView != null) {
			webView.clearView();
			webView = null;
		}
	}

	@Override
	public Ration click() {
		return null;
	}
	
	@Override
	public void closeInterstitialAD() {
		super.closeInterstitialAD();
		L.d("AdsMOGO SDK", "BubbleItlAdapter closeInterstitialAD");
		// The dialog exists only after showInterstitialAd has run.
		if (fullScreenDialog != null) {
			fullScreenDialog.closeDialog();
			
		}
	}

	/**
	 * Only drops the core listener; webView stays until clearCache.
	 */
	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "LmMob Finished");
		if(adsMogoCoreListener!=null){
			adsMogoCoreListener = null;
		}
	}

	/**
	 * A missing config interface, activity, scheduler or config center ends the call without
	 * reporting anything. Within handle itself, failure is reported only for an unsupported ad
	 * type or when schedule returns true.
	 */
	@Override
	public void handle() {
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> activityRef =  configInterface.getActivityReference();
		if (activityRef == null) {
			return;
		}
		Activity activity = activityRef.get();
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

		if (configCenter.getAdType() == 128) {
			// Allows 15000 beyond the base TIMEOUT_TIME, in that constant's unit.
			startTimer(TIMEOUT_TIME + 15000);
			adFormat = 8;
			int[] widthAndHeight = BubbleScreenCalc.getWidthAndHeight(activity);
			// With fewer than two values back, the 320 by 50 defaults stay.
			if (widthAndHeight.length > 1) {
				adWidth = widthAndHeight[0];
				adHeight = widthAndHeight[1];
			}

            // a true result is treated as a failed request
            boolean result = scheduler.schedule(
					new LmMobInterstitialRequestTask(this, this.getRation()), 0,
					TimeUnit.SECONDS);
            if (result) {
                sendInterstitialRequestResult(false);
            }
		}else{
			L.e("AdsMOGO SDK", "nonsupport type");
			sendInterstitialRequestResult(false);
		}
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "LmMbob API time out");
		sendInterstitialRequestResult(false);
	}
	
	/**
	 * Needs configInterface from handle. It returns without reporting when the activity is gone or
	 * finishing. Otherwise it shows webView at three quarters of the stored size with integer
	 * division, for example 1080 by 1920 becomes 810 by 1440.
	 */
	@Override
	public void showInterstitialAd() {
		WeakReference<Activity> activityRef =  configInterface.getActivityReference();
		if (activityRef == null) {
			return;
		}
		Activity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		
		if (activity.isFinishing()) {
			return;
		}
		super.showInterstitialAd();
		fullScreenDialog = new ShowFullScreenDialog(activity);
		fullScreenDialog.setBubbleAdapter(this);
		fullScreenDialog.showFullAdDialog(webView, true, adWidth * 3 / 4, adHeight * 3 / 4);
		sendInterstitialShowSucceed();
	}
}
