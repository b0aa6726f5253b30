/*
 * Supplies the request plumbing shared by Renren adapters. buildRequestParams packs device,
 * screen, network, location and ad-zone data into JSON, encrypts it with DES-CBC and
 * Base64-encodes it. fetchAd posts that as form field "data" to AD_URL, and postForm
 * Base64-decodes and decrypts the reply with the same key and iv. The subclass's handle() must set
 * activity, configCenter, density and userAgent before fetchAd runs, because buildRequestParams
 * reads them directly. Helper methods reduce network and SIM state to small numeric codes.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleLog;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.GetUserInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 人人父类实现
 * 
 * 
 */
public class RenrenSuperAdapter extends BubbleAdapter {
	/**
	 * Set by buildRequestParams in orientation-adjusted order; they keep earlier values if the
	 * size array has fewer than two entries.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Fixed 8-byte initialization vector shared by encrypt and decrypt; DES-CBC needs exactly one
	 * 8-byte block, and both directions must use the same bytes.
	 */
	private byte[] iv = new byte[] { (byte) 0xB9, (byte) 0xAB, (byte) 0xD8,
			(byte) 0x42, (byte) 0x66, (byte) 0x45, (byte) 0xF3, (byte) 0x13 };
	protected Activity activity;
	protected double density;
	protected BubbleConfigInterface configInterface;
	protected BubbleConfigCenter configCenter;
	/**
	 * Set by fetchAd from the reply's html field and read by the interstitial subclass when it
	 * shows the ad.
	 */
	protected String htmlContent;
	protected String userAgent;
	/** The outside server's ad URL (not given by the server's code; see README). */
	static final String AD_URL = "http://renren.example.test/ad";

	public RenrenSuperAdapter(BubbleConfigInterface i, Ration ration) {
		super(i, ration);

	}

	/**
	 * Reads the ro.serialno property through the hidden SystemProperties.get(key, default) via
	 * reflection, giving "unknown" when the property is absent and an empty string when reflection
	 * fails.
	 */
	private static String getDeviceSerial() {
		String result = "";
		try {
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method getDefaultSerial = clz.getMethod("get", String.class,
					String.class);

			result = (String) getDefaultSerial.invoke(clz, "ro.serialno",
					"unknown");
		} catch (Exception e) {

		}
		return result;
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

	}

	/**
	 * Returns the input unchanged if encoding throws UnsupportedEncodingException.
	 */
	private static String urlEncode(String userAgent) {
		try {
			userAgent = URLEncoder.encode(userAgent, "utf-8");
		} catch (UnsupportedEncodingException e) {

		}
		return userAgent;
	}

	protected final String getUserAgent(Context context) {
		WebView webView = new WebView(context);

		String userAgentString = webView.getSettings().getUserAgentString();
		webView.destroy();
		// The user agent is stored URL-encoded, so the "ua" request field carries the encoded
		// form.
		userAgentString = urlEncode(userAgentString);

		return userAgentString;
	}

