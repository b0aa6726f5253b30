/*
 * Requests one banner from a templated GET URL, parses a status-coded JSON reply into an LXmXMXoXb
 * ad with its beacon list and type-specific content, shows HTML in a WebView and reports once to
 * the core listener. handle() gathers the activity, scheduler and config center, computes pixel
 * sizes, starts the timer and schedules LmMobRequestTask. The static helpers parseResponse and
 * loadHtml take the adapter and write into its ad and webView fields. A completed page load is
 * counted as a click through onAdClick.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.LXmXMXoXb;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LXmXMXoXbAPIAdapter extends BubbleAdapter {
	LXmXMXoXb ad;
	WebView webView;
	private double heightPx;
	private double widthPx;
  private double density;
  BubbleConfigCenter configCenter;
	Activity activity;
	BubbleConfigInterface configInterface;

	/**
	 * Nine placeholders, filled in order: accountId, adunit, bundleid, uid, minprice, adformat,
	 * ua, height, width. Free text such as the user agent belongs in its urlEncode form.
	 */
	static String apiUrlTemplate = "http://adserving.immob.cn/squeryad?accountId=%s&adunit=%s&bundleid=%s&uid=%s&minprice=%s&adformat=%s&ua=%s&height=%s&width=%s&returnformat=2&pv=2.2s&page=0";
	/**
	 * Logical 320 by 50 banner format for the request; widthPx and heightPx hold the screen-pixel
	 * size reported on success.
	 */
	int adFormat = 2;
	int width = 320;
	int height = 50;


	public LXmXMXoXbAPIAdapter(BubbleConfigInterface configInterface, Ration ration) {
		super(configInterface,ration);
	}

	/**
	 * Builds "manufacturer/model/android/release" and percent-encodes it, so each "/" becomes %2F.
	 */
	static String getEncodedUserAgent() {
		return urlEncode(new StringBuffer().append(Build.MANUFACTURER + "/").append(Build.MODEL + "/")
				.append("android/").append(Build.VERSION.RELEASE).toString());
	}


	/**
	 * On UnsupportedEncodingException the raw string is returned unencoded.
	 */
	static String urlEncode(String str){
		try {
			return URLEncoder.encode(str,"utf-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * Reports failure for an empty body, a statuscode other than 200, an unknown type or any parse
	 * exception. On success it only fills adapter.ad and reports nothing.
	 */
	static void parseResponse(LXmXMXoXbAPIAdapter adapter, String json) {
		if (TextUtils.isEmpty(json)) {
			L.w("AdsMOGO SDK", "LmMob request Fail at json is null");
			adapter.notifyResult(false, null);
			return;
		}
		try {
			L.w("AdsMOGO SDK", json);
			JSONObject response = new JSONObject(json);
			// The new ad replaces any earlier one before the status is checked.
			adapter.ad = new LXmXMXoXb();
			adapter.ad.setStatuscode(response.getInt("statuscode"));
			if (adapter.ad.getStatuscode() != 200) {
				L.w("AdsMOGO SDK", "LmMob request Fail at statuscode:" + adapter.ad.getStatuscode());
				adapter.notifyResult(false, null);
				return;
			}
			adapter.ad.setType(response.getInt("type"));
			JSONObject campaign = response.getJSONObject("data").getJSONObject("camp1");
			adapter.ad.setClickurl(campaign.getString("clickurl"));
			JSONObject beacon = campaign.getJSONObject("beacon");
			// Beacons are read as beacon1 to beaconN; for example, beaconnum 2 reads beacon1 and
			// beacon2, and a missing key throws and fails the parse. A count of zero or less gives
			// an empty list.
			int beaconCount = beacon.getInt("beaconnum");
			Vector<String> beacons = new Vector<>();
			for (int index = 0; index < beaconCount; index++) {
				beacons.add(beacon.getString("beacon" + (index + 1)));
			}
			adapter.ad.setBeacon(beacons);
			switch (adapter.ad.getType()) {
				// Types 2 and 5 carry imgurl and type 3 carries txt; type 8's iconurl is also
				// stored as the image URL.
				case 2:
				case 5:
					adapter.ad.setImgurl(campaign.getJSONObject("content").getString("imgurl"));
					break;
				case 3:
					adapter.ad.setTxt(campaign.getJSONObject("content").getString("txt"));
					break;
				case 8:
					adapter.ad.setImgurl(campaign.getJSONObject("content").getString("iconurl"));
					break;
				default:
					L.w("AdsMOGO SDK", "LmMob type error");
					adapter.notifyResult(false, null);
					break;
			}
		} catch (Exception e) {
			L.w("AdsMOGO SDK", "LmMob analysis json Fail :" + e);
			adapter.notifyResult(false, null);
		}
	}

    /**
     * Same one-shot reporting as the timer-stop, activity and listener checks elsewhere. Success
     * reaches the listener only for ad type 2, with the pixel sizes truncated to int.
     */
    final void notifyResult( boolean isSuccess, ViewGroup view) {
      shoutdownTimer();
      if(activity == null || activity.isFinishing() || this.adsMogoCoreListener == null) return;
		if(!isSuccess){
			this.adsMogoCoreListener.requestAdFail(view);
		}else{
			if(configCenter.getAdType()==2){
				this.adsMogoCoreListener.requestAdSuccess(view,46, (int)widthPx, (int)heightPx);
			}
		}
    adsMogoCoreListener = null;
	}

	/**
	 * Returns silently without an activity. JavaScript and automatic window opening are enabled,
	 * and LmMobWebViewClient receives the adapter.
	 */
	static void loadHtml(LXmXMXoXbAPIAdapter adapter, String html) {
		if (adapter.activity == null) {
			return;
		}
		adapter.webView = new WebView(adapter.activity);
		adapter.webView.getSettings().setJavaScriptEnabled(true);
		adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		adapter.webView.setHorizontalScrollBarEnabled(false);
		adapter.webView.setVerticalScrollBarEnabled(false);
		adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		adapter.webView.setWebViewClient(new LmMobWebViewClient(adapter));
	}

	/**
	 * configCenter must already be set by handle(); a click is counted only for ad type 2 while
	 * the core object is reachable.
	 */
	final void onAdClick() {
		if (configCenter.getAdType()==2
				&& this.adsMogoCoreReference != null) {
			BubbleCore listener = adsMogoCoreReference.get();
			if (listener != null) {
				listener.countClick(getRation());
			}
		}
	}


	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "LmMob Finished");
    adsMogoCoreListener = null;
	}


	@Override
	public void handle() {
		configInterface = adsMogoConfigInterfaceReference
				.get();
		if (configInterface == null)
			return;
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		activity = activityReference.get();
    if(activity  == null) return;
		TaskScheduler scheduler = configInterface.getScheduler();
		if (scheduler == null)
			return;

     
      configCenter  = configInterface.getBubbleConfigCenter();
      if(configCenter==null)
		return;
      if(configCenter.getAdType()==2)
      {
        // The timer gets TIMEOUT_TIME + 8000; any ad type other than 2 fails immediately below.
        startTimer(TIMEOUT_TIME + 8000);
        adFormat = 2;
        width = 320;
        height = 50;
        density = BubbleScreenCalc.getDensity(activity);
        // Pixel sizes come from the same 50 by 320 logical size scaled by the activity's density.
        heightPx = BubbleScreenCalc.convertToScreenPixels(50, density);
        widthPx = BubbleScreenCalc.convertToScreenPixels(320, density);

					if(scheduler.schedule(new LmMobRequestTask(this, getRation()), 0, TimeUnit.SECONDS))
						notifyResult(false, null);

      }else {
				L.e("AdsMOGO SDK", "nonsupport type");
				notifyResult(false, null);
			}

    }


	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void onPageComplete() {
		onAdClick();
	}


	@Override
	public void clearCache() {
		// Dropping the reference means a later requestTimeOut passes null as the view.
		if (webView != null) {
			webView.clearView();
			webView = null;
		}
	}

  @Override
  public void requestTimeOut() {
    L.e("AdsMOGO SDK", "LmMbob API time out");
    notifyResult(false, webView);
    }


}
