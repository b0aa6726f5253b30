/*
 * Runs one interstitial ad from the BaiDu ad API, from request to display. handle() checks the
 * config, starts a timeout and schedules RequestAdTask off the main thread. requestAd builds the
 * request URL, fetches and parses the JSON, then posts LoadAdViewTask to the handler. createAdView
 * renders the ad into a WebView whose client reports success on page load and sends taps to
 * openLink. showInterstitialAd puts that WebView in a full-screen dialog and pings the impression
 * URLs. Most failures end in sendInterstitialRequestResult(false).
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.av.ShowFullScreenDialog;
import com.altedex.bubble.controller.AdapterCache;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.itl.BubbleInterstitialCore;
import com.altedex.bubble.model.obj.BXaXiXdXu;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.GetUserInfo;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Interstitial adapter for the BaiDu ad API.
 */

public class BaiDuInterstitialApiAdapter extends BubbleAdapter {
	/**
	 * Has twenty %s placeholders, which requestAd fills in order, starting with q, appid, w and h
	 * and ending with pk and mac, so any added parameter must be matched by an argument at the
	 * same position.
	 */
	String adUrlTemplate = "http://mobads.baidu.com/cpro/ui/mads.php?u=default&ie=1&"
			+ "n=1&tm=512&cm=512&md=1&at=2&v=api_adsmogo&q=%s&appid=%s&w=%s&h=%s&prod="
			+ "%s&tp=%s&brd=%s&bdr=%s&sw=%s&sh=%s&sn=%s&nop=%s&os=android&cid=%s&"
			+ "g=%s&ip=%s&swi=%s&tab=%s&act=%s&pk=%s&mac=%s";

	/**
	 * Taken from the config in handle(); requestAd uses it to move view creation back to the
	 * handler's thread.
	 */
	Handler handler;
	BubbleConfigInterface config;

	/**
	 * Also taken from the config in handle(); it runs the ad request and every tracking ping, and
	 * reportClick and showInterstitialAd expect it to be set.
	 */
	private TaskScheduler scheduler;
	/**
	 * Built by createAdView, then handed to the dialog in showInterstitialAd, so showing only
	 * works after a successful load.
	 */
	WebView webView;

	/**
	 * Set by requestAd from the parsed response; it stays null if parsing fails.
	 */
	BXaXiXdXu adInfo;
	/**
	 * Requested ad size, 300 by 250; handle() converts both to screen pixels for the dialog.
	 */
	int adWidth = 300;
	int adHeight = 250;

	/**
	 * Filled in handle() from the activity and used only there to derive screenWidth and
	 * screenHeight.
	 */
	private double density;
	private double screenWidth;
	private double screenHeight;

	BubbleConfigCenter bubbleConfigCenter;

	private ShowFullScreenDialog fullScreenDialog;

	public BaiDuInterstitialApiAdapter(BubbleConfigInterface adsMogoInterface,
			Ration ration) {
		super(adsMogoInterface, ration);

		L.v("AdsMOGO SDK", "start BaiDuApiAdapter");
	}

