/*
 * Fetches a custom ad over HTTP, turns the returned data into HTML or stored splash data, shows it
 * in a WebView, and routes clicks to a browser, an app launch, a media player or a download.
 * handle() is the entry point. It takes the activity and config center from weak references,
 * starts a timeout, posts a splash view for splash ads, and then starts FetchAdRunnable on a new
 * thread. showCustomAd builds HTML by ad type and custom.type and posts LoadHtmlRunnable to the UI
 * handler; loadHtml creates the WebView and its touch listener. notifyAdResult reports one result
 * and then drops the listener. The fields custom, webView, activity, configCenter,
 * adWidth/adHeight and the overlay views are shared between these steps, so handle must run before
 * any other method reads activity or configCenter.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.altedex.bubble.av.BubbleAdWebView;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.av.ShowInfoDialog;
import com.altedex.bubble.av.SplashAdView;
import com.altedex.bubble.controller.BrowserAdapterCache;
import com.altedex.bubble.controller.AdapterCache;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.controller.service.CountService;
import com.altedex.bubble.encryption.EtmobBase64;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.itl.BubbleInterstitialCore;
import com.altedex.bubble.model.obj.CustomAdData;
import com.altedex.bubble.model.obj.Extra;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.mriad.view.BubbleRMWebView;
import com.altedex.bubble.splash.BubbleSplashCore;
import com.altedex.bubble.util.BubbleRequestDomain;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.BubbleUtil;
import com.altedex.bubble.util.BubbleUtilTool;
import com.altedex.bubble.util.GetUserInfo;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.RepeatCheck;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Holds the per-request state for one custom ad: the parsed ad data, the view showing it, and the
 * two-click overlay that sits over banner ads when custom.isCc is set.
 */
public class PublicCustomAdapter extends PublicCustomSuperAdapter {
	/**
	 * Custom Ad data
	 * 广告数据
	 */
	public CustomAdData custom;

	/**
	 * webView , if ad type is html image or real media, then it is a web view, storage img data or html data;
	 * webView, 如果是html img 或者真实媒体，那么这个是一个webview，展示图片或html信息
	 */
	public WebView webView;
	/**
	 * screen density
	 * 屏幕分辨率
	 */
	double density;
	/**
	 * Application Activity
	 * 上下文
	 **/
	Activity activity;
	/**
	 * Set in handle() from the weak reference; stays null if handle returns early, so later
	 * methods rely on handle having succeeded.
	 */
	BubbleConfigInterface configInterface;
	/**
	 * Taken from configInterface in handle(); its ad type (2 banner, 16 custom size, 32 splash)
	 * drives almost every branch below.
	 */
	BubbleConfigCenter configCenter;
	/**
	 * Created only for ad type 32 in handle(), before the ad data is fetched.
	 */
	SplashAdView splashView;
	/**
	 * 广告宽高，根据广告类型进行设置，非设置值
	 */
	double adWidth, adHeight;
	/**
	 * 容器布局
	 */
	RelativeLayout containerLayout;
	/**
	 * 二次点击时的半透明覆盖层
	 */
	RelativeLayout overlayLayout;
	/**
	 * 覆盖层上展示按钮图片的 webview
	 */
	WebView imageWebView;
	/**
	 * 二次点击计数是否已经发送
	 **/
	boolean jsCountStarted = false;
	/**
	 * 覆盖层按钮显示动画
	 */
	TranslateAnimation showAnimation;
	/**
	 * 覆盖层按钮隐藏动画
	 */
	TranslateAnimation hideAnimation;
	/**
	 * 屏幕方向
	 */
	String screenOrientation;
	/**
	 * 点击计数路径格式
	 */
	String clickPathFormat = "/pclk/%s/%s/%s/%s?cp=%s";


	/**
	 * Only stores the interface and ration through the superclass; activity, density and config
	 * are gathered later in handle(), not here.
	 */
	public PublicCustomAdapter(BubbleConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		L.v("AdsMOGO SDK", "start public custom Api Adapter ");
	}

	/**
	 * 当 custom.al == 1 时启动 CountService，对 custom.pn 包名进行时长管控
	 *
	 * @param type
	 */
	void startCountService(int type) {
		// Runs only when custom.al is 1 and the ration type is neither 45 nor 9; custom must
		// already be set, or this throws.
		if (custom.al == 1 && type != 45 && type != 9) {
			L.d("AdsMOGO SDK", "start CountService");
			Intent intent = new Intent(activity, CountService.class);
			intent.putExtra("package_name", custom.pn);
			// The current time is passed as the start point against which the service measures the
			// package.
			intent.putExtra("package_time", System.currentTimeMillis());
			intent.putExtra("appid", configCenter.getAppid());
			intent.putExtra("cid", custom.cid);
			intent.putExtra("uuid", GetUserInfo.getDeviceID(activity));
			intent.putExtra("country", configCenter.getCountryCode());
			intent.putExtra("adtype", "1");
			intent.putExtra("type", "" + getRation().type);
			intent.putExtra("actype", "3");
			intent.putExtra("secondDomain", BubbleRequestDomain
					.getSecondDomain());
			// Uses activity and configCenter, so this must run after handle() has set them.
			activity.startService(intent);
		}
	}

	/**
	 * 在随机选出的三级域名上拼出请求地址
	 *
	 * @param path
	 * @return
	 */
	private static String buildCustomUrl(String path) {
		// nextDouble() is in [0,1), so truncation gives an index from 0 to size-1; with 3 domains
		// a draw of 0.7 gives 2.1, which becomes index 2. An empty domain list makes get(0) throw.
		int random = (int) (new Random().nextDouble() * BubbleRequestDomain.getThirdDomains().size());
		StringBuilder cons = new StringBuilder("http://");
		// The host is "cus." followed by the second domain and the chosen third-domain entry, with
		// no separator added between them, and then the already formatted request path.
		cons.append("cus").append(".").append(BubbleRequestDomain.getSecondDomain()).append(BubbleRequestDomain.getThirdDomains().get(random)).append(path);
		return cons.toString();
	}

