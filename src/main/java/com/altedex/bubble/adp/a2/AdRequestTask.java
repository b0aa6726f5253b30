/*
 * Builds a banner request URL from device, network and app values, fetches the answer and parses
 * it, then turns the parsed ad into a small link page. The fetch and the parse run on the calling
 * thread. Only createBannerWebView is posted to the config interface's handler, because views are
 * built on the main thread. The parse result is read back from adapter.apiAd, so a null there
 * means no page is made.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.model.obj.AxPxIxAxD;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.GetUserInfo;
import com.altedex.bubble.util.L;

import java.net.URLEncoder;

/** APIAdapter's request: GET of its ad URL, the answer parsed and made into the banner page on the main thread. */
class AdRequestTask implements Runnable {
	private final APIAdapter adapter;

	AdRequestTask(APIAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		Activity activity = adapter.activity;
		int[] screen = BubbleScreenCalc.getWidthAndHeight(activity);
		// The size is always sent as 320 by 50, while screen[0] and screen[1] carry the real
		// screen width and height. Every free-text value goes through encode. The arguments must
		// stay in the order of bannerUrlFormat's placeholders.
		String url = String.format(APIAdapter.bannerUrlFormat, encode(adapter.configCenter.getAppid()), "320", "50",
				encode(GetUserInfo.getImei(activity)), encode(GetUserInfo.getIDByMAC(activity)), encode(adapter.sdkVersion),
				encode(GetUserInfo.getImsi(activity)), GetUserInfo.getNetworkType(activity),
				encode(GetUserInfo.getMccInfo(activity) + GetUserInfo.getMncInfo(activity)), encode(Build.MANUFACTURER),
				encode(Build.MODEL), encode(Build.VERSION.RELEASE), "" + screen[0], "" + screen[1],
				encode(GetUserInfo.getLanguageCountry()), encode(APIAdapter.userAgent), GetUserInfo.getCell(activity),
				GetUserInfo.getLac(activity), GetUserInfo.IsCanUseSdCard() ? "1" : "0",
				"" + BubbleScreenCalc.getDensity(activity), encode(GetUserInfo.getPackageName(activity)),
				encode(GetUserInfo.getApplicationName(activity)), encode(GetUserInfo.getAndroidId(activity)));
		adapter.parseAd(new BubbleNetWorkHelper(BubbleAdapter.TIMEOUT_TIME).getContentByGetType(url));
		// A null apiAd ends the task quietly. No result is reported from here.
		AxPxIxAxD ad = adapter.apiAd;
		if (ad == null) {
			return;
		}
		// The link falls back to the ad's apk when its link URL is empty. htmlEncode keeps a quote
		// inside the link from closing the href attribute early.
		String link = TextUtils.htmlEncode(TextUtils.isEmpty(ad.getLink_Url()) ? ad.getApk() : ad.getLink_Url());
		// An image filling the anchor is used when the ad has one. Otherwise the escaped text
		// becomes the link body.
		final String html = "<html><body style='margin:0;padding:0'><a href='" + link + "'>"
				+ (TextUtils.isEmpty(ad.getImg()) ? TextUtils.htmlEncode(ad.getText())
						: "<img src='" + TextUtils.htmlEncode(ad.getImg()) + "' width='100%' height='100%'/>")
				+ "</a></body></html>";
		L.d("AdsMOGO SDK", "API ad: " + ad.id);
		adapter.configInterface.getHandler().post(new Runnable() {
			public void run() {
				adapter.createBannerWebView(html);
			}
		});
	}

	/**
	 * URL-encodes as UTF-8, with null treated as empty; for example "a b" becomes "a+b". Any
	 * failure sends the value as empty rather than stopping the request.
	 */
	static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
