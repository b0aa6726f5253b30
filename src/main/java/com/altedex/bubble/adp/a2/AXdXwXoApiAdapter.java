/*
 * Fetches one banner ad from a remote ad server over HTTP, shows it, and carries out whatever
 * action the ad asks for when it is tapped. handle() checks the shared config, captures a WebView
 * user agent and schedules a request task. requestAd() posts device and screen details as a form,
 * turns the JSON reply into an AXdXwXo with parseAdJson(), and posts a ShowAdRunnable to the
 * config handler. notifyResult() reports success or failure to the core listener once, and the
 * static last-ad fields carry the previous ad's id, show flag and click flag into the next request
 * from any instance. handleClick() pings the charge URL, opens a browser, dialer, map, SMS, mail
 * or media intent by action type, then sends the click beacons on a background thread.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.AdapterCache;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.controller.service.UpdateService;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.AXdXwXo;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.GetUserInfo;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AXdXwXoApiAdapter extends BubbleAdapter {
	
	/**
	 * Handed to requestAdFail when the request times out; clearCache() clears it and drops the
	 * reference.
	 */
	WebView webView;
	/**
	 * Captured once per handle() call from a throwaway WebView and sent as the "ua" form field.
	 */
	String userAgent;
	Activity activity;
	BubbleConfigInterface bubbleConfigInterface;
    BubbleConfigCenter mogoConfigCenter;
	/**
	 * Fixed 320 by 50 size scaled by screen density in handle(), and reported to the listener on
	 * success.
	 */
	private int adWidth;
	private int adHeight;
	private WebView userAgentWebView;
	private double density;
	
	/**
	 * Static, so they are shared by every instance: a success or click recorded by one adapter is
	 * reported by whichever adapter sends the next request, and that request then clears them.
	 */
	static String lastAdId = "";
	static String lastAdSuccessFlag = "";
	static String lastAdClickFlag = "";
	/**
	 * Set by parseAdJson() and nulled there on any parse error. notifyResult() and handleClick()
	 * read it.
	 */
	AXdXwXo adwoAdData;

	public AXdXwXoApiAdapter(BubbleConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
		L.i("AdsMOGO SDK", "Create AdwoApiAdapter");
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void clearCache() {
		if (webView != null) {
			webView.clearView();
			webView = null;
		}
	}

	@Override
	public void finish() {
		
	}

	@Override
	public void handle() {

		// Each dependency is taken in turn from the config interface, and a missing one ends the
		// call silently. No result is reported and no timer is started in that case.
		bubbleConfigInterface = adsMogoConfigInterfaceReference.get();
		if (null == bubbleConfigInterface)
			return;

		WeakReference<Activity> ref = bubbleConfigInterface.getActivityReference();
		if (null == ref)
			return;

		activity = ref.get();
		if (null == activity)
			return;

		TaskScheduler scheduler = bubbleConfigInterface.getScheduler();
		if (null == scheduler)
			return;

		mogoConfigCenter = bubbleConfigInterface.getBubbleConfigCenter();
		if (null == mogoConfigCenter)
			return;

		// Only ad type 2 is served. Any other type is reported as a failure at once.
		if (mogoConfigCenter.getAdType() != 2) {
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false, null);
		} else {
			
			// The watchdog gets 8000 more than the base timeout, because the request, its parsing
			// and the posted show step all run inside it. requestTimeOut() fires if no result
			// arrives first.
			startTimer(TIMEOUT_TIME + 8000);
			
			density = BubbleScreenCalc.getDensity(activity);
			
			adWidth = BubbleScreenCalc.convertToScreenPixels(320, density);
			adHeight = BubbleScreenCalc.convertToScreenPixels(50, density);
			
			String _userAgent = "";
			if (null != activity){

				// The WebView exists only to read the default user agent string and is dropped at
				// once.
				userAgentWebView = new WebView(activity);
				_userAgent = userAgentWebView.getSettings().getUserAgentString();
				userAgentWebView = null;
			}
			userAgent = _userAgent;

			// Zero delay, so the request task runs as soon as the scheduler picks it up. It is
			// given this adapter and its ration.
			boolean ret = scheduler.schedule(new AXdXwXoRequestTask(this, getRation()), 0, TimeUnit.SECONDS);
	        if (ret) {
	        	notifyResult(false, null);
	        }
		}
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	/**
	 * Cancels the timer and reports a single outcome. Clearing adsMogoCoreListener afterwards
	 * turns later calls into no-ops, for example a timeout that follows a success. Nothing is
	 * reported if the activity is gone or finishing.
	 */
	final void notifyResult(boolean resultFlag, ViewGroup mogoLayout) {
		shoutdownTimer();
		
		if (null != activity && !activity.isFinishing()) {
			if (null != adsMogoCoreListener) {
				if (!resultFlag) {
					adsMogoCoreListener.requestAdFail(mogoLayout);
				} else {
					// A successful show records this ad's id and sets the show flag to "1", so the
					// next request reports it in the "ads" field.
					if(adwoAdData != null) {
						lastAdId = adwoAdData.getAdid();
						lastAdSuccessFlag = "1";
					}
					adsMogoCoreListener.requestAdSuccess(mogoLayout, 33, adWidth, adHeight);
				
				}
				adsMogoCoreListener = null;
			}
		}
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "axdxwxo API time out");
		notifyResult(false, webView);
	}

	/**
	 * Counts one click for this adapter's ration through the core, if the core is still alive.
	 * onPageComplete() also ends here.
	 */
	final void reportClick() {		
		BubbleCore adsMogoCore = adsMogoCoreReference.get();
		if (adsMogoCore != null) {
			adsMogoCore.countClick(getRation());
		}
	}

	/**
	 * Runs the ad request on the calling thread, blocking until a reply or an error. Connection
	 * and socket timeouts both use TIMEOUT_TIME in milliseconds. Every path either posts the show
	 * step or reports a failure, and the finally block always shuts the client down.
	 */
	void requestAd(String pid) {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
		HttpClient client = new DefaultHttpClient(httpParams);

		String serverUrl = "http://a-ad.adwo.com:18080/adserver";
		if (TextUtils.isEmpty(serverUrl)) {
			L.w("AdsMOGO SDK", "axdxwxo request Fail at URl is null");
			notifyResult(false, null);
			return;
		}

		HttpPost post = new HttpPost(serverUrl);
		try {
			ArrayList<NameValuePair> params = null;
			if (activity != null) {
				params = new ArrayList<NameValuePair>();
				String ipAddress = GetUserInfo.getIpAddress();
				String imei = GetUserInfo.getImei(activity);
				String androidId = GetUserInfo.getAndroidId(activity);
				double screenDensity = BubbleScreenCalc.getDensity(activity);
				String sdCard = GetUserInfo.IsCanUseSdCard() ? "1" : "0";
				String network = GetUserInfo.getNetworkType(activity).equals("2") ? "1" : "0";
				String osVersion = Build.VERSION.RELEASE;
				String manufacturer = Build.MANUFACTURER;
				String model = Build.MODEL;
				String mccMnc = GetUserInfo.getMccInfo(activity) + "_" + GetUserInfo.getMncInfo(activity);
				String languageCountry = GetUserInfo.getLanguageCountry();
				String latitudeAndlongitude = mogoConfigCenter.getLatitudeAndlongitude();
				// Encodes the plain word "android" as UTF-8. It contains no reserved characters,
				// so it goes out unchanged.
				String os = urlEncode("android");

				params.add(new BasicNameValuePair("pid", pid));
				params.add(new BasicNameValuePair("pit", "6"));
				params.add(new BasicNameValuePair("muip", ipAddress));
				params.add(new BasicNameValuePair("muid", imei));
				params.add(new BasicNameValuePair("aid", androidId));
				params.add(new BasicNameValuePair("s", "" + screenDensity));
				params.add(new BasicNameValuePair("ua", userAgent));
				params.add(new BasicNameValuePair("sd", sdCard));
				params.add(new BasicNameValuePair("net", network));
				params.add(new BasicNameValuePair("osv", osVersion));
				params.add(new BasicNameValuePair("manu", manufacturer));
				params.add(new BasicNameValuePair("bn", model));
				params.add(new BasicNameValuePair("mcc_mnc", mccMnc));
				// previous ad's id, show flag and click flag, sent once and then reset
				params.add(new BasicNameValuePair("ads", lastAdId + "|" + lastAdSuccessFlag + "|" + lastAdClickFlag));
				// Cleared right after being copied into the request. For example, after a shown
				// but untapped ad "abc", the field sends "abc|1|" once, and the next request sends
				// "||".
				lastAdId = "";
				lastAdSuccessFlag = "";
				lastAdClickFlag = "";
				params.add(new BasicNameValuePair("l", languageCountry));
				params.add(new BasicNameValuePair("loc", latitudeAndlongitude));
				params.add(new BasicNameValuePair("os", os));

				// Width and height are sent only when the helper returns at least two values.
				int[] widthAndHeight = BubbleScreenCalc.getWidthAndHeight(activity);
				if (widthAndHeight.length > 1) {
					String screenWidth = "" + widthAndHeight[0];
					String screenHeight = "" + widthAndHeight[1];
					params.add(new BasicNameValuePair("w", screenWidth));
					params.add(new BasicNameValuePair("h", screenHeight));
				}
			}

			// The form is encoded as UTF-8, and the response body is read with the entity's own
			// charset handling.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String json = EntityUtils.toString(response.getEntity());
				if (TextUtils.isEmpty(json)) {
					L.w("AdsMOGO SDK", "axdxwxo request Fail at json is null");
					notifyResult(false, null);
				} else {
					try {
						JSONObject jResult = new JSONObject(json);
						String resultCode = jResult.getString("resultcode");
						// A resultcode other than "1" counts as a server-side refusal. A missing
						// "resultcode" or "ad" key throws JSONException and also ends in failure.
						if (resultCode.equals("1")) {
							parseAdJson(jResult.getJSONObject("ad"));
						} else {
							L.e("AdsMOGO SDK", "axdxwxo fail at:" + resultCode);
							notifyResult(false, null);
						}
					} catch (JSONException e) {
						L.w("AdsMOGO SDK", "axdxwxo analysis json Fail :" + e);
						notifyResult(false, null);
					}
				}

				// The show step is posted to the config handler instead of run here, so it runs on
				// the handler's thread. The return skips the failure report below.
				if (adwoAdData != null) {
					if (bubbleConfigInterface != null) {
						Handler handler = bubbleConfigInterface.getHandler();
						if (handler != null) {
							handler.post(new ShowAdRunnable(this));
						}
					}
					return;
				}
				L.e("AdsMOGO SDK", "axdxwxo fail at axdxwxo is null");
				notifyResult(false, null);
				return;
			}
			L.w("AdsMOGO SDK",
					"axdxwxo request Fail at StatusCode:" + response.getStatusLine().getStatusCode());
			notifyResult(false, null);
		} catch (Exception e) {
			L.w("AdsMOGO SDK", "axdxwxo request Fail :" + e);
			notifyResult(false, null);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Needs both the activity and parsed ad data, and returns quietly without either. The charge
	 * URL is pinged before anything else, on the calling thread.
	 */
	void handleClick() {
		if (activity == null) {
			L.e("AdsMOGO SDK", "axdxwxo click activity is null");
			return;
		}
		if (adwoAdData == null) {
			L.e("AdsMOGO SDK", "axdxwxo click axdxwxo is null");
			return;
		}

		String chargeurl = adwoAdData.getChargeurl();
		if (!TextUtils.isEmpty(chargeurl)) {
			pingUrl(chargeurl);
		}

		String actiontype = adwoAdData.getActiontype();
		if (TextUtils.isEmpty(actiontype)) {
			L.e("AdsMOGO SDK", "axdxwxo click actiontype is null");
			return;
		}

		String adclickinfo = adwoAdData.getAdclickinfo();
		// The click flag is set before the action is dispatched, so the next request reports a
		// click even when no intent could be started.
		lastAdClickFlag = "1";
		if (!TextUtils.isEmpty(adclickinfo)) {
			if (actiontype.equals("1")) {
				// open in the in-app browser, falling back to the system browser
				AdapterCache.init();
				String key = toString();
				try {
					AdapterCache.getAdapters().put(key, this);
					Intent intent = new Intent(activity, BubbleWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", adclickinfo);
					bundle.putString("sendClickSingleton", key);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} catch (Exception e) {
					AdapterCache.getAdapters().remove(key);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(adclickinfo));
					activity.startActivity(intent);
					reportClick();
				}
			} else if (actiontype.equals("3")) {
				// Links ending in ".apk", compared without case, go to the download service. Any
				// other type-3 link follows the same in-app browser path as type 1.
				if (adclickinfo.toLowerCase().endsWith(".apk")) {
					try {
						Intent intent = new Intent(activity, UpdateService.class);
						intent.putExtra("mogo_title", "APK");
						intent.putExtra("mogo_link", adclickinfo);
						activity.startService(intent);
						reportClick();
					} catch (Exception e) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(adclickinfo));
						activity.startActivity(intent);
						reportClick();
					}
				} else {
					AdapterCache.init();
					String key = toString();
					try {
						AdapterCache.getAdapters().put(key, this);
						Intent intent = new Intent(activity, BubbleWebView.class);
						Bundle bundle = new Bundle();
						bundle.putString("link", adclickinfo);
						bundle.putString("sendClickSingleton", key);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					} catch (Exception e) {
						AdapterCache.getAdapters().remove(key);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(adclickinfo));
						activity.startActivity(intent);
						reportClick();
					}
				}
			} else if (actiontype.equals("8")) {
				try {
					// The reply holds a bare number, to which "tel:" is added.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + adclickinfo));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					reportClick();
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "Can't call");
				}
			} else if (actiontype.equals("9")) {
				// "latitude;longitude|..."
				String[] parts = adclickinfo.split("[|]");
				if (parts == null || parts.length <= 0) {
					return;
				}
				// Only the first "|" segment is used. For example, "31.2;121.5|x" becomes
				// "geo:31.2,121.5", and with fewer than two coordinates the method returns before
				// sending beacons.
				String[] coordinates = parts[0].split(";");
				if (coordinates == null || coordinates.length < 2) {
					return;
				}
				try {
					Uri uri = Uri.parse("geo:" + coordinates[0] + "," + coordinates[1]);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
					reportClick();
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "Can't open map");
				}
			} else if (actiontype.equals("10")) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_WEB_SEARCH);
					intent.putExtra("query", adclickinfo);
					activity.startActivity(intent);
					reportClick();
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "Can't search");
				}
			} else if (actiontype.equals("12")) {
				// "number|body"
				try {
					// For example, "10086|hi" opens an SMS to 10086 with body "hi". With fewer
					// than two parts nothing is launched or counted.
					String[] parts = adclickinfo.split("[|]");
					if (parts.length >= 2) {
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + parts[0]));
						intent.putExtra("sms_body", parts[1]);
						activity.startActivity(intent);
						reportClick();
					}
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "Cannot send a message");
				}
			} else if (actiontype.equals("13")) {
				// "address|subject|text"
				String[] parts = adclickinfo.split("[|]");
				// With fewer than three parts the method returns early and sends no beacons.
				if (parts.length < 3) {
					return;
				}
				try {
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("mailto:" + parts[0]));
					intent.putExtra(Intent.EXTRA_TEXT, parts[2]);
					intent.putExtra(Intent.EXTRA_SUBJECT, parts[1]);
					activity.startActivity(intent);
					reportClick();
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "Can't send email");
				}
			} else if (actiontype.equals("14")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adclickinfo));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// setDataAndType replaces the data set by the constructor and adds a MIME
					// wildcard, so a media player can claim the link. The audio branch does the
					// same.
					intent.setDataAndType(Uri.parse(adclickinfo), "video/*");
					activity.startActivity(intent);
					reportClick();
				} catch (Exception e) {
					L.w("AdsMOGO SDK", "onclick open activity err:" + e);
				}
			} else if (actiontype.equals("15")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adclickinfo));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse(adclickinfo), "audio/*");
					activity.startActivity(intent);
					reportClick();
				} catch (Exception e) {
					L.w("AdsMOGO SDK", "onclick open activity err:" + e);
				}
			}
		}

		// Runs for every action type, including when adclickinfo is empty. The early returns above
		// skip it.
		String[] beaconurl = adwoAdData.getBeaconurl();
		int length = beaconurl.length;
		new BeaconReportThread(this, length, beaconurl).start();
	}
	
	/**
	 * Fire-and-forget GET used for charge tracking. The response is ignored and errors are only
	 * logged. "|" and spaces are escaped first, so "a|b c" is requested as "a%7Cb+c".
	 */
	public static void pingUrl(String url){
		try {

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
			HttpClient client = new DefaultHttpClient(httpParams);
			url = url.replace("|", "%7C");
			url = url.replace(" ", "+");

			HttpGet get = new HttpGet(url);

			client.execute(get);
			client.getConnectionManager().shutdown();
			
		}
		catch (Exception e) {
			L.e("AdsMOGO SDK", "axdxwxo load URL err:" + e);
		}
	}
	
	/**
	 * Every listed key is required: any missing key or wrong type throws, is caught, and leaves
	 * adwoAdData null, which requestAd() treats as failure. Both beacon lists are arrays of
	 * objects that each hold a "url" string.
	 */
	private void parseAdJson(JSONObject jAd) {
		try {
			adwoAdData = new AXdXwXo();
			adwoAdData.setActiontype(jAd.getString("actiontype"));
			adwoAdData.setAdclickinfo(jAd.getString("adclickinfo"));
			adwoAdData.setAdid(jAd.getString("adid"));
			adwoAdData.setAdtype(jAd.getString("adtype"));
			adwoAdData.setAdurl(jAd.getString("adurl"));
			adwoAdData.setChargeurl(jAd.getString("chargeurl"));


			JSONArray showbeaconArray= jAd.getJSONArray("showbeaconurl");
			String[] showbeacons = new String[showbeaconArray.length()];
			for (int j = 0; j < showbeacons.length; j++) {
				showbeacons[j] = showbeaconArray.getJSONObject(j).getString("url");
			}
			adwoAdData.setShowbeaconurl(showbeacons);


			JSONArray beaconArray= jAd.getJSONArray("beaconurl");
			String[] beacons = new String[beaconArray.length()];
			for (int j = 0; j < beacons.length; j++) {
				beacons[j] = beaconArray.getJSONObject(j).getString("url");
			}
			adwoAdData.setBeaconurl(beacons);
			
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "axdxwxo analysisAdsJson err :" + e);
			adwoAdData = null;
		}
	}
	
	/**
	 * Returns the input unchanged if the UTF-8 charset is reported as unsupported.
	 */
	static String urlEncode(String src){
		try {
			return URLEncoder.encode(src, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return src;
		}
	}

}