	/**
	 * 二次点击：显示或隐藏容器上的覆盖层按钮
	 */
	static void showTwoClickOverlay(PublicCustomAdapter adapter, int x, int y) {
		// containerLayout exists only for two-click banner ads, where notifyAdResult wraps the ad
		// in it; for other ads this method does nothing.
		if (adapter.containerLayout != null) {
			// The overlay and its button are built once and reused; clearCache nulls
			// overlayLayout, so the next call builds them again.
			if (adapter.overlayLayout == null || adapter.containerLayout == null) {
				adapter.overlayLayout = null;
				adapter.overlayLayout = new RelativeLayout(adapter.activity);
				adapter.overlayLayout.setBackgroundColor(Color.parseColor("#80000000"));
				adapter.overlayLayout.setVisibility(View.GONE);
				adapter.imageWebView = null;
				adapter.imageWebView = new WebView(adapter.activity);
				adapter.imageWebView.setBackgroundColor(2);
				InputStream resourceAsStream;
				// Picks the button image: the download button when launchType is 2, otherwise the
				// open-webview button, in the 640 variant when getPngSize() is 3 and the 320
				// variant otherwise. It tries the classpath resource first and falls back to the
				// app assets.
				if (adapter.custom != null && adapter.custom.launchType == 2) {
					if (adapter.configCenter.getPngSize() == 3) {
						resourceAsStream = adapter.getClass()
								.getResourceAsStream("/com/altedex/bubble/assets/tow_click_download_btn_640.gif");
						if (resourceAsStream == null) {
							resourceAsStream = BubbleUtilTool.openAssetStream(adapter.activity, "tow_click_download_btn_640.gif");
						}
					} else {
						resourceAsStream = adapter.getClass()
								.getResourceAsStream("/com/altedex/bubble/assets/tow_click_download_btn_320.gif");
						if (resourceAsStream == null) {
							resourceAsStream = BubbleUtilTool.openAssetStream(adapter.activity, "tow_click_download_btn_320.gif");
						}
					}
				} else if (adapter.configCenter.getPngSize() == 3) {
					resourceAsStream = adapter.getClass()
							.getResourceAsStream("/com/altedex/bubble/assets/tow_click_open_webview_btn_640.gif");
					if (resourceAsStream == null) {
						resourceAsStream = BubbleUtilTool.openAssetStream(adapter.activity, "tow_click_open_webview_btn_640.gif");
					}
				} else {
					resourceAsStream = adapter.getClass()
							.getResourceAsStream("/com/altedex/bubble/assets/tow_click_open_webview_btn_320.gif");
					if (resourceAsStream == null) {
						resourceAsStream = BubbleUtilTool.openAssetStream(adapter.activity, "tow_click_open_webview_btn_320.gif");
					}
				}
				byte[] bytes;
				// Reads the image one byte at a time into memory. If neither source gave a stream,
				// read() throws, the catch sets bytes to null, and the image is encoded from null.
				try {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					while (true) {
						int read = resourceAsStream.read();
						if (read == -1) {
							break;
						}
						stream.write(read);
					}
					stream.flush();
					resourceAsStream.close();
					bytes = stream.toByteArray();
				} catch (Exception e) {
					e.printStackTrace();
					bytes = null;
				}
				// The image is inlined as a base64 data URI sized 100x38, the same size as the
				// button view laid out below, so no network load is needed.
				String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} </style><img width='100' height='38' src=\"data:image/jpeg;base64,"
						+ EtmobBase64.encodeToString(bytes, Base64.DEFAULT) + "\" />";
				adapter.imageWebView.loadDataWithBaseURL(null, html, "text/html", null, null);
				adapter.imageWebView.setFocusable(true);
				// The listener receives the coordinates of the touch that opened the overlay.
				adapter.imageWebView.setOnTouchListener(new OverlayButtonTouchListener(adapter, x, y));
				// The overlay has the ad's pixel size and is centred in the container, so it
				// covers the ad exactly.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) adapter.adWidth, (int) adapter.adHeight);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				adapter.containerLayout.addView(adapter.overlayLayout, params);
				// The 100x38 button size is scaled by screen density and then pinned to the right
				// edge, vertically centred, with a 10 px right margin.
				int buttonWidth = BubbleScreenCalc.convertToScreenPixels(100, adapter.density);
				int buttonHeight = BubbleScreenCalc.convertToScreenPixels(38, adapter.density);
				RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
				buttonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				buttonParams.setMargins(0, 0, 10, 0);
				adapter.overlayLayout.addView(adapter.imageWebView, buttonParams);
			}
			// Each call toggles the overlay: when it is visible the button slides out and
			// OverlayHideListener finishes the hide; otherwise the touch is tracked, the close
			// button is hidden and the button slides in.
			if (adapter.overlayLayout.getVisibility() == View.VISIBLE) {
				if (adapter.hideAnimation == null) {
					// The hide animation moves the button right by the container width plus 30
					// density-scaled units, so it leaves past the right edge. It is built once, so
					// a container width that changes later is not picked up.
					adapter.hideAnimation = new TranslateAnimation(0.0F,
							BubbleScreenCalc.convertToScreenPixels(30, adapter.density) + adapter.containerLayout.getWidth(), 0.0F, 0.0F);
					adapter.hideAnimation.setDuration(200L);
					adapter.hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
					adapter.hideAnimation.setAnimationListener(new OverlayHideListener(adapter, x, y));
				}
				adapter.imageWebView.startAnimation(adapter.hideAnimation);
			} else {
				if (adapter.webView != null) {
					((BubbleAdWebView) adapter.webView).tracker.onTouch(x + "," + y, "", "" + adapter.getRation().type, "2");
				}
				adapter.configInterface.setCloseButtonVisibility(View.GONE);
				adapter.overlayLayout.setVisibility(View.VISIBLE);
				if (adapter.showAnimation == null) {
					// The show animation mirrors the hide: it starts off-screen at the same offset
					// and slides to 0 over 200 ms.
					adapter.showAnimation = new TranslateAnimation(BubbleScreenCalc.convertToScreenPixels(30, adapter.density)
							+ adapter.containerLayout.getWidth(), 0.0F, 0.0F, 0.0F);
					adapter.showAnimation.setDuration(200L);
					adapter.showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
				}
				adapter.imageWebView.startAnimation(adapter.showAnimation);
			}
			// The two-click count thread starts at most once per adapter, and only when JS
			// counting is off; loadHtml sets that flag. The flag is set even if starting the
			// thread throws, so there is no retry.
			if (!adapter.jsCountStarted && !adapter.configCenter.getIsJsCount()) {
				try {
					new TwoClickCountThread(adapter, x, y).start();
				} catch (Exception e) {
				}
				adapter.jsCountStarted = true;
			}
		}
	}

	/**
	 * 根据广告类型生成展示内容；开屏广告则保存数据并下载图片
	 */
	static void showCustomAd(PublicCustomAdapter adapter) {
		// With no configCenter this returns without reporting any result.
		if (adapter.configCenter != null) {
			// Custom-size ads (type 16) take their HTML size from the config width and height and
			// wrap the image in a link, so a tap reaches the page's link handling.
			if (adapter.configCenter.getAdType() == 16) {
				String html;
				switch (adapter.custom.type) {
					case 1:
						L.d("AdsMOGO SDK", "Serving custom type: image");
						if (TextUtils.isEmpty(adapter.custom.imageLink)) {
							L.e("AdsMOGO SDK", "image  imageLink is null");
							adapter.notifyAdResult(false, null);
							return;
						}
						// The img onload and onerror handlers call the object that loadHtml
						// registers under the name javaScriptInterface, so the load outcome comes
						// back from the page.
						html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
								+ String.format("<a href='http://www.abcdefg.com'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" width='%s' height='%s' src='%s'></img></a>",
								adapter.configCenter.getWidth(), adapter.configCenter.getHeight(),
								adapter.custom.imageLink);
						break;
					case 2: {
						L.d("AdsMOGO SDK", "Serving custom type: icon");
						if (TextUtils.isEmpty(adapter.custom.imageLink)) {
							L.e("AdsMOGO SDK", "icon imageLink is null");
							adapter.notifyAdResult(false, null);
							return;
						}
						if (TextUtils.isEmpty(adapter.custom.adText)) {
							L.e("AdsMOGO SDK", "icon adText is null");
							adapter.notifyAdResult(false, null);
							return;
						}
						// Icon ads need the current config's Extra for their colours; any
						// exception while reaching it is treated like a missing Extra and fails
						// the ad.
						Extra extra;
						try {
							extra = adapter.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
						} catch (Exception e) {
							L.e("AdsMOGO SDK", "icon extra is null:" + e);
							adapter.notifyAdResult(false, null);
							return;
						}
						if (extra == null) {
							L.e("AdsMOGO SDK", "icon extra is null");
							adapter.notifyAdResult(false, null);
							return;
						}
						String bgColor = extra.bgColor;
						String textColor = extra.textColor;
						// Both colours must be present. They are stored without '#', which is
						// added here, so a bgColor of "ffffff" becomes "#ffffff".
						if (!TextUtils.isEmpty(textColor) && !TextUtils.isEmpty(bgColor)) {
							html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
									+ String.format("<a href='http://www.abcdefg.com'><div style='width:%spx;height:%spx;background-color:%s'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" style='width:44px;height:44px;float:left;padding-bottom:3; padding-left:3; padding-right:6; padding-top:3;' src='%s'></img> <table width=\"267\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" ><tr height=\"50\"><td height=\"50\"align=\"left\" style=\"color:%s\">%s</td></tr></table></div></a>",
									adapter.configCenter.getWidth(), adapter.configCenter.getHeight(),
									"#" + bgColor, adapter.custom.imageLink, "#" + textColor, adapter.custom.adText);
							break;
						}
						L.e("AdsMOGO SDK", "icon fgColor or bgColor is null");
						adapter.notifyAdResult(false, null);
						return;
					}
					case 6:
						L.d("AdsMOGO SDK", "Serving custom type: html");
						if (TextUtils.isEmpty(adapter.custom.adText)) {
							L.e("AdsMOGO SDK", "html adText is null");
							adapter.notifyAdResult(false, null);
							return;
						}
						// HTML ads are used exactly as the server sent them, with no wrapper or
						// size added.
						html = adapter.custom.adText;
						break;
					case 7:
						L.d("AdsMOGO SDK", "Serving custom type: gif");
						if (TextUtils.isEmpty(adapter.custom.imageLink)) {
							L.e("AdsMOGO SDK", "gif imageLink is null");
							adapter.notifyAdResult(false, null);
							return;
						}
						html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
								+ String.format("<a href='http://www.abcdefg.com'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" width='%s' height='%s' src='%s'></img></a>",
								adapter.configCenter.getWidth(), adapter.configCenter.getHeight(),
								adapter.custom.imageLink);
						break;
					default:
						L.e("AdsMOGO SDK", "Unknown custom type!");
						adapter.notifyAdResult(false, null);
						return;
				}
				if (TextUtils.isEmpty("mogoHtml")) {
					L.e("AdsMOGO SDK", "mogoHtml is null");
					adapter.notifyAdResult(false, null);
				} else {
					// The HTML is posted to the UI handler because loadHtml creates a WebView. If
					// there is no handler, nothing is posted and no result is reported here.
					Handler handler = adapter.configInterface.getHandler();
					if (handler != null) {
						handler.post(new LoadHtmlRunnable(adapter, html));
					}
				}
			} else if (adapter.configCenter.getAdType() == 32) {
				// Splash data is written to preferences named appid + "MOGO" + ration type, the
				// same name that downloadImage writes imgstate to; with appid "a1" and type 27 the
				// name is "a1MOGO27".
				SharedPreferences preferences = adapter.activity.getSharedPreferences(adapter.configCenter.getAppid() + "MOGO"
						+ adapter.getRation().type, Activity.MODE_PRIVATE);
				preferences.edit().putString("adt", adapter.custom.adt).commit();
				preferences.edit().putString("ade", adapter.custom.ade).commit();
				preferences.edit().putString("link", adapter.custom.link).commit();
				preferences.edit().putInt("linkType", adapter.custom.linkType).commit();
				preferences.edit().putString("cid", adapter.custom.cid).commit();
				preferences.edit().putString("nid", adapter.getRation().nid).commit();
				preferences.edit().putInt("type", adapter.getRation().type).commit();
				preferences.edit().putString("appName", adapter.custom.appName).commit();
				preferences.edit().putInt("cw", adapter.custom.cW).commit();
				preferences.edit().putInt("ch", adapter.custom.cH).commit();
				preferences.edit().putString("dr", adapter.screenOrientation).commit();
				preferences.edit().putString("country", adapter.configCenter.getCountryCode()).commit();
				preferences.edit().putString("iurl", adapter.custom.impUrlStrings).commit();
				preferences.edit().putString("curl", adapter.custom.clickUrlStrings).commit();
				// The splash image is downloaded on its own thread because downloadImage does
				// blocking network and file I/O.
				new Thread(new SplashImageRunnable(adapter)).start();
			} else if (adapter.configCenter.getAdType() == 2) {
				String html;
				switch (adapter.custom.type) {
					case 1:
						L.d("AdsMOGO SDK", "Serving custom type: image");
						if (TextUtils.isEmpty(adapter.custom.imageLink)) {
							L.e("AdsMOGO SDK", "image  imageLink is null");
							adapter.notifyAdResult(false, null);
							return;
						}
						html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
								+ String.format("<img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" width='320' height='50' src='%s'></img>",
								adapter.custom.imageLink);
						break;
					case 2: {
						L.d("AdsMOGO SDK", "Serving custom type: icon");
						if (TextUtils.isEmpty(adapter.custom.imageLink)) {
							L.e("AdsMOGO SDK", "icon imageLink is null");
							adapter.notifyAdResult(false, null);
							return;
						}
						if (TextUtils.isEmpty(adapter.custom.adText)) {
							L.e("AdsMOGO SDK", "icon adText is null");
							adapter.notifyAdResult(false, null);
							return;
						}
						Extra extra;
						try {
							extra = adapter.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
						} catch (Exception e) {
							L.e("AdsMOGO SDK", "icon extra is null:" + e);
							adapter.notifyAdResult(false, null);
							return;
						}
						if (extra == null) {
							L.e("AdsMOGO SDK", "icon extra is null");
							adapter.notifyAdResult(false, null);
							return;
						}
						String bgColor = extra.bgColor;
						String textColor = extra.textColor;
						if (!TextUtils.isEmpty(textColor) && !TextUtils.isEmpty(bgColor)) {
							html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
									+ String.format("<div style='width:320px;height:50px;background-color:%s'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" style='width:44px;height:44px;float:left;padding-bottom:3; padding-left:3; padding-right:6; padding-top:3;' src='%s'></img> <table width=\"267\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" ><tr height=\"50\"><td height=\"50\"align=\"left\" style=\"color:%s\">%s</td></tr></table></div>",
									"#" + bgColor, adapter.custom.imageLink, "#" + textColor, adapter.custom.adText);
							break;
						}
						L.e("AdsMOGO SDK", "icon fgColor or bgColor is null");
						adapter.notifyAdResult(false, null);
						return;
					}
					case 6:
						L.d("AdsMOGO SDK", "Serving custom type: html");
						if (TextUtils.isEmpty(adapter.custom.adText)) {
							L.e("AdsMOGO SDK", "html adText is null");
							adapter.notifyAdResult(false, null);
							return;
						}
						html = adapter.custom.adText;
						break;
					case 7:
						L.d("AdsMOGO SDK", "Serving custom type: gif");
						if (TextUtils.isEmpty(adapter.custom.imageLink)) {
							L.e("AdsMOGO SDK", "gif imageLink is null");
							adapter.notifyAdResult(false, null);
							return;
						}
						html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
								+ String.format("<img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" width='320' height='50' src='%s'></img>",
								adapter.custom.imageLink);
						break;
					default:
						L.e("AdsMOGO SDK", "Unknown custom type!");
						adapter.notifyAdResult(false, null);
						return;
				}
				if (TextUtils.isEmpty("mogoHtml")) {
					L.e("AdsMOGO SDK", "mogoHtml is null");
					adapter.notifyAdResult(false, null);
				} else {
					Handler handler = adapter.configInterface.getHandler();
					if (handler != null) {
						handler.post(new LoadHtmlRunnable(adapter, html));
					}
				}
			} else {
				// Any ad type other than 2, 16 or 32 fails at once.
				L.e("AdsMOGO SDK", "nonsupport type");
				adapter.notifyAdResult(false, null);
			}
		}
	}

	/**
	 * 在随机选出的三级域名上拼出点击计数地址
	 */
	static String buildImpressionUrl(PublicCustomAdapter adapter) {
		// Chooses a third domain the same way as buildCustomUrl, but with an "imp." host; the
		// returned string still holds clickPathFormat's five %s placeholders for the caller to
		// fill.
		int random = (int) (new Random().nextDouble() * BubbleRequestDomain.getThirdDomains().size());
		return "http://imp." + BubbleRequestDomain.getSecondDomain()
				+ (String) BubbleRequestDomain.getThirdDomains().get(random) + adapter.clickPathFormat;
	}

	/**
	 * Get image from newwork
	 *
	 * @param url network address
	 * @return Bitmap bitmap
	 */
	public final Bitmap downloadImage(String url, String splashid) {
		// Decodes the bitmap straight from the connection and saves it as a PNG at quality 100 to
		// the splash image file. If decoding returns null, compress throws and the method takes
		// the failure path.
		Bitmap bitmap = null;
		int imgstate = 0;
		// Uses the same preference name as the splash data saved in showCustomAd.
		SharedPreferences preferences = activity.getSharedPreferences(configCenter.getAppid() + "MOGO" + getRation().type, Activity.MODE_PRIVATE);
		try {
			URL aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			FileOutputStream fOut = new FileOutputStream(SplashAdView.imageFile(activity, splashid));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.close();
			is.close();
			conn.disconnect();
			imgstate = 0;
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "splashAD network resource failed");
			imgstate = 1;
			e.printStackTrace();
			// On any failure the method returns null, but the finally block still records imgstate
			// 1 first, so a reader of the preferences always sees the latest outcome.
			return null;
		} finally {
			preferences.edit().putInt("imgstate", imgstate).commit();
		}
		return bitmap;
	}

	/**
	 * 请求自定义广告数据
	 *
	 * @param res
	 * @return
	 */
	public final CustomAdData requestCustomAd(final String res, int adType) {
		// Returns null without notifying anyone when handle() has not set the activity.
		CustomAdData customAdData = null;
		if (activity == null) {
			return null;
		}
		// "2" means horizontal and "1" anything else; it is kept in a field because showCustomAd
		// later stores it as "dr" for splash ads.
		screenOrientation = BubbleScreenCalc.getScreenIsHorizontal(activity) ? "2" : "1";
		String url = null;
		String SignURI = "";

		try {
			String APPID = this.configCenter.getAppid();
			String type = "";
			// Maps the config ad type to the request type: 2 becomes "1", 16 becomes "10", 32
			// becomes "12", and anything else stays empty.
			if (configCenter.getAdType() == 2) {
				type = "1";
			} else if (configCenter.getAdType() == 16) {
				type = "10";
			} else if (configCenter.getAdType() == 32) {
				type = "12";
			}
			String COUNTRY_CODE = this.configCenter.getCountryCode();
			String DEVICE_ID = GetUserInfo.getDeviceID(activity);

			String CONNECTTYPE = GetUserInfo.getNetworkType(activity);
			String CITY = this.configCenter.getCityName();
			// Missing values get defaults: city becomes "n", and a country code that is empty or
			// not two characters becomes "cn".
			if (TextUtils.isEmpty(CITY)) {
				CITY = "n";
			}
			if (TextUtils.isEmpty(COUNTRY_CODE)
					|| COUNTRY_CODE.length() != 2) {
				COUNTRY_CODE = "cn";
			}
			// The adType argument picks the URL template family (45, 27, 48, 54 or the default);
			// within each family, the request type decides which fields and sizes are filled in.
			if (adType == 45) {
				if (type.equals("12")) {
					url = String.format(
							BubbleRequestDomain.urlExchange_splash, APPID, COUNTRY_CODE,
							type, "2", CONNECTTYPE, CITY, DEVICE_ID,
							configCenter.getAdps(), screenOrientation);
				} else if (type.equals("1")) {
					url = String.format(BubbleRequestDomain.urlExchange, APPID,
							COUNTRY_CODE, type, "2", CONNECTTYPE, CITY,
							DEVICE_ID);
				} else {
					L.e("AdsMOGO SDK", "nonsupport type");
					notifyAdResult(false, null);
					return null;
				}
			} else if (adType == 27) {
				url = String.format(BubbleRequestDomain.urlMogo, APPID,
						COUNTRY_CODE, res, type, "2", CONNECTTYPE, CITY,
						DEVICE_ID);
				// Only type 27 requests are signed: these fields are concatenated, hex-converted
				// by BubbleUtilTool.convertToHex, and sent as header "c" below.
				SignURI = APPID + type + COUNTRY_CODE + "2" + CONNECTTYPE
						+ DEVICE_ID + res + "SIGN_SECRET_PLACEHOLDER";
				SignURI = BubbleUtilTool.convertToHex(SignURI);
			} else if (adType == 48) {
				if (type.equals("10")) {
					url = String.format(BubbleRequestDomain.urlPremium_defined,
							APPID, COUNTRY_CODE, res, type, "2", CONNECTTYPE,
							CITY, configCenter.getWidth(), configCenter.getHeight(), DEVICE_ID);
				} else if (type.equals("12")) {
					url = String.format(BubbleRequestDomain.urlPremium_splash,
							APPID, COUNTRY_CODE, res, type, "2", CONNECTTYPE,
							CITY, configCenter.getWidth(), configCenter.getHeight(), DEVICE_ID, configCenter.getAdps(), screenOrientation);
				} else if (type.equals("1")) {
					url = String.format(BubbleRequestDomain.urlPremium, APPID,
							COUNTRY_CODE, res, type, "2", CONNECTTYPE, CITY,
							DEVICE_ID);
				} else {
					L.e("AdsMOGO SDK", "nonsupport type");
					notifyAdResult(false, null);
					return null;
				}
			} else if (adType == 54) {
				if (type.equals("12")) {
					url = String.format(BubbleRequestDomain.urlRecommend_splash,
							APPID, COUNTRY_CODE, res, type, "2", CONNECTTYPE,
							CITY, DEVICE_ID, configCenter.getAdps(), screenOrientation);
				} else if (type.equals("1")) {
					url = String.format(BubbleRequestDomain.urlRecommend,
							APPID, COUNTRY_CODE, res, type, "2", CONNECTTYPE,
							CITY, DEVICE_ID);
				} else {
					L.e("AdsMOGO SDK", "nonsupport type");
					notifyAdResult(false, null);
					return null;
				}
			} else {
				// In the default family, "10" and "12" add the configured size and "12" also adds
				// adps and orientation; every other type, including the empty one, uses the plain
				// template.
				if (type.equals("10")) {
					url = String.format(BubbleRequestDomain.urlCustom_defined,
							APPID, COUNTRY_CODE, res, type, configCenter.getWidth(),
							configCenter.getHeight(), DEVICE_ID);
				} else if (type.equals("12")) {
					url = String.format(BubbleRequestDomain.urlCustom_splash,
							APPID, COUNTRY_CODE, res, type, configCenter.getWidth(),
							configCenter.getHeight(), DEVICE_ID, configCenter.getAdps(), screenOrientation);
				} else {
					url = String.format(BubbleRequestDomain.urlCustom, APPID,
							COUNTRY_CODE, res, type, DEVICE_ID);
				}
			}

		} catch (Exception e) {
			// Any exception while building the URL, for example from a null config value, fails
			// the ad and stops before any request is made.
			L.e("AdsMOGO SDK", "getPublicCustom err:" + e);
			notifyAdResult(false, null);
			return null;
		}
		// 发送请求
		String requestUrl = buildCustomUrl(url);
		// buildCustomUrl adds the scheme and a randomly chosen host in front of the formatted
		// path.
		HttpGet request = new HttpGet(requestUrl);
		L.i("AdsMOGO SDK", "getAD Url:" + requestUrl);
		if (adType == 27) {
			request.setHeader("c", SignURI);
		}
		BasicHttpParams params = new BasicHttpParams();
		// The connect and read timeouts both use TIMEOUT_TIME; handle()'s overall timer allows
		// 8000 ms more than this.
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_TIME);
		HttpClient client = new DefaultHttpClient(params);
		try {
			// An empty body or a missing entity returns null without calling notifyAdResult, and
			// so do protocol and I/O errors after logging; the finally block always shuts down the
			// connection manager.
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//返回成功，拿到信息
				String jsonString = EntityUtils.toString(entity, "UTF-8");
				if (TextUtils.isEmpty(jsonString)) {
					L.e("AdsMOGO SDK", "PublicCustom jsonString is null");
					return null;
				}
				//转换成CustomData
				customAdData = parseCustomJson(jsonString);
				return customAdData;
			} else {
				L.e("AdsMOGO SDK", "PublicCustom entity is null");
				return null;
			}

		} catch (ClientProtocolException e) {
			L.e("AdsMOGO SDK", "Caught ClientProtocolException in getAd()", e);
		} catch (IOException e) {
			L.e("AdsMOGO SDK", "Caught IOException in getAd()", e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return customAdData;
	}

	/**
	 * The client counts the click itself only when JS counting is off and the ad is a banner or
	 * custom size; otherwise the scripts loaded in handshakeJs count it. The core is held weakly
	 * and may be gone.
	 */
	public final void sendCountClick() {
		// 非js计数。则客户端发送计数
		if (!configCenter.getIsJsCount()) {
			if (configCenter.getAdType() == 2
					|| configCenter.getAdType() == 16) {
				BubbleCore core = adsMogoCoreReference.get();
				if (core != null) {
					core.countClick(getRation());
				}
			}
		}
		L.v("AdsMOGO SDK", "sendCountClick finish");
	}

	/**
	 * Filled by loadHtml and replayed into the page by handshakeJs.
	 */
	private List jsList = null;

	/**
	 * load js and load html.
	 * 准备：设置AD的js，回调js
	 *
	 * @param textView
	 */
	public final void loadHtml(String textView) {
		// The ad's own scripts win over the config's scripts. If either is used, JS counting is
		// switched on, which turns off client-side counting in sendCountClick and the two-click
		// count thread.
		if ((custom.ad_js_list != null)
				&& (custom.ad_js_list.size() > 0)) {
			L.e("AdsMOGO SDK", "使用AD中的js");
			jsList = custom.ad_js_list;
			configCenter.setIsJsCount(true);
		} else if ((configCenter.getMogo_js() != null)
				&& (configCenter.getMogo_js().size() > 0)) {
			L.e("AdsMOGO SDK", "使用getinfo中的js");
			jsList = configCenter.getMogo_js();
			configCenter.setIsJsCount(true);
		} else {
			L.e("AdsMOGO SDK", "使用之前逻辑发送统计");
			configCenter.setIsJsCount(false);
		}
		if (activity != null && !TextUtils.isEmpty(textView)) {
			// The mraid path is taken only for isRm HTML ads whose markup contains "mraid.js"
			// after index 0. The quoted script name is replaced with two script sources built from
			// urlFormat, one of which closes the original tag and opens a second one.
			if (custom.isRm && custom.type == 6 && textView.indexOf("mraid.js") > 0) {
				textView = textView.replace("\"mraid.js\"",
						String.format(urlFormat, "\"http", "my", "adsmogo") + "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script>" +
								"<script type=\"application/javascript\" src=\"" +
								String.format(urlFormat, "http", "my", "adsmogo") + "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
				// The mraid web view gets its own listener and touch handler; no JS interface is
				// added and no ad-type listener is set on it.
				webView = new BubbleRMWebView(activity, new RmAdListener(this), true);
				webView.setOnTouchListener(new RmTouchListener(this));
				webView.loadDataWithBaseURL(null, textView, "text/html", "UTF-8", null);
			} else {
				webView = new BubbleAdWebView(activity, configCenter.getIsJsCount());
				webView.setWebViewClient(new AdWebViewClient(this));
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				// Registered under the name that the onload and onerror handlers in the generated
				// HTML call.
				webView.addJavascriptInterface(new PublicCustomJavaScriptInterface(this), "javaScriptInterface");
				// On API 11 and up, a software layer is requested by reflection and any failure is
				// ignored; the background is transparent on every version.
				if (Build.VERSION.SDK_INT >= 11) {
					try {
						Method method = webView.getClass().getMethod("setLayerType", new Class[]{Integer.TYPE, Paint.class});
						int layerType = View.class.getField("LAYER_TYPE_SOFTWARE").getInt(View.class);
						method.invoke(webView, layerType, null);
					} catch (Exception e) {
					}
					webView.setBackgroundColor(Color.TRANSPARENT);
				} else {
					webView.setBackgroundColor(Color.TRANSPARENT);
				}

				webView.loadDataWithBaseURL(null, textView, "text/html", "UTF-8", null);

				// Banners get BannerTouchListener, or TwoClickTouchListener with the ration marked
				// isCc when custom.isCc is set; custom-size ads get CustomSizeTouchListener;
				// splash ads get no listener here.
				if (configCenter.getAdType() == 2) {
					if (custom != null) {
						if (!custom.isCc) {
							webView.setOnTouchListener(new BannerTouchListener(this));
						} else {
							getRation().isCc = true;
							webView.setOnTouchListener(new TwoClickTouchListener(this));
						}
					}
				} else if (configCenter.getAdType() == 16) {
					// 统一使用onclick监听
					webView.setOnTouchListener(new CustomSizeTouchListener(this));
				}
			}

		}
	}

	private String urlFormat = "%s://%s.%s.com";

	/**
	 * Reports one result. It tracks a successful load, stops the timeout timer, and answers the
	 * core listener, which is then cleared so a later timeout or error cannot report again.
	 */
	public final void notifyAdResult(boolean results, ViewGroup view) {
		if (results && webView != null && webView instanceof BubbleAdWebView) {
			((BubbleAdWebView) webView).tracker.onLoaded(view, "", getRation().type
					+ "");
		}
		shoutdownTimer();
		if (adsMogoCoreListener != null) {
			// If RIBAdcount is null the listener is neither answered nor cleared.
			if (RIBAdcount == null) {
				L.e("AdsMOGO SDK", "RIBAdcount is null");
			} else {
				String cid = "";
				if (custom != null && !TextUtils.isEmpty(custom.cid))
					cid = custom.cid;
				// Records "cid|type" as both key and value, for example "42|27"; with no cid the
				// key is "|27".
				RIBAdcount.getNidAndType().put(cid + "|" + getRation().type, cid + "|" + getRation().type);
				if (!results) {
					adsMogoCoreListener.requestAdFail(view);
				} else {
					// Custom-size ads recompute their pixel size from the configured width and
					// height; banners keep the 320x50 size set in handle().
					if (configCenter.getAdType() == 16) {
						adWidth = BubbleScreenCalc.convertToScreenPixels(
								configCenter.getWidth(), density);
						adHeight = BubbleScreenCalc.convertToScreenPixels(
								configCenter.getHeight(), density);
						adsMogoCoreListener.requestAdSuccess(view,
								getRation().type, (int) adWidth, (int) adHeight);
					} else if (configCenter.getAdType() == 2) {
						if (!custom.isCc) {
							adsMogoCoreListener.requestAdSuccess(view,
									getRation().type, (int) adWidth,
									(int) adHeight);
						} else {
							// Two-click banners are wrapped in a centred container of the ad's
							// size, so showTwoClickOverlay can later add its overlay on top of the
							// ad.
							containerLayout = new RelativeLayout(activity);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) adWidth, (int) adHeight);
							params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
							containerLayout.addView(view, params);
							adsMogoCoreListener.requestAdSuccess(
									containerLayout, getRation().type,
									(int) adWidth, (int) adHeight);
						}
					}
				}
				adsMogoCoreListener = null;
			}
		}
	}

	/**
	 * 根据广告的链接类型处理点击
	 */
	public final void handleClick() {
		// The click is tracked before any routing, and only for BubbleAdWebView instances.
		if (webView != null
				&& custom != null
				&& custom.link != null
				&& webView instanceof BubbleAdWebView) {
			((BubbleAdWebView) webView).tracker.onClick(custom.link, "",
					configCenter.getAdType() + "");
		}
		if (activity != null) {
			// A type 8 resource with a click URL replaces custom.link, so the routing below uses
			// that URL.
			if (!TextUtils.isEmpty(custom.ad_res_clkUrl)
					&& custom.ad_res_type == 8) {
				custom.link = custom.ad_res_clkUrl;
			}
			if (custom != null && custom.link != null) {
				// Routing by linkType: 2 is a download, 1 is the in-app browser, 7 launches the
				// pending package, and anything else opens an ACTION_VIEW intent, with 4 and 5
				// typed as video and audio.
				if (custom.linkType != 2) {
					if (custom.linkType == 1) {
						if (webView != null && webView instanceof BubbleAdWebView) {
							((BubbleAdWebView) webView).tracker.setLandingType(1);
						}
						AdapterCache.init();
						BrowserAdapterCache.init();
						// The adapter is stored in both caches under its toString() key, which is
						// passed to BubbleWebView as "sendClickSingleton" so that activity can
						// find this adapter; the success path sends no click count here.
						String singleton = this.toString();
						try {
							AdapterCache.getAdapters().put(singleton, this);
							BrowserAdapterCache.getAdapters().put(singleton, this);
							Intent intent = new Intent(activity,
									BubbleWebView.class);
							Bundle bundle = new Bundle();
							bundle.putString("link", custom.link);
							bundle.putString("sendClickSingleton", singleton);
							intent.putExtras(bundle);
							activity.startActivity(intent);
						} catch (Exception e) {
							// If the browser activity cannot start, the cache entries are removed
							// and the link opens in an external viewer, with the click counted at
							// once.
							AdapterCache.getAdapters().remove(singleton);
							BrowserAdapterCache.getAdapters().remove(singleton);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(custom.link));
							activity.startActivity(intent);
							sendCountClick();
						}
					} else if (custom.linkType == 7) {
						if (webView != null && webView instanceof BubbleAdWebView) {
							((BubbleAdWebView) webView).tracker.setLandingType(2);
						}
						try {
							// pendingPackageName comes from the superclass; when it is null, or
							// the launch throws, the user sees a failure toast and no click is
							// counted.
							if (pendingPackageName != null) {
								Intent intent = activity.getPackageManager()
										.getLaunchIntentForPackage(pendingPackageName);
								activity.startActivity(intent);
								sendCountClick();
							} else {
								Toast.makeText(activity, "打开应用失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							L.w("AdsMOGO SDK",
									"onclick open activity err:"
											+ e);
							Toast.makeText(activity, "打开应用失败",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						if (webView != null && webView instanceof BubbleAdWebView) {
							((BubbleAdWebView) webView).tracker.setLandingType(2);
						}
						try {
							/**
							 * 得到intent对象
							 */
							Intent intent = new Intent(
									Intent.ACTION_VIEW, Uri
									.parse(custom.link));
							/**
							 * 不是在activity中打开activity，需要设置FLAG_ACTIVITY_NEW_TASK
							 */
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							/**
							 * 针对视频资源利用第三方播放器进行播放
							 */
							if (custom.linkType == 4) {
								// setDataAndType replaces the data set in the constructor with the
								// same URI plus a MIME type, so a media player can be chosen.
								intent.setDataAndType(Uri.parse(custom.link),
										"video/*");
							}
							/**
							 * 针对音频利用第三方播放器进行播放
							 */
							if (custom.linkType == 5) {
								intent.setDataAndType(Uri.parse(custom.link),
										"audio/*");
							}
							activity.startActivity(intent);
							sendCountClick();
						} catch (Exception e) {
							L.w("AdsMOGO SDK",
									"onclick open activity err:"
											+ e);
						}
					}
				} else// 对下载广告进行处理
				{
					if (webView != null && webView instanceof BubbleAdWebView) {
						((BubbleAdWebView) webView).tracker.setLandingType(2);
					}
					// launchType 2 downloads directly, after a confirm dialog if the interface
					// asks for one; any other launchType shows ShowInfoDialog with the app details
					// instead.
					if (custom.launchType == 2) {
						if (configInterface.getDownloadIsShowDialog()) {
							String title = "Message";
							String message = "Are you sure you want to download?";
							String yes = "OK";
							String no = "Cancel";
							// Dialog texts switch to Chinese only when the country code is "cn".
							if (configCenter.getCountryCode()
									.equalsIgnoreCase("cn")) {
								title = "提示";
								message = "确定要下载吗?";
								yes = "确认";
								no = "取消";
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(
									activity);
							builder.setMessage(message)
									.setTitle(title)
									.setPositiveButton(yes,
											new DownloadConfirmListener(this))
									.setNegativeButton(no,
											new DownloadCancelListener(this));

							builder.create();
							builder.show();
							if (webView != null && webView instanceof BubbleAdWebView) {
								((BubbleAdWebView) webView).tracker.onDownloadPrompt("",
										getRation().type + "",
										custom.appName,
										custom.promptInstall + "");
							}
						} else {
							// The no-dialog path starts the download service, counts the click,
							// starts CountService and then runs onAdHide.
							BubbleUtilTool.startDownloadService(custom.promptInstall,
									custom.link, custom.appName, activity,
									custom.cpapkg, custom.cpaiurl, custom.cparurl,
									custom.cpadurl);
							sendCountClick();
							startCountService(getRation().type);
							onAdHide();
						}
					} else {
						// Only the landscape value sets horizontal; portrait and any other value
						// leave it false.
						int res = activity.getResources().getConfiguration().orientation;
						boolean isHorizontal = false;
						switch (res) {
							case Configuration.ORIENTATION_LANDSCAPE:
								isHorizontal = true;
								break;
							case Configuration.ORIENTATION_PORTRAIT:
								isHorizontal = false;
								break;
						}
						ShowInfoDialog dialog = new ShowInfoDialog(
								getRation().type, custom.cid,
								(BubbleLayout) configInterface, activity,
								custom.iconLink, custom.appName,
								custom.appDes, custom.imageUrlList,
								custom.link, isHorizontal, this,
								configCenter.getIsJsCount());
						dialog.show();
						if (webView != null && webView instanceof BubbleAdWebView) {
							((BubbleAdWebView) webView).tracker.onDownloadPrompt("",
									getRation().type + "",
									custom.appName,
									custom.promptInstall + "");
						}
						// CountService starts when the info dialog is shown, not when a download
						// begins.
						startCountService(getRation().type);
					}

				}

			} else {
				L.w("AdsMOGO SDK",
						"In onInterceptTouchEvent(), but custom.link is null");
			}
		}
	}

	/**
	 * Drops the web view and hides the overlay. containerLayout and the cached animations are
	 * kept, and a null overlayLayout makes the next showTwoClickOverlay rebuild it.
	 */
	@Override
	public void clearCache() {
		if (webView != null) {
			webView.clearCache(true);
			webView.clearView();
			webView = null;
		}
		if (overlayLayout != null) {
			overlayLayout.setVisibility(View.GONE);
			overlayLayout = null;
		}
	}

	/**
	 * Clearing both listeners means that any result arriving after finish, such as a timeout,
	 * reaches no one.
	 */
	@Override
	public void finish() {
		adsMogoCoreListener = null;
		adsMogoInterstitialCloseedListener = null;
		L.e("AdsMOGO SDK", "Ad Finished");
	}

	/**
	 * 返回当前的 BubbleAdWebView，没有时返回 null
	 *
	 * @return BubbleAdWebView
	 */
	@Override
	public final BubbleAdWebView getAdViewHolder() {
		if (webView != null && webView instanceof BubbleAdWebView) {
			return (BubbleAdWebView) webView;
		}
		return null;
	}

	@Override
	public final CustomAdData getCustomAd() {
		return custom;
	}

	/**
	 * Runs each script in jsList as a javascript: URL and then loads one handshake call carrying
	 * the ad's tracking data; it does nothing when there is no web view.
	 */
	public final void handshakeJs() {
		if (webView != null) {
			if (jsList != null && jsList.size() > 0) {
				for (int i = 0; i < jsList.size(); i++) {
					String script = "javascript:" + (String) jsList.get(i);
					webView.loadUrl(script);
				}
			}
			String adpattern = "25";
			// The pattern is "24,25" while the app is in the foreground and "25" otherwise.
			if (BubbleUtil.isAppOnForeground(activity)) {
				adpattern = "24,25";
			}
			JSONArray impUrls = new JSONArray();
			// The impression and click lists are copied into JSON arrays; any exception, such as a
			// null list, is ignored and leaves an empty array.
			try {
				if (custom != null && custom.impUrls.size() > 0) {
					ArrayList imps = custom.impUrls;
					for (int i = 0; i < imps.size(); i++) {
						impUrls.put(imps.get(i));
					}
				}
			} catch (Exception e) {
			}
			JSONArray clickUrls = new JSONArray();
			try {
				if (custom != null && custom.clickUrls.size() > 0) {
					ArrayList clicks = custom.clickUrls;
					for (int i = 0; i < clicks.size(); i++) {
						clickUrls.put(clicks.get(i));
					}
				}
			} catch (Exception e) {
			}
			// The sizes are sent as double strings, for example "480.0".
			String adWid = adWidth + "";
			String adHei = adHeight + "";
			String cid = "";
			if (custom != null && !TextUtils.isEmpty(custom.cid))
				cid = custom.cid;
			String actionType = "0";
			// actionType is "3" only for downloads with launchType 1 and "0" otherwise; custom
			// must be non-null here.
			if (custom.linkType == 2 && custom.launchType == 1) {
				actionType = "3";
			}
			HashMap<String, String> nidAndType = RIBAdcount.getNidAndType();
			if (nidAndType == null) {
				nidAndType = new HashMap<String, String>();
			}
			// The current "cid|type" key is added only for the JSON snapshot and removed right
			// after. When the shared map is null, a local map is used and never stored.
			nidAndType.put(cid + "|" + getRation().type, cid + "|" + getRation().type);
			String CgiV5Data = BubbleUtil.mapToJson(nidAndType);
			nidAndType.remove(cid + "|" + getRation().type);
			// The handshake uses 10 for custom-size ads and 1 for everything else, splash
			// included.
			int advertisementType = 1;
			if (configCenter.getAdType() == 16) {
				advertisementType = 10;
			} else if (configCenter.getAdType() == 2) {
				advertisementType = 1;
			}
			String handshake = BubbleUtil.buildHandshakeJs(activity, adpattern, advertisementType,
					BubbleUtil.getJsVersion(), BubbleUtil.getJsVersion(), BubbleUtil.getJsBuild(), "",
					CgiV5Data, getRation().type + "", cid,
					configCenter.getAppid(), configCenter.getCountryCode(),
					impUrls, clickUrls, adWid, adHei,
					actionType);
			L.e("AdsMOGO SDK",
					"握手JS   " + handshake);
			webView.loadUrl(handshake);
		} else {
			L.d("AdsMOGO SDK", "记载JS，握手时webview为null");
		}
	}

	@Override
	public void handle() {
		// Stops silently, with no result reported, unless the interface, a live activity, a
		// scheduler and a config center are all present.
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface != null) {
			WeakReference<Activity> activityReference = configInterface
					.getActivityReference();
			if (activityReference != null) {
				activity = activityReference.get();
				if (activity != null && !activity.isFinishing()) {
					if (configInterface.getScheduler() == null) {
						return;
					}
				} else {
					return;
				}
			} else {
				return;
			}
		} else {
			return;
		}
		configCenter = configInterface.getBubbleConfigCenter();
		if (configCenter == null) {
			return;
		}
		// The timer allows 8000 ms more than the HTTP timeouts, so a slow request can fail on its
		// own before the timer fires.
		startTimer(TIMEOUT_TIME + 8000);
		density = BubbleScreenCalc.getDensity(activity);
		// Every ad starts with the 320x50 banner size in pixels; notifyAdResult replaces it for
		// custom-size ads.
		adWidth = BubbleScreenCalc.convertToScreenPixels(320, density);
		adHeight = BubbleScreenCalc.convertToScreenPixels(50, density);
		boolean error = false;
		// Splash ads stop the timer and post a SplashAdView built with the same preference prefix
		// used for the splash data, and then still fall through to the fetch below.
		if (configCenter.getAdType() == 32) {
			shoutdownTimer();
			Handler handler = configInterface.getHandler();
			if (handler == null) {
				return;
			}
			BubbleSplashCore core = adsmogosplashCoreReference.get();
			if (core == null) {
				return;
			}
			if (getRation() == null) {
				return;
			}
			splashView = new SplashAdView(configCenter.getView(), configCenter.getCustomView(), configCenter.getAppid() + "MOGO", getRation().type,
					activity, adsMogoCoreListener, core, RIBAdcount);
			handler.post(new SplashViewRunnable(this));
		}
		try {
			// The fetch runs off the UI thread; only a failure to start the thread reports an
			// error here.
			new Thread(new FetchAdRunnable(this)).start();
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		}
		if (error) {
			notifyAdResult(false, null);
		}
	}

	@Override
	public final void onAdHide() {
		// Checks the package custom.pn with RepeatCheck unless the ad is marked isExtend.
		if (custom != null && !TextUtils.isEmpty(custom.pn) && !custom.isExtend) {
			//判断某个应用包名是否已经安装到设备上
			RepeatCheck.isAppRepeated(activity, custom.pn);
		}
	}

	/**
	 * 请求超时,图片服务器链接出现异常
	 */
	@Override
	public void requestTimeOut() {
		// Reports failure with the current web view, which may be null if loading never started.
		L.e("AdsMOGO SDK", "html img load time out");
		notifyAdResult(false, webView);
	}


	@Override
	public Ration click() {
		return null;
	}


	@Override
	public boolean onClickCloseButton() {
		// Delegates to the interstitial core, held weakly; returns false when the core is gone.
		BubbleInterstitialCore core = adsMogoInterstitialCoreReference.get();
		if (core != null) {
			return core.handleCloseButtonClick();
		}
		return false;
	}

	@Override
	public void onPageComplete() {
		sendCountClick();
	}

	@Override
	public final void onAdReady() {
		sendCountClick();
	}

	@Override
	public void mogoBrowserJump() {
		if (webView != null && webView instanceof BubbleAdWebView) {
			((BubbleAdWebView) webView).tracker.onBrowserJump();
		}
	}

	@Override
	public void openMogoBrowser() {
		if (webView != null && webView instanceof BubbleAdWebView) {
			((BubbleAdWebView) webView).tracker.onBrowserOpen();
		}
	}

	@Override
	public void mogoBrowserClose() {
		if (webView != null && webView instanceof BubbleAdWebView) {
			((BubbleAdWebView) webView).tracker.onBrowserClose();
		}
	}

	@Override
	public void mogoBrowserFinish() {
		if (webView != null && webView instanceof BubbleAdWebView) {
			((BubbleAdWebView) webView).tracker
					.onBrowserFinish();
		}
	}
}