	protected final String buildRequestParams(String pid, String adzoneid) {
		String landscape;
		// landscape is the string "1" or "0"; below it also decides which screen dimension counts
		// as width.
		if (BubbleScreenCalc.getScreenIsHorizontal(activity)) {
			landscape = "1";
		} else {
			landscape = "0";
		}
		String longtitude = "0", latitude = "0";
		// The stored value is read as "latitude,longitude": for "31.2,121.5" latitude is "31.2"
		// and longitude "121.5". A value without a comma leaves both at "0".
		String longLat = configCenter.getLatitudeAndlongitude();
		if (!TextUtils.isEmpty(longLat)) {
			String[] myTextarray = longLat.split(",");
			if (myTextarray.length > 1) {
				longtitude = myTextarray[1];
				latitude = myTextarray[0];

			}
		}

		// Entries 0 and 1 are swapped in landscape, so for {720, 1280} a landscape screen reports
		// width 1280 and height 720.
		int[] widthAndHeight = BubbleScreenCalc.getWidthAndHeight(activity);
		if (widthAndHeight.length > 1) {
			if (landscape.equals("1")) {
				screenWidth = widthAndHeight[1];
				screenHeight = widthAndHeight[0];
			} else {
				screenWidth = widthAndHeight[0];
				screenHeight = widthAndHeight[1];
			}
		}
		String params = null;
		try {
			JSONObject jsonObject = new JSONObject();

			// uniqid and deviceid both carry the IMEI.
			jsonObject.put("mac", GetUserInfo.getIDByMAC(activity));
			jsonObject.put("uniqid", GetUserInfo.getImei(activity));
			jsonObject.put("sn", getDeviceSerial());
			jsonObject.put("deviceid", GetUserInfo.getImei(activity));
			jsonObject.put("androidid", GetUserInfo.getAndroidId(activity));
			jsonObject.put("model", android.os.Build.MODEL);
			jsonObject.put("brand", android.os.Build.BRAND);
			jsonObject.put("osVersion", "Android "
					+ android.os.Build.VERSION.RELEASE);
			jsonObject.put("width", screenWidth);
			jsonObject.put("height", screenHeight);
			BubbleLog.d("AdsMOGO SDK", "density:" + density);
			jsonObject.put("screen_scale",  density);
			jsonObject.put("landscape", landscape);

			// access_type is a string code and mobile_operator an integer, both produced by the
			// helpers below.
			jsonObject.put("access_type", getNetworkType(activity));
			jsonObject
					.put("mobile_operator", getMobileOperatorCode(activity));
			jsonObject.put("appVersion", "mogo1.5.0");
			jsonObject.put("longtitude", longtitude);
			jsonObject.put("latitude", latitude);
			// The millisecond timestamp makes each payload different even when the device data is
			// the same.
			jsonObject.put("t", System.currentTimeMillis());

			jsonObject.put("publisherid", pid);
			jsonObject.put("adzoneid", adzoneid);
			jsonObject.put("ua", userAgent);

			byte[] jsonBytes = jsonObject.toString().getBytes();
			// This key literal matches the one postForm uses to decrypt replies; DESKeySpec uses
			// its first 8 bytes and throws if fewer are given.
			byte[] key = "YOUR_KEY".getBytes();

			byte[] secretBytes = encrypt(jsonBytes, key);

			// NO_WRAP keeps the Base64 text on one line for the form field; any exception,
			// including a null from encrypt, makes the method return null.
			params = Base64.encodeToString(secretBytes, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			BubbleLog.d("AdsMOGO SDK", "renren api getRequestParams e:"
					+ e.getMessage());
		}
		return params;
	}

	/**
	 * DES in CBC mode with PKCS5 padding always adds padding, so output is the input length
	 * rounded up to the next multiple of 8 plus a full block when already aligned: 20 bytes give
	 * 24, 16 give 24. Null input or any failure returns null.
	 */
	private byte[] encrypt(byte[] source, byte[] key) {
		if (source == null || key == null) {
			return null;
		}
		byte[] data = null;
		try {
			DESKeySpec desKeySpec = new DESKeySpec(key);
			SecretKey secretKey = SecretKeyFactory.getInstance("DES")
					.generateSecret(desKeySpec);
			IvParameterSpec iv = new IvParameterSpec(this.iv);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
			data = cipher.doFinal(source);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Mirrors encrypt with the same key derivation and iv; it returns null on null input, a wrong
	 * key or bad padding.
	 */
	private byte[] decrypt(byte[] src, byte[] key) {
		if (src == null || key == null) {
			return null;
		}
		byte[] result = null;
		try {
			DESKeySpec dks = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			IvParameterSpec iv = new IvParameterSpec(this.iv);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
			result = cipher.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 2 2G
	 * <p>
	 * 3 3G
	 * <p>
	 * 1 WIFI
	 * <p>
	 * 4 其他
	 */
	private static String getNetworkType(Context context) {

		// The default "4" (other) also covers a null connectivity service, no active network and
		// any exception.
		String networkType = "4";

		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();

			if (info != null) {
				// The type name is compared case-insensitively with "mobile" and "wifi"; mobile
				// subtypes are then sorted into 2G or 3G codes.
				networkType = info.getTypeName();

				if (networkType.equalsIgnoreCase("mobile")) {
					switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_IDEN:

						networkType = "2";
						break;

					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_UMTS:

						networkType = "3";
						break;

					case TelephonyManager.NETWORK_TYPE_LTE:
						// LTE is reported with the 3G code, as there is no separate code above 3.
						networkType = "3";

						break;

					default:

						networkType = "4";
						break;
					}
				} else if (networkType.equalsIgnoreCase("wifi")) {
					networkType = "1";
				} else {
					networkType = "4";
				}
			}
		} catch (Exception e) {

		}

		return networkType;
	}

	private static int getMobileOperatorCode(Context context) {
		int result = 4;

		try {
			// The IMSI starts with the mobile country and network code: prefixes 46000 and 46002
			// give 1, 46001 gives 2, 46003 gives 3. Any other prefix, a null IMSI (through the
			// caught exception) or another failure gives 4.
			String imsi = GetUserInfo.getImsi(context);

			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				result = 1;
			} else if (imsi.startsWith("46001")) {
				result = 2;
			} else if (imsi.startsWith("46003")) {
				result = 3;
			} else {
				result = 4;
			}
		} catch (Exception e) {
			result = 4;
		}

		return result;
	}

	/**
	 * POSTs the request (form field "data") to AD_URL. The decrypted answer is {"html":..., "width":..., "height":...}
	 * (size in dp); its html is kept in htmlContent. Throws when there is no ad.
	 */
	final JSONObject fetchAd(String pid, String adzoneid) throws Exception {
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("data", buildRequestParams(pid, adzoneid)));
		// A null or non-JSON reply, or one without an html field, makes this throw, which the
		// caller treats as no ad.
		JSONObject ad = new JSONObject(postForm(AD_URL, form));
		htmlContent = ad.getString("html");
		return ad;
	}

	/** A link of the ad: shown in BubbleWebView, which counts the click through onPageComplete(). */
	final void openLink(String url) {
		// Uses the activity stored by handle(), so it must not run before handle() has set it.
		MobFoxWebViewClient.openLink(this, activity, url, true);
	}

	protected final String postForm(String url, ArrayList<NameValuePair> form) {
		String respStr = null;
		HttpParams httpParams = new BasicHttpParams();
		// TIMEOUT_TIME limits both connecting and waiting for data; a new client is built for
		// every call.
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpPost post = new HttpPost(url);

		try {
			UrlEncodedFormEntity form1 = new UrlEncodedFormEntity(form, "UTF-8");
			post.setEntity(form1);

			HttpResponse resp = client.execute(post);
			// Only status 200 with a non-empty body is decoded. Any other status, an empty body, a
			// failed decryption (new String on null throws) or any exception leaves the result
			// null.
			if (resp.getStatusLine().getStatusCode() == 200) {
				String encodedString = EntityUtils.toString(resp.getEntity());

				if (!TextUtils.isEmpty(encodedString)) {
					byte[] base64Bytes = Base64.decode(encodedString, Base64.DEFAULT);

					byte[] key = "YOUR_KEY".getBytes();
					byte[] respBytes = decrypt(base64Bytes, key);
					// new String uses the platform default charset.
					respStr = new String(respBytes);
				}
			} else {
				BubbleLog.e("AdsMOGO SDK", "renren api StatusCode :"
						+ resp.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			BubbleLog.e("AdsMOGO SDK", "renren api  err:" + e);
		}
		// The catch does not rethrow, so shutdown runs on both success and failure.
		client.getConnectionManager().shutdown();
		return respStr;
	}
}
