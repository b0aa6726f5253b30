/*
 * Fetches a banner ad with two signed HTTP POSTs and shows the returned HTML in a WebView. handle
 * resolves its dependencies, starts a 13-second timer, creates a fresh adResult and schedules
 * AnMobRequestTask. requestAd builds and signs the device parameters and calls sendRequest, whose
 * response headers fill adResult; when status is "0", a second POST signed over adid, sid and
 * updatetime stores the response body in adResult.data, which startBanner loads. notifyResult
 * reports the outcome once, and the static localIp and location strings are shared by all
 * instances.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.controller.location.MogoLocationManager;
import com.altedex.bubble.encryption.MD5;
import com.altedex.bubble.encryption.SHA1;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.AXdXMXoXrXe;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleLog;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.GetUserInfo;
import com.altedex.bubble.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AnMobAPIAdapter extends BubbleAdapter {

	// 这里请填写api key密匙
	String appKey = "YOUR_API_KEY";
	// 此变量为保存广告返回值的容器
	AXdXMXoXrXe adResult;
	/**
	 * Target of the next sendRequest call: the base endpoint for the first POST, and that endpoint
	 * plus "body" for the second.
	 */
	String requestUrl = "";
	/**
	 * Cached once non-empty; an empty result from getLocalIp is looked up again on the next
	 * request.
	 */
	static String localIp;
	/**
	 * JSON text of the device location, built on the first request and reused by every later one.
	 */
	static String location;
	private double adWidth, adHeight;
	private WebView webView;
	Activity activity;
	// 保存host app传进来的BubbleConfigInterface对象实例
	BubbleConfigInterface configInterface;
	// 保存配置对象
	BubbleConfigCenter configCenter;
	AnMobAdSize adSize;
	AnMobAdView adView;
	double density;

	// 构造函数
	public AnMobAPIAdapter(BubbleConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		BubbleLog.v("AdsMOGO SDK", "start Anmob API Adapter");
	}

	private static String encodeUrl(String str) {

		String encodeUrl;
		try {
			encodeUrl = URLEncoder.encode(str, "utf-8");

		} catch (UnsupportedEncodingException e) {

			encodeUrl = str;
		}
		return encodeUrl;
	}

	/**
	 * Concatenates adid, sid and updatetime, using an empty string for a missing value, and hashes
	 * the result with SHA1; for example "a1", "s2" and "100" give SHA1("a1s2100"). Returns null if
	 * hashing throws.
	 */
	private static String computeSign(HashMap<String, String> params) {

		String adid = params.get("adid") == null ? "" : params.get("adid");
		String sid = params.get("sid") == null ? "" : params.get("sid");
		String updatetime = params.get("updatetime") == null ? "" : params
				.get("updatetime");

		StringBuffer stringBuffer;
		String handStr = null;
		try {

			stringBuffer = new StringBuffer().append(adid);
			stringBuffer.append(sid).append(updatetime);
			handStr = SHA1.SHA(stringBuffer.toString());

		} catch (Exception e) {

			e.printStackTrace();
		}
		return handStr;
	}

	// 先请求广告信息，成功后再请求广告内容
	static void requestAd(AnMobAPIAdapter adapter, String key) {
		Activity activity = adapter.activity;
		try {
			if (activity != null) {
				String url = String.format("http://sapi.%s%s.com/libra-node-ads-frontend/union/webapi/get", "sui",
						"zong");
				// The sandbox endpoint replaces the live one when the ration's testmodel flag is
				// set.
				if (adapter.getRation().testmodel) {
					url = String.format("http://sandbox.sapi.%s%s.com/libra-node-ads-frontend/union/webapi/get", "sui",
							"zong");
				}
				if (TextUtils.isEmpty(localIp)) {
					localIp = getLocalIp();
				}
				// Supplies the aw and ah strings for the requested 320-wide slot.
				adapter.adSize = new AnMobAdSize(adapter, 320);
				HashMap<String, String> params = new HashMap<String, String>();
				// Values are stored URL-encoded, so signParams hashes the encoded forms, not the
				// raw ones.
				params.put("appkey", encodeUrl(key));
				params.put("uuid", encodeUrl(GetUserInfo.getDeviceID(adapter.activity)));
				params.put("client", "android");
				params.put("ip", encodeUrl(localIp));
				params.put("os_ver", encodeUrl(Build.VERSION.RELEASE));
				params.put("density", "" + adapter.density);
				int[] widthAndHeight = BubbleScreenCalc.getWidthAndHeight(adapter.activity);
				params.put("aw", adapter.adSize.getWidth());
				params.put("ah", adapter.adSize.getHeight());
				// A screen size with fewer than two entries still sends pw and ph, as empty
				// strings, and they are still signed.
				if (widthAndHeight.length >= 2) {
					params.put("pw", "" + widthAndHeight[0]);
					params.put("ph", "" + widthAndHeight[1]);
				} else {
					params.put("pw", "");
					params.put("ph", "");
				}
				params.put("sdk_ver", encodeUrl("MONGO_1.5.4"));
				// net is "1" only when GetUserInfo.getNetworkType returns "2", and "0" otherwise.
				params.put("net", GetUserInfo.getNetworkType(adapter.activity).equals("2") ? "1" : "0");
				// pcheck is computed here, so only the twelve fields added above are covered by
				// the signature.
				String pcheck = encodeUrl(signParams(params));
				params.put("pcheck", pcheck);
				// icheck is the MD5 of the encoded pcheck followed by appKey.
				params.put("icheck", encodeUrl(MD5.MD5Encode(pcheck + adapter.appKey)));
				// Fields added from here on are sent but are not part of pcheck.
				params.put("device", encodeUrl(Build.MODEL));
				params.put("imei", encodeUrl(GetUserInfo.getImei(adapter.activity)));
				// An IMSI shorter than five characters throws here, and the outer catch turns that
				// into a failure.
				params.put("operator", encodeUrl(GetUserInfo.getImsi(adapter.activity).substring(0, 5)));
				params.put("Mac", encodeUrl(GetUserInfo.getIDByMAC(adapter.activity)));
				// Expected as "lat,lon"; for example "31.2,121.5" sends lat 31.2 and lon 121.5,
				// while a value without a comma sends neither.
				String latitudeAndlongitude = adapter.configCenter.getLatitudeAndlongitude();
				if (!TextUtils.isEmpty(latitudeAndlongitude)) {
					String[] parts = latitudeAndlongitude.split(",");
					if (parts.length > 1) {
						params.put("lon", parts[1]);
						params.put("lat", parts[0]);
					}
				}
				try {
					// Built only while the static cache is empty; a failure is logged and the
					// request goes on without a location.
					if (TextUtils.isEmpty(location)) {
						Location mogoLocation = adapter.configCenter.getMogoLocation();
						MogoLocationManager locationManager = new MogoLocationManager(adapter.activity);
						// The configured location replaces the manager's own data only when both
						// its latitude and longitude are above zero.
						if (mogoLocation != null && mogoLocation != null && mogoLocation.getLatitude() > 0.0
								&& mogoLocation.getLongitude() > 0.0) {
							locationManager.getLocationData().location = mogoLocation;
						}
						location = locationManager.getLocationData().toJson().toString();
						locationManager.release();
					}
				} catch (Exception e) {
					BubbleLog.e("AdsMOGO SDK", "anmob MogoLocationManager err:" + e);
				}
				if (!TextUtils.isEmpty(location)) {
					BubbleLog.v("AdsMOGO SDK", "anmob locationStr:" + location);
					params.put("location", location);
				}
				// HashMap iteration order is unspecified, so the form fields go out in no fixed
				// order; the server gets them by name.
				Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
				ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					pairs.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
				}
				adapter.requestUrl = url;
				// sendRequest runs synchronously on the calling thread and leaves its verdict in
				// adResult.status before the check below.
				adapter.sendRequest(pairs, "request");
				BubbleLog.d("AdsMOGO SDK", "anmob reauest status is " + adapter.adResult.status);
				// Any status other than "0", including the "1" that sendRequest sets on HTTP or
				// network errors, ends the request as a failure.
				if (!adapter.adResult.status.equals("0")) {
					BubbleLog.d("AdsMOGO SDK", "Anmob Fail : request status not is 0");
					adapter.notifyResult(false, null);
				} else {
					HashMap<String, String> bodyParams = new HashMap<String, String>();
					bodyParams.put("adid", adapter.adResult.adid);
					bodyParams.put("sid", adapter.adResult.sid);
					bodyParams.put("updatetime", adapter.adResult.updateTime);
					// The body request is signed the same way, with a fresh pcheck over adid, sid
					// and updatetime and an icheck of MD5(pcheck + appKey).
					String bodyPcheck = computeSign(bodyParams);
					String bodyIcheck = MD5.MD5Encode(bodyPcheck + adapter.appKey);
					bodyParams.put("pcheck", bodyPcheck);
					bodyParams.put("icheck", bodyIcheck);
					ArrayList<BasicNameValuePair> bodyPairs = new ArrayList<BasicNameValuePair>();
					for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
						bodyPairs.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
					}
					// The status of the body POST is not checked here; its body is simply stored
					// in adResult.data.
					adapter.requestUrl = url + "body";
					adapter.sendRequest(bodyPairs, "getbody");
				}
			}
		} catch (Exception e) {
			// Any exception while building or sending either request reports failure.
			adapter.notifyResult(false, null);
		}
	}

	static void notifySuccess(AnMobAPIAdapter adapter, boolean flag, ViewGroup adsView) {
		adapter.notifyResult(true, adsView);
	}

	// 此方法用来为安沐获取广告对象广告数据
	private void sendRequest(ArrayList<BasicNameValuePair> pairs, String way) {

		try {
			// Connection and read timeouts are 5 seconds each, so both POSTs fit inside the
			// 13-second timer set in handle.
			HttpParams httpParams = new BasicHttpParams();
			// 设置超时时间
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpClient httpClient = new DefaultHttpClient(
					httpParams);
			HttpPost httpPost = new HttpPost(requestUrl);
			httpPost.setHeader("Content-type",
					"application/x-www-form-urlencoded");
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			// 发送Post请求
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == status) {

				// way picks the parsing: "request" reads response headers into adResult, and
				// "getbody" keeps the response body.
				if (way.equals("request")) {
					// 得到返回头部status判断是否为0，如果是0，获得下载广告图片所需的字段
					Header[] statHeader = httpResponse.getHeaders("status");
					if (statHeader != null && statHeader.length > 0) {

						adResult.status = statHeader[0].getValue();
						if (adResult.status.equals("0")) {
							// Header names are matched exactly and case-sensitively; any header
							// not listed is ignored.
							for (Header header : httpResponse.getAllHeaders()) {

								if (header.getName().equals("Adid")) {

									adResult.adid = header.getValue();

								} else if (header.getName()
										.equals("Updatetime")) {

									adResult.updateTime = header.getValue();
								} else if (header.getName().equals("Width")) {
									adResult.awidth = header.getValue();
								} else if (header.getName().equals("Height")) {

									adResult.aheight = header.getValue();
								} else if (header.getName().equals("Refresh")) {

									adResult.refreshTime = header.getValue();
								} else if (header.getName().equals("Price_type")) {

									adResult.priceType = header.getValue();
								} else if (header.getName().equals("Price")) {

									adResult.price = header.getValue();
								} else if (header.getName().equals("Sid")) {

									adResult.sid = header.getValue();
								}
							}

						} else {

							// On a non-zero status only the Msg header is read, for logging.
							Header[] msg = httpResponse.getHeaders("Msg");
							if (msg != null && msg.length > 0) {

								adResult.msg = msg[0].getValue();
							}
							BubbleLog.w("AdsMOGO SDK",
									"anmob status != 0 msg->" + adResult.msg);
						}

					} else {
						// 如果未返回status头部，则返回status值为1
						BubbleLog.e("AdsMOGO SDK", "retunt not status ");
						// A 200 response without a status header is treated as the failure status
						// "1".
						adResult.status = "1";
					}

				} else if (way.equals("getbody")) {
					// 获得body里data值用于加载广告
					adResult.data = EntityUtils.toString(httpResponse
							.getEntity());
				}

			} else {

				BubbleLog.e("AdsMOGO SDK", "response Code is " + status);
				// A non-200 response marks failure for either way of request.
				adResult.status = "1";
			}
			httpClient.getConnectionManager().shutdown();

		} catch (Exception e) {
			BubbleLog.e("AdsMOGO SDK", "response err :" + e);
			// 由于网络超时等问题返回异常，则返回status值为1
			adResult.status = "1";
		}
	}

	private void notifyResult(boolean flag, ViewGroup adsView) {
		shoutdownTimer();

		if (activity != null) {

			try {

				// The size comes from the Width and Height header strings; if either is null or
				// not a number, the catch below uses a 48 by 320 default.
				adHeight = BubbleScreenCalc.convertToScreenPixels(
						Integer.parseInt(adResult.aheight), density);
				adWidth = BubbleScreenCalc.convertToScreenPixels(
						Integer.parseInt(adResult.awidth), density);

			} catch (Exception e) {

				// The default also applies when adResult is still null, as on handle's
				// unsupported-type branch, because that exception lands in the same catch.
				adHeight = BubbleScreenCalc.convertToScreenPixels(48, density);
				adWidth = BubbleScreenCalc.convertToScreenPixels(320, density);
			}

			// The size is computed before this check, so the fields update even when nothing is
			// reported.
			if (activity.isFinishing() || adsMogoCoreListener == null) {
				return;
			}
			if (!flag) {

				adsMogoCoreListener.requestAdFail(adsView);

			} else {
				// The adapter type is sent as the fixed value 39 rather than read from the ration.
				adsMogoCoreListener.requestAdSuccess(adsView,
						39, (int) adWidth, (int) adHeight);
			}
			// Dropping the listener makes the first reported result the only one.
			adsMogoCoreListener = null;
		}
	}

	final void countClick() {
		BubbleCore adsMogoCore = adsMogoCoreReference.get();
		if (adsMogoCore != null) {
			adsMogoCore.countClick(getRation());
		}
	}

	// 此方法用来获得本机第一个非回环地址的ip
	static String getLocalIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface nInterface = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = nInterface
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {

					InetAddress inetAddress = enumIpAddr.nextElement();

					// Returns the first address that is not loopback, over all interfaces and in
					// enumeration order, which may be an IPv6 or link-local address.
					if (!inetAddress.isLoopbackAddress()) {

						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {

			BubbleLog.e("Error", ex.toString());
		}
		// Reached when no such address exists or the interfaces can't be listed.
		return "";
	}

	// 此方法按照安沐的规则生成出到安沐服务服务器的参数pcheck的值，并返回
	static String signParams(HashMap<String, String> params) {
		String appid = params.get("appkey");
		String uuid = params.get("uuid");
		String client = params.get("client");
		String ip = params.get("ip");
		String osver = params.get("os_ver");
		String density = params.get("density");
		String aw = params.get("aw");
		String ah = params.get("ah");
		String pw = params.get("pw");
		String ph = params.get("ph");
		String sdkver = params.get("sdk_ver");
		String net = params.get("net");
		// The order of the fields is part of the signature; a missing value is appended by
		// StringBuffer as the text "null".
		StringBuffer stringBuffer = new StringBuffer().append(appid)
				.append(uuid).append(client).append(ip).append(osver)
				.append(density).append(aw).append(ah).append(pw).append(ph)
				.append(sdkver).append(net);
		try {
			return SHA1.SHA(stringBuffer.toString());
		} catch (Exception e) {
			// A null pcheck is then passed to encodeUrl and into the icheck hash.
			return null;
		}
	}

	@Override
	public void requestTimeOut() {

		BubbleLog.e("AdsMOGO SDK", "anmob SDK time out");
		// The timer has fired, so the request is reported as failed with whatever WebView exists,
		// possibly null.
		notifyResult(false, webView);
	}

	@Override
	public void onPageComplete() {
		countClick();
	}

	@Override
	public void clearCache() {
		// Destroys the ad view and drops the WebView reference, so that a later startBanner builds
		// new ones.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		if (webView != null) {
			webView = null;
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {

		BubbleLog.d("AdsMOGO SDK", "AnmobAD Finished");
		// Without a listener, any result that arrives later is silently dropped.
		adsMogoCoreListener = null;
	}

	@Override
	public void handle() {

		BubbleLog.i("AdsMOGO SDK", "Anmob handle");

		// Each missing dependency ends the call silently, before the timer starts.
		configInterface = adsMogoConfigInterfaceReference
				.get();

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

		// Only ad type 2 is served; other types are reported as failures at once.
		if (configCenter.getAdType() != 2) {
			BubbleLog.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false, null);
			return;
		}

		// Gives the two POSTs, with their 5-second timeouts, and page loading 13 seconds before
		// requestTimeOut fires.
		startTimer(13000);
		// A fresh container each time, so values from an earlier request can't leak into this one.
		adResult = new AXdXMXoXrXe();
		density = BubbleScreenCalc.getDensity(activity);
		// A true return from schedule is taken as a failure and reported at once.
		if (adsMogoScheduler.schedule(new AnMobRequestTask(this,
				getRation()), 0L, TimeUnit.SECONDS)) {
			notifyResult(false, null);
		}

	}

	// 显示横幅广告
	public final void startBanner() {

		if (activity != null) {

			BubbleLog.d("AdsMOGO SDK", "Serving AnmobAD type: banner");
			// WebView and AnMobAdView are built here, so this must run on the UI thread after the
			// body POST has filled adResult.data.
			webView = new WebView(activity);
			// The HTML in adResult.data is loaded with the getbody endpoint as its base URL, so
			// relative references in it resolve against that host.
			adView = new AnMobAdView(this, activity, webView);
			// 设置滚动条样式为覆盖在内容区域外侧
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			// 设置WebViewClient子类，用于处理html的click事件等
			webView.setWebViewClient(new AnMobWebViewClient(this));
			// 设置支持js
			webView.getSettings().setJavaScriptEnabled(true);
			// 加载安沐服务返回的广告数组里的data变量
			webView.loadDataWithBaseURL(String.format("http://sapi.%s%s.com/libra-node-ads-frontend/union/webapi/getbody", "sui","zong"),
					adResult.data, "text/html", "UTF-8", null);
		}
	}

}
