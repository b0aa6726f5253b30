/*
 * Serves a banner ad from an HTTP ad API inside the mediation framework. handle checks its
 * dependencies, starts a timeout and launches AdsameRequestTask on a new thread with the PublishID
 * and CID read from the ration key. parseAdJson turns the server's JSON into image, impression and
 * click URLs, and the page's JavaScript reports through MyJavaScriptInterface whether the image
 * loaded. Success, failure and timeout all end in notifyResult, which stops the timer and clears
 * the listener so that only the first outcome reaches the core.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleLog;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.GetUserInfo;
import com.altedex.bubble.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsameApiAdapter extends BubbleAdapter {

	private double density;

	Activity activity;
	BubbleConfigInterface configInterface;
	BubbleConfigCenter configCenter;
	WebView webView;
	/**
	 * Filled by parseAdJson from the img, thr and clk keys; a non-empty impression URL is also
	 * handed to RIBAdcount.
	 */
	String imgUrl;
	private String impUrl;
	String clkUrl;
	/**
	 * Set in handle from a 50 by 320 size scaled by screen density, and reported to the listener
	 * truncated to int.
	 */
	double adHeight;
	double adWidth;


	public AdsameApiAdapter(BubbleConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	/**
	 * The caller must supply values for its ten %s placeholders, in this order, through
	 * String.format.
	 */
	String urlTemplate = "http://sammix.adsame.com/s?c=%s&w=%s&h=%s&ud=%s&x=%s&y=%s&_jr=%s&_gys=%s&_pt=android&_cs=%s&_jx=%s&z=sammix&op=1";

	// 将当前网络映射为接口所需的网络类型编号
	static String getNetworkType(AdsameApiAdapter adapter, Context context) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		String typeName;
		// With no active network the result is "5"; a type name that is neither mobile nor wifi is
		// returned unchanged.
		if (activeNetworkInfo != null) {
			typeName = activeNetworkInfo.getTypeName();
			if (typeName.equalsIgnoreCase("mobile")) {
				// The subtypes are TelephonyManager network type constants: the GPRS, EDGE, CDMA,
				// 1xRTT and iDEN values map to "3", the UMTS, EVDO, HSPA-family and eHRPD values
				// map to "2", LTE (13) maps to "4", and anything else maps to "5".
				switch (activeNetworkInfo.getSubtype()) {
					case 1:
					case 2:
					case 4:
					case 7:
					case 11:
						typeName = "3";
						break;
					case 3:
					case 5:
					case 6:
					case 8:
					case 9:
					case 10:
					case 12:
					case 14:
					case 15:
						typeName = "2";
						break;
					case 13:
						typeName = "4";
						break;
					default:
						typeName = "5";
						break;
				}
			} else if (typeName.equalsIgnoreCase("wifi")) {
				typeName = "1";
			}
		} else {
			typeName = "5";
		}
		return typeName;
	}

	/**
	 * The core is held weakly, so the click is silently dropped once the core has been collected.
	 */
	final void countClick() {
		BubbleCore adsMogoCore = adsMogoCoreReference.get();
		if (adsMogoCore != null) {
			adsMogoCore.countClick(getRation());
		}

	}

	final void notifyResult(boolean flag, ViewGroup adsView) {
		// The timer is stopped first, so a later timeout cannot report a second result for this
		// request.
		shoutdownTimer();
		if (activity != null && !activity.isFinishing()) {
			if (adsMogoCoreListener != null) {
				if (!flag) {
					adsMogoCoreListener.requestAdFail(adsView);
				} else {
					adsMogoCoreListener.requestAdSuccess(adsView, getRation().type, (int) adWidth, (int) adHeight);
				}
				// Clearing the listener makes every later call a no-op; if the activity is
				// finishing, nothing is reported and the listener is kept.
				adsMogoCoreListener = null;	
			}			
		}
	}

	// 根据IMSI前缀判断运营商编号
	static int getOperatorType(AdsameApiAdapter adapter, Context context) {
		// Prefixes 46000 and 46002 give 3, 46001 gives 2, 46003 gives 1, and any other IMSI keeps
		// 4; for example "46001123..." yields 2.
		int operator = 4;
		String imsi = GetUserInfo.getImsi(context);
		if (!imsi.startsWith("46000") && !imsi.startsWith("46002")) {
			if (imsi.startsWith("46001")) {
				operator = 2;
			} else if (imsi.startsWith("46003")) {
				operator = 1;
			}
		} else {
			operator = 3;
		}
		return operator;
	}

	/**
	 * getString throws if any of the three keys is missing, which leaves flag false.
	 */
	final boolean parseAdJson(String src) {
		boolean flag = false;

		if (src == null) {
			BubbleLog.e("AdsMOGO SDK", "AdSame API parseAdJson json is null");
		} else {
			BubbleLog.i("AdsMOGO SDK", "adJson:" + src);
			try {
				JSONObject jsonObject = new JSONObject(src);
				imgUrl = jsonObject.getString("img");
				impUrl = jsonObject.getString("thr");
				clkUrl = jsonObject.getString("clk");

				// One non-empty URL among the three is enough to count as a usable ad.
				if (!TextUtils.isEmpty(imgUrl) || !TextUtils.isEmpty(impUrl) || !TextUtils.isEmpty(clkUrl)) {
					flag = true;
				}
			} catch (JSONException e) {
				BubbleLog.e("AdsMOGO SDK", "");
				e.printStackTrace();
			}

			if (RIBAdcount != null && !TextUtils.isEmpty(impUrl)) {
				ArrayList<String> strings = new ArrayList<String>();
				strings.add(impUrl);
				RIBAdcount.setImpList(strings);
			}

		}
		return flag;
	}

	/**
	 * Its methods are called from page JavaScript on a WebView background thread, not the UI
	 * thread.
	 */
	public static final class MyJavaScriptInterface {
		final AdsameApiAdapter adapter;

		public MyJavaScriptInterface(AdsameApiAdapter adapter) {
			this.adapter = adapter;
		}

		@JavascriptInterface
		public final void imageOnload() {
			Handler handler = adapter.configInterface.getHandler();
			if (handler != null) {
				// Posting to the host handler moves the image-loaded work onto that handler's
				// thread.
				handler.post(new AdsameImageLoadedTask(adapter));
			}
		}

		@JavascriptInterface
		public final void imageOnError() {
			BubbleLog.e("AdsMOGO SDK", "AdSame image err");
			// Reports failure directly from the JavaScript thread.
			adapter.notifyResult(false, adapter.webView);

		}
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
		BubbleLog.i("AdsMOGO SDK", "AdSame API handle");

		// Each missing dependency ends the call silently, before any timer starts and without
		// notifying the listener.
		configInterface = adsMogoConfigInterfaceReference.get();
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

		TaskScheduler adsMogoScheduler = configInterface.getScheduler();
		if (adsMogoScheduler == null) {
			return;
		}

		configCenter = configInterface.getBubbleConfigCenter();
		if (configCenter == null) {
			return;
		}
		if (configCenter.getAdType() != 2) {
			BubbleLog.e("AdsMOGO SDK", "nonsupport type");
			return;
		}

		// The timeout is started before the size work and the request thread, so a stalled request
		// still ends in requestTimeOut.
		startTimer(TIMEOUT_TIME + 8 * 1000);

		density = BubbleScreenCalc.getDensity(activity);
		adHeight = BubbleScreenCalc.convertToScreenPixels(50, density);
		adWidth = BubbleScreenCalc.convertToScreenPixels(320, density);

		try {
			// The ration key must be a JSON object holding PublishID and CID; a parse error or
			// missing field reports failure at once.
			JSONObject jsonObject = new JSONObject(getRation().key);
			String publishId = jsonObject.getString("PublishID");
			String cid = jsonObject.getString("CID");

			new Thread(new AdsameRequestTask(this, publishId, cid)).start();

		} catch (Exception e) {
			BubbleLog.e("AdsMOGO SDK", "AdSame api get key err:" + e);
			notifyResult(false, null);
		}

	}

	@Override
	public void onPageComplete() {
		countClick();
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		// webView may still be null here if the ad view was never built.
		notifyResult(false, webView);
		BubbleLog.e("AdsMOGO SDK", "AdSame api time out");
	}

	/**
	 * If the encoding is rejected, the raw string is returned unencoded.
	 */
	static String encodeUrl(String string) {
		String result;
		try {
			result = URLEncoder.encode(string, "utf-8");
		} catch (UnsupportedEncodingException e) {
			result = string;
		}
		return result;
	}

}