	/**
	 * parse ad json data
	 * 
	 * @param result
	 */
	final BXaXiXdXu parseAdResponse(String result) {
		// Stays null when the input is empty, so callers treat null as failure.
		BXaXiXdXu adData = null;
		// A null body from fetchContent also arrives here and counts as empty.
		if (TextUtils.isEmpty(result)) {
			L.e("AdsMOGO SDK",
					"BaiDuApiAdapter json is null");
			sendInterstitialRequestResult(false);
		} else {
			JSONObject response;
			JSONObject obj;

			try {

				response = new JSONObject(result);
				JSONArray adArray = response.getJSONArray("ad");

				// Only the first ad in the array is used. An empty or missing array throws and the
				// method returns null.
				obj = adArray.getJSONObject(0);

				adData = new BXaXiXdXu();
				adData.setType(obj.getString("type"));
				adData.setAct(obj.getInt("act"));
				adData.setCurl(obj.getString("curl"));
				adData.setPicurl(obj.getString("w_picurl"));
				// All five fields are required; if any is missing the catch below returns null
				// without reporting, and requestAd reports the failure.
				adData.setClklogurl(obj.getString("clklogurl"));

				// The app name is read only for act 2; for other act values it is never parsed.
				if (adData.getAct() == 2) {
					adData.setAppName(obj.getString("appname"));
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}

			// The "mon" block is optional: if it or its fields are missing, the ad is still
			// returned with MonC and MonS unset, and the matching pings are skipped.
			try {
				JSONObject mon = obj.getJSONObject("mon");
				adData.setMonC(mon.getString("c"));
				adData.setMonS(mon.getString("s"));
			} catch (Exception e) {
			}

		}
		return adData;
	}

	/**
	 * count click
	 * 
	 * for self count
	 * 
	 */
	final void reportClick() {
		// The click is counted with the core only for ad type 128 and only while the weakly held
		// core still exists; the MonC ping below is sent regardless of type.
		if (bubbleConfigCenter.getAdType() == 128) {
			if (adsMogoInterstitialCoreReference != null) {
				BubbleInterstitialCore core = adsMogoInterstitialCoreReference
						.get();
				if (core != null) {
					core.countClick(getRation());
				}
			}
		}

		if (adInfo != null && !TextUtils.isEmpty(adInfo.getMonC())) {
			scheduler.schedule(new PingUrlTask(this, adInfo.getMonC()), 0, TimeUnit.SECONDS);
		}

	}

	/**
	 * builds the ad request from the ration key and the device data and
	 * parses the answer
	 */
	static void requestAd(BaiDuInterstitialApiAdapter adapter) {
		// Called through a scheduled task; it blocks on the network, so it must not run on the
		// main thread.
		WeakReference<Activity> activityReference = adapter.config
				.getActivityReference();
		if (activityReference == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}

		Activity activity = activityReference.get();
		if (activity == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}

		try {
			// The ration key must be a JSON object with AppID and AppSEC. A missing field throws
			// and is reported through the catch.
			JSONObject keyJson = new JSONObject(adapter.getRation().key);
			String appId = keyJson.getString("AppID");
			String appSecret = keyJson.getString("AppSEC");
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
				L.e("AdsMOGO SDK", "BaiDuApiAdapter key is null");
				adapter.sendInterstitialRequestResult(false);
				return;
			}

			// For example, AppSEC "abc" gives q=abc_cpr.
			String query = appSecret + "_cpr";
			String width = "" + adapter.adWidth;
			String height = "" + adapter.adHeight;
			String model = urlEncode(Build.MODEL);
			String manufacturer = urlEncode(Build.MANUFACTURER);
			String sdkVersion = urlEncode("" + Build.VERSION.SDK_INT);
			int[] widthAndHeight = BubbleScreenCalc.getWidthAndHeight(activity);
			String deviceWidth = "" + widthAndHeight[0];
			String deviceHeight = "" + widthAndHeight[1];
			String imei = GetUserInfo.getImei(activity);
			// The two codes are joined as strings, so MCC "460" and MNC "00" give "46000".
			String operator = GetUserInfo.getMccInfo(activity)
					+ GetUserInfo.getMncInfo(activity);
			String ipAddress = GetUserInfo.getIpAddress();
			// network type "2" is reported as wifi
			String wifi = GetUserInfo.getNetworkType(activity).equals("2") ? "1"
					: "0";
			String packageName = GetUserInfo.getPackageName(activity);
			String macId = GetUserInfo.getIDByMAC(activity);

			// Arguments follow the template order: "int" is prod, the model, brand and SDK version
			// fill tp, brd and bdr, the two empty strings are cid and g, "0" is tab and "LP,DL" is
			// act.
			String result = adapter.fetchContent(String.format(
					adapter.adUrlTemplate, query, appId, width, height, "int",
					model, manufacturer, sdkVersion, deviceWidth,
					deviceHeight, imei, operator, "", "", ipAddress, wifi,
					"0", "LP,DL", packageName, macId));
			L.i("AdsMOGO SDK", "BaiDuApiAdapter response json:" + result);

			adapter.adInfo = adapter.parseAdResponse(result);
			if (adapter.adInfo != null) {
				// The WebView must be built on the handler's thread, so creation is posted rather
				// than done here.
				adapter.handler.post(new LoadAdViewTask(adapter));
			} else {
				adapter.sendInterstitialRequestResult(false);
			}
		} catch (Exception e) {
			adapter.sendInterstitialRequestResult(false);
			L.e("AdsMOGO SDK", "BaiDuApiAdapter requestAd error:" + e);
		}
	}

	/**
	 * creates the web view that shows the ad
	 */
	static void createAdView(BaiDuInterstitialApiAdapter adapter,
			BXaXiXdXu adData) {
		// Like requestAd, this reports failure when there is no ad data or no live activity.
		if (adData == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}

		WeakReference<Activity> activityReference = adapter.config
				.getActivityReference();
		if (activityReference == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}

		Activity activity = activityReference.get();
		if (activity == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}

		try {
			adapter.webView = new WebView(activity);
			adapter.webView.getSettings().setDefaultTextEncodingName("UTF-8");
			adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.setWebViewClient(new AdWebViewClient(adapter, adData));

			String header = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
			// Only "image" ads get markup: the picture fills the page and links to the ad server's
			// click URL, which carries the encoded curl and the IMEI. Other types load only the
			// header, a blank page.
			String html = adData.getType().equals("image") ? header
					+ String.format(
							"<a href='%s'><img width='%s' height='%s' src='%s'></img></a>",
							"http://mobads.baidu.com/ad.html?url="
									+ urlEncode(adData.getCurl()) + "&sn="
									+ GetUserInfo.getImei(activity)
									+ "&clk=1", "100%", "100%",
							TextUtils.htmlEncode(adData.getPicurl())) : header;
			// With no base URL, every link tap reaches AdWebViewClient.shouldOverrideUrlLoading.
			adapter.webView.loadDataWithBaseURL(null, html, "text/html",
					"UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * opens the link in the sdk's web view, or in the system browser if that
	 * fails
	 */
	static void openLink(BaiDuInterstitialApiAdapter adapter, String link) {
		WeakReference<Activity> activityReference = adapter.config
				.getActivityReference();
		if (activityReference == null) {
			return;
		}

		Activity activity = activityReference.get();
		if (activity == null) {
			return;
		}

		// The adapter is stored under its toString() key, and that key is passed as
		// "sendClickSingleton" so the BubbleWebView activity can look it up.
		AdapterCache.init();
		String adapterKey = adapter.toString();
		try {
			AdapterCache.getAdapters().put(adapterKey, adapter);
			Intent intent = new Intent(activity, BubbleWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", link);
			bundle.putString("sendClickSingleton", adapterKey);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} catch (Exception e) {
			// If the in-app page cannot start, the cache entry is removed, the link goes to the
			// system browser, and the click is reported here at once.
			AdapterCache.getAdapters().remove(adapterKey);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			activity.startActivity(intent);
			adapter.reportClick();
		}
	}

	// the flag is not used, the request is always reported as failed
	static void reportRequestFailure(BaiDuInterstitialApiAdapter adapter,
			boolean result) {
		adapter.sendInterstitialRequestResult(false);
	}

	static String requestUrlStatus(BaiDuInterstitialApiAdapter adapter,
			String url) {
		return pingUrl(url);
	}

	/**
	 * Returns the body only for HTTP 200. Any other status or exception reports failure and
	 * returns null.
	 */
	final String fetchContent(String url) {
		String str = null;

		if (TextUtils.isEmpty(url)) {
			L.e("AdsMOGO SDK",
					"BaiDuApiAdapter url is null");
			sendInterstitialRequestResult(false);
		} else {

			try {
				BasicHttpParams httpParams = new BasicHttpParams();
				// TIMEOUT_TIME from the superclass limits both connecting and each socket read.
				HttpConnectionParams.setConnectionTimeout(httpParams,
						TIMEOUT_TIME);
				HttpConnectionParams
						.setSoTimeout(httpParams, TIMEOUT_TIME);
				HttpClient client = new DefaultHttpClient(httpParams);

				L.i("AdsMOGO SDK", "url:" + url);

				HttpGet httpPost = new HttpGet(url);

				HttpResponse response = client.execute(httpPost);

				if (response.getStatusLine().getStatusCode() != 200) {
					L.e("AdsMOGO SDK",
							"BaiDuApiAdapter http request error code:"
									+ response.getStatusLine().getStatusCode());
					sendInterstitialRequestResult(false);
				} else {
					str = EntityUtils.toString(response.getEntity(), "utf-8");
				}
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				L.e("AdsMOGO SDK",
						"BaiDuApiAdapter http request err:" + e);
				sendInterstitialRequestResult(false);
			}
		}
		return str;
	}

	// the flag is not used, the request is always reported as failed
	static void reportLoadFailure(BaiDuInterstitialApiAdapter adapter,
			boolean result) {
		adapter.sendInterstitialRequestResult(false);
	}

	/**
	 * If UTF-8 is not supported, the input is returned unencoded.
	 */
	static String urlEncode(String str) {
		try {
			return URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return str;
	}

	/**
	 * @return null for failed , return status code for success
	 */
	static String pingUrl(String url) {

		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParams,
				TIMEOUT_TIME);
		HttpClient client = new DefaultHttpClient(httpParams);

		HttpGet httpPost = new HttpGet(url);
		try {
			HttpResponse resp = client.execute(httpPost);
			int statusCode = resp.getStatusLine().getStatusCode();
			client.getConnectionManager().shutdown();
			return statusCode + "";
		} catch (Exception e) {
			L.e("AdsMOGO SDK",
					"BaiDuApiAdapter load URL err:" + e);
		}

		return null;
	}

	static void reportRequestSuccess(BaiDuInterstitialApiAdapter adapter) {
		adapter.sendInterstitialRequestResult(true);
	}

	/** The ad page: loaded is the ad's success, an error its failure; a link opened is the tap. */
	static class AdWebViewClient extends WebViewClient {
		private final BaiDuInterstitialApiAdapter adapter;

		AdWebViewClient(BaiDuInterstitialApiAdapter adapter, BXaXiXdXu adData) {
			this.adapter = adapter;
		}

		public void onPageFinished(WebView view, String url) {
			reportRequestSuccess(adapter);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			reportLoadFailure(adapter, false);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			openLink(adapter, url);
			// Returning true stops the WebView from navigating, which keeps the ad page shown.
			return true;
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void closeInterstitialAD() {
		super.closeInterstitialAD();

		L.d("AdsMOGO SDK",
				"BubbleItlAdapter closeInterstitialAD");
		// The dialog exists only after showInterstitialAd has run.
		if(fullScreenDialog != null){
			fullScreenDialog.closeDialog();
		}
	}

	@Override
	public void finish() {

	}

	@Override
	public void handle() {

		// Each missing dependency below returns silently without a failure report.
		config = adsMogoConfigInterfaceReference.get();
		if (config == null) {
			return;
		}

		handler = config.getHandler();

		if (handler == null) {
			return;
		}

		WeakReference<Activity> activityReference = config
				.getActivityReference();
		if (activityReference == null) {
			return;
		}

		Activity activity = activityReference.get();
		if (activity == null) {
			return;
		}

		scheduler = config.getScheduler();
		if(scheduler == null){
			return;
		}
		bubbleConfigCenter = config.getBubbleConfigCenter();

		if (bubbleConfigCenter == null) {
			return;
		}

		// Only ad type 128 is supported; any other type fails at once.
		if (bubbleConfigCenter.getAdType() != 128) {

			L.e("AdsMOGO SDK", "nonsupport type");

			sendInterstitialRequestResult(false);
			return;
		}

		// The timer allows 15000 more than one HTTP timeout, to cover the fetch plus page loading.
		startTimer(TIMEOUT_TIME + 15000);

		density = BubbleScreenCalc.getDensity(activity);
		// Stored for showInterstitialAd, which passes them as the dialog's size.
		screenWidth = BubbleScreenCalc.convertToScreenPixels(adWidth, density);
		screenHeight = BubbleScreenCalc.convertToScreenPixels(adHeight, density);

		if (scheduler.schedule(new RequestAdTask(this), 0,
				TimeUnit.SECONDS)) {
			sendInterstitialRequestResult(false);
		}

	}

	@Override
	public void onPageComplete() {
		// Reports the click once the in-app link page completes.
		reportClick();
	}

	@Override
	public void requestTimeOut() {

		L.e("AdsMOGO SDK",
				"BaiDuApiAdapter time out");

		sendInterstitialRequestResult(false);
	}

	@Override
	public void showInterstitialAd() {
		WeakReference<Activity> activityReference = this.config
				.getActivityReference();

		if (activityReference == null) {
			return;
		}
		Activity activity = activityReference.get();

		if (activity == null) {
			return;
		}

		// A finishing activity cannot host the dialog, so showing is skipped and nothing is
		// reported.
		if (activity.isFinishing()) {
			return;
		}
		super.showInterstitialAd();

		fullScreenDialog = new ShowFullScreenDialog(activity);
		fullScreenDialog.setBubbleAdapter(this);
		fullScreenDialog.showFullAdDialog(webView,true,(int)screenWidth,(int) screenHeight);

		sendInterstitialShowSucceed();

		if (adInfo != null) {
			if (adInfo.getClklogurl() != null
					&& !adInfo.getClklogurl().equals("")) {

				String extra2 = "nj0snjDsnj0snj0snj0sniskrHTsnjDsnH0snj0sn0Cb";

				// The impression URL is the ad's clklogurl with fixed v and extra2 parameters
				// appended.
				final String desUrl = adInfo.getClklogurl() + "&v=mgKGg1D8nafb"
						+ "&extra2=" + extra2;

				scheduler.schedule(new PingUrlTask(this,desUrl), 0,
						TimeUnit.SECONDS);
			}
			
			// The second impression ping is sent only when the response had a "mon" block with
			// "s".
			if (!TextUtils.isEmpty(adInfo.getMonS())) {
				scheduler.schedule(new PingUrlTask(this, adInfo.getMonS()), 0, TimeUnit.SECONDS);
			}

		}
	}
}
