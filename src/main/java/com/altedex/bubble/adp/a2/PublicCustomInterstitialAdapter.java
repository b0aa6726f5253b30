/*
 * Requests, prepares and shows a custom interstitial ad inside the host activity, then routes
 * taps, closes and video events back to the SDK core. handle() checks the activity and config,
 * starts a timeout timer and runs LoadAdRunnable on a new thread. loadAdContent() chooses an HTML
 * web view, a rich-media web view or a video player from the config center's ad type and the ad's
 * resource type. showInterstitialAd() later puts the prepared web view into a dialog, or launches
 * BubbleWebView for resource type 8. Most methods read the shared customAd, webView and
 * configCenter fields, and sendInterstitialRequestResult() delivers at most one request result to
 * the core listener before clearing it.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altedex.bubble.av.BubbleAdWebView;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.av.FullScreenAdHelper;
import com.altedex.bubble.av.ShowFullScreenDialog;
import com.altedex.bubble.av.ShowInfoDialog;
import com.altedex.bubble.av.VideoPlayer;
import com.altedex.bubble.controller.BrowserAdapterCache;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.controller.AdapterCache;
import com.altedex.bubble.controller.service.CountService;
import com.altedex.bubble.encryption.MD5;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.itl.BubbleInterstitialCore;
import com.altedex.bubble.itl.ConfirmDialogHelper;
import com.altedex.bubble.itl.InterstitialCallbackRegistry;
import com.altedex.bubble.model.obj.CustomAdData;
import com.altedex.bubble.model.obj.Extra;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.model.obj.S2sVideoInfo;
import com.altedex.bubble.mriad.view.BubbleRMWebView;
import com.altedex.bubble.util.BubbleLog;
import com.altedex.bubble.util.BubbleRequestDomain;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.BubbleUtil;
import com.altedex.bubble.util.BubbleUtilTool;
import com.altedex.bubble.util.GetUserInfo;
import com.altedex.bubble.util.RepeatCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class PublicCustomInterstitialAdapter extends PublicCustomSuperAdapter {
	/**
	 * Holds a BubbleAdWebView for plain HTML ads or a BubbleRMWebView for rich-media ads, both
	 * created in loadHtml; tracker calls check the runtime type before casting, and clearCache()
	 * sets it back to null.
	 */
	WebView webView;

	public CustomAdData customAd;

	BubbleConfigInterface bubbleConfig;

	BubbleConfigCenter configCenter;

	private ShowFullScreenDialog fullScreenDialog;

	/**
	 * Created by showVideo and set back to null when the network check fails or by clearCache;
	 * PauseVideo, ResumeVideo, startVideo and changeCurrentActivity act only while it is non-null.
	 */
	VideoPlayer videoView = null;

	TextView closeButton = null;

	/**
	 * Lets startVideo run its start sequence once, so a second call starts neither another
	 * progress thread nor a second show report.
	 */
	boolean videoStarted = false;

	boolean videoPaused = false;

	/**
	 * Read from the config extra in handle(); a rich-media ad with a nonzero customAd.ach replaces
	 * it with that value times 1000. While it is zero, showInterstitialAd never calls the dialog's
	 * startThread().
	 */
	private int autoCloseTime;

	/**
	 * A single-character class with no groups; showVideo percent-encodes every character it
	 * matches before the URL is parsed.
	 */
	private String chineseRegex = "[\\u4e00-\\u9fa5]";

	FullScreenAdHelper customCloseDialog;

	ConfirmDialogHelper dialogHelper;

	boolean isRequesting = true;

	private double density;

	private double adWidth;

	private double adHeight;

	String videoPath = "";

	/**
	 * Passed unchanged to ShowFullScreenDialog; it keeps the default of 1 unless handle() reads a
	 * config extra.
	 */
	private int displayMode = 1;

	/**
	 * Playback position saved by PauseVideo. ResumeVideo seeks to it and then stores -1, so a
	 * resume that has no pause before it does not seek again; the starting value 0 means the first
	 * resume seeks to the beginning.
	 */
	private int savedPosition;

	private Activity currentActivity;

    /**
     * Set by getHtmlContent when the HTML is built and reused by showInterstitialAd to pick
     * padding, so it reflects the orientation at build time rather than at show time.
     */
    private boolean isHorizontal = false;

    /**
     * Takes a scheme, a host label and a domain name; loadHtml formats it twice to build the
     * script URLs that are swapped into rich-media markup.
     */
    private String urlTemplate = "%s://%s.%s.com";
    
    /**
     * Set by loadHtml; showInterstitialAd uses it to choose FullScreenAdHelper, which is meant for
     * the rich-media view, over ShowFullScreenDialog.
     */
    private boolean isRmAd = false;
    
	/**
	 * Scripts that loadHandshakeJs runs before the handshake. loadHtml fills it from the ad's own
	 * list, or else from the config center's list; if neither has entries it keeps its previous
	 * value, null at first.
	 */
	private List jsList = null;

	public Handler mainHandler = new AdapterHandler(this);

	// Handles ads whose resource is a video
	Handler videoHandler = new VideoAdHandler(this);

	public PublicCustomInterstitialAdapter(BubbleConfigInterface bubbleInterface, Ration ration) {
		super(bubbleInterface, ration);
		BubbleLog.v("AdsMOGO SDK", "start public custom Api Adapter ");
	}

	/**
	 * Starts CountService with the ad package, app, device and domain values, but only when
	 * customAd.al equals 1 and requestCode is neither 45 nor 9; the callers shown pass
	 * getRation().type as the code. A failed activity lookup is swallowed and leaves activity
	 * null.
	 */
	void startCountService(int requestCode) {
		Activity activity = null;

		try {
			activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
		} catch (Exception e) {
		}
		if (customAd.al == 1 && requestCode != 45 && requestCode != 9) {

			BubbleLog.d("AdsMOGO SDK", "start CountService");
			Intent service = new Intent(activity, CountService.class);
			service.putExtra("package_name", customAd.pn);
			service.putExtra("package_time", System.currentTimeMillis());
			service.putExtra("appid", configCenter.getAppid());
			service.putExtra("cid", customAd.cid);
			service.putExtra("uuid", GetUserInfo.getDeviceID(activity));
			service.putExtra("country", configCenter.getCountryCode());
			service.putExtra("adtype", "1");
			service.putExtra("type", getRation().type + "");
			service.putExtra("actype", "3");
			service.putExtra("secondDomain", BubbleRequestDomain.getSecondDomain());
			activity.startService(service);
		}
	}


	/**
	 * Copies the response body to saveFilePath in 1024-byte chunks, with 30-second connect and
	 * read timeouts. Returns true when the copy finishes without an IOException and false
	 * otherwise; on failure both streams are closed and nothing is deleted.
	 */
	public static boolean downloadFile(String httpUrl, String saveFilePath) {
		int byteRead = 0;
		boolean isImage = true;
		InputStream inSteam = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(httpUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoInput(true);
			conn.connect();
			inSteam = conn.getInputStream();
			fos = new FileOutputStream(saveFilePath);
			byte[] buffer = new byte[1024];
			// read() returns -1 at end of stream; the loop also stops if a read returns 0.
			while ((byteRead = inSteam.read(buffer)) > 0) {
				fos.write(buffer, 0, byteRead);
			}
			fos.close();
			inSteam.close();
		} catch (IOException e) {
			// Any IOException from connecting, opening the file or copying makes the result false.
			isImage = false;
			e.printStackTrace();
			try {
				if (fos != null) fos.close();
				if (inSteam != null) inSteam.close();
			} catch (IOException e1) {
			}
		}
		return isImage;
	}

	// Shows the fetched ad according to the configured ad type
	void loadAdContent() {
		// With no configCenter nothing is posted and no result is reported here. Ad type 128 with
		// resource type 8 sends an empty message to videoHandler. Other type-128 ads build HTML
		// and post HtmlAdRunnable, and empty HTML fails the request. Ad type 8 posts
		// ShowVideoRunnable with imageLink as the video URL. Any other ad type fails the request.
		if (configCenter != null) {
			if (configCenter.getAdType() == 128) {
				if (customAd.ad_res_type == 8) {
					Message message = new Message();
					videoHandler.sendMessage(message);
				} else {
					String htmlContent = getHtmlContent();
					if (TextUtils.isEmpty(htmlContent)) {
						BubbleLog.e("AdsMOGO SDK", "mogoHtml is null");
						sendInterstitialRequestResult(false);
					} else {
						// When the config handler is null neither runnable is posted and no result
						// is sent from here.
						Handler handler = bubbleConfig.getHandler();
						if (handler != null) {
							handler.post(new HtmlAdRunnable(this, htmlContent));
						}
					}
				}
			} else if (configCenter.getAdType() == 8) {
				Handler handler = bubbleConfig.getHandler();
				if (handler != null) {
					handler.post(new ShowVideoRunnable(this, customAd.imageLink));
				}
			} else {
				BubbleLog.e("AdsMOGO SDK", "nonsupport type");
				sendInterstitialRequestResult(false);
			}
		}
	}

	private static String buildCustomUrl(String appendUrl) {
		Random random = new Random();
		// Picks a third domain at random: the index is the floor of nextDouble() times the list
		// size, so with three domains and a draw of 0.7 the product is 2.1 and index 2 is used.
		int index = (int) (random.nextDouble() * BubbleRequestDomain.getThirdDomains().size());
		StringBuilder sb = new StringBuilder();
		sb.append("http://cus.").append(BubbleRequestDomain.getSecondDomain()).append(BubbleRequestDomain.getThirdDomains().get(index))
				.append(appendUrl);
		return sb.toString();
	}

	/**
	 * Returns null when there is no activity, no ad, or an ad type other than 1, 6 or 7;
	 * loadAdContent treats that as a failed request. It also updates isHorizontal as a side
	 * effect.
	 */
	final String getHtmlContent() {
		String htmlContent = null;
		Activity activity = null;
		try {
			activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
		} catch (Exception e) {
		}
		if (activity != null) {
			isHorizontal = BubbleScreenCalc.getScreenIsHorizontal(activity);

			if (customAd != null) {
				switch (customAd.type) {
				case 1:
				case 7:
					// The three %s slots are filled in order with width, height and image source.
					// The onload and onError handlers call the object that loadHtml registers as
					// javaScriptInterface.
					htmlContent = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" + "<style type='text/css'>" + "*{padding:0px;margin:0px;}" + " a:link{text-decoration:none;}" + "</style>"
							+ "<a href='http://www.adcdefg.com'><img" + " onError=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\"" + " width='%s'" + " height='%s'" + " src='%s'>" + "</img></a>";
					// The landscape image comes from imageLink1 and the portrait image from
					// imageLink.
					String imageSrc = isHorizontal ? customAd.imageLink1 : customAd.imageLink;
					// htmlEncode escapes quotes and angle brackets so the link cannot end the src
					// attribute early; a null source is formatted as the text "null".
					htmlContent = String.format(htmlContent, "100%", "100%", imageSrc == null ? null : TextUtils.htmlEncode(imageSrc));
					break;
				case 6:
					htmlContent = customAd.adText;
					break;
				default:
					break;
				}
			}
		}
		return htmlContent;
	}

	/**
	 * Saves the position before pausing so ResumeVideo can return to it, and hides the close
	 * button while paused.
	 */
	@Override
	public void PauseVideo() {
		if (videoView != null) {
			closeButton.setVisibility(View.GONE);

			savedPosition = videoView.getCurrentPosition();
			videoView.pause();
			videoPaused = true;
		}
		super.PauseVideo();
	}

	/**
	 * Seeks only when a saved position exists, then marks it used with -1.
	 */
	@Override
	public void ResumeVideo() {
		super.ResumeVideo();
		if (videoView != null) {
			if (savedPosition >= 0) {
				videoView.seekTo(savedPosition);
				savedPosition = -1;
			}
			videoView.start();
			videoPaused = false;
		}
	}
	/**
	 * Returns the parsed ad, or null when there is no activity, a URL cannot be built, the body or
	 * entity is empty, or the network call fails. Only build failures and an unsupported type for
	 * code 48 also report a failed request here; empty replies and I/O errors just return null.
	 */
	public final CustomAdData requestCustomAd(String mogoId, int requestCode) {
		String url = null;
		String hashKey = "";
		BubbleLog.d("AdsMOGO SDK", "req mogo getPublicCustom");
		Activity activity = null;

		try {
			activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
		} catch (Exception e) {
		}

		if (activity == null) {
			return null;
		}
		try {
			String appId = configCenter.getAppid();
			String adType = "";
			// The config ad type maps to the request's ad type string: 128 becomes "6", 8 becomes
			// "11", and any other value leaves it empty.
			if (configCenter.getAdType() == 128) {
				adType = "6";
			} else if (configCenter.getAdType() == 8) {
				adType = "11";
			}
			String countryString = configCenter.getCountryCode();
			String deviceID = GetUserInfo.getDeviceID(activity);
			String netWorkType = GetUserInfo.getNetworkType(activity);
			String cityName = configCenter.getCityName();
			// An empty city falls back to "n", and a country code that is missing or not two
			// characters falls back to "cn", so the URL templates never get blanks there.
			if (TextUtils.isEmpty(cityName)) {
				cityName = "n";
			}
			if (TextUtils.isEmpty(countryString) || countryString.length() != 2) {
				countryString = "cn";
			}
			if (requestCode == 45) {
				url = String.format(BubbleRequestDomain.urlExchange, appId, countryString, adType, "2", netWorkType, cityName, deviceID);
			} else if (requestCode == 27) {
				url = String.format(BubbleRequestDomain.urlMogo, appId, countryString, mogoId, adType, "2", netWorkType, cityName, deviceID);
				// The header value is the hex form of these fields joined in a fixed order (app
				// id, ad type, country, "2", network type, device id, id, salt); changing the
				// order or any field changes the header.
				StringBuilder hash = new StringBuilder(appId).append(adType).append(countryString).append("2").append(netWorkType).append(deviceID).append(mogoId).append("YOUR_REQUEST_SALT");
				hashKey = BubbleUtilTool.convertToHex(hash.toString());
			} else  if (requestCode == 48) {
				// Code 48 uses the same template for both supported ad types; an empty ad type
				// fails the request and returns null.
				if (adType.equals("11")) {
					url = String.format(BubbleRequestDomain.urlPremium, appId, countryString, mogoId, adType, "2", netWorkType, cityName, deviceID);
				} else if (adType.equals("6")) {
					url = String.format(BubbleRequestDomain.urlPremium, appId, countryString, mogoId, adType, "2", netWorkType, cityName, deviceID);
				} else {
					BubbleLog.e("AdsMOGO SDK", "nonsupport type");
					sendInterstitialRequestResult(false);
					return null;
				}
			} else if (requestCode == 54) {
				url = String.format(BubbleRequestDomain.urlRecommend, appId, countryString, mogoId, adType, "2", netWorkType, cityName, deviceID);
			} else {
				// Any other request code uses the shorter template, which takes only app id,
				// country, id, ad type and device id.
				url = String.format(BubbleRequestDomain.urlCustom, appId, countryString, mogoId, adType, deviceID);
			}

		} catch (Exception e) {
			BubbleLog.e("AdsMOGO SDK", "getPublicCustom err:" + e);
			sendInterstitialRequestResult(false);
			return null;
		}
		String requestUrl = buildCustomUrl(url);
		HttpGet httpGet = new HttpGet(requestUrl);
		BubbleLog.i("AdsMOGO SDK", "getAD Url:" + requestUrl);
		// Only code 27 sends the hash header; for the other codes hashKey stays empty and is not
		// sent.
		if (requestCode == 27) {
			httpGet.setHeader("c", hashKey);
		}
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_TIME);
		HttpClient client = new DefaultHttpClient(params);
		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String jsonString = EntityUtils.toString(entity, "UTF-8");
				if (TextUtils.isEmpty(jsonString)) {
					BubbleLog.e("AdsMOGO SDK", "PublicCustom jsonString is null");
					return null;
				}
				return parseCustomJson(jsonString);
			} else {
				BubbleLog.e("AdsMOGO SDK", "PublicCustom entity is null");
				return null;
			}
		} catch (ClientProtocolException e) {
			BubbleLog.e("AdsMOGO SDK", "Caught ClientProtocolException in getAd()", e);
			return null;
		} catch (IOException e) {
			BubbleLog.e("AdsMOGO SDK", "Caught IOException in getAd()", e);
			return null;
		} finally {
			// Runs on every path, including a successful parse, so the client's connections are
			// released each time.
			client.getConnectionManager().shutdown();
		}
	}

	public final void reportClick() {
		sendInterstitialClickCount();
		BubbleLog.v("AdsMOGO SDK", "sendCountClick finish");
	}

	/**
	 * Needs an activity and a non-empty URL. URLs containing ".mp4" or ".MP4" are cached under
	 * /sdcard/MOGO_VIDEO: a cached file is played at once, and otherwise the stream plays from the
	 * network while a background download writes the cache copy. Network playback needs
	 * GetUserInfo to report network type "2", or the request fails and the config view is emptied.
	 */
	public final void showVideo(String url) {
		Activity activity = null;
		try {
			activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
		} catch (Exception e) {
		}
		if (activity == null || TextUtils.isEmpty(url)) {
			return;
		}
		Pattern p = Pattern.compile(chineseRegex);
		Matcher m = p.matcher(url);
		while (m.find()) {
			// The pattern has no groups, so only group 0, the matched character, is replaced.
			// replaceAll replaces every occurrence of it, so later matches of the same character,
			// which the matcher still finds in the original string, find nothing left to replace.
			for (int x = 0; x <= m.groupCount(); x++) {
				try {
					url = url.replaceAll(m.group(x), URLEncoder.encode(m.group(x), "utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		Uri videoUri = Uri.parse(url);
		RelativeLayout.LayoutParams layoutParams;

		closeButton = new TextView(activity);
		closeButton.setVisibility(View.GONE);
		closeButton.setBackgroundColor(Color.argb(100, 128, 155, 173));
		closeButton.setTextColor(Color.WHITE);

		videoView = new VideoPlayer(activity);

		RelativeLayout videoPlayRL = new RelativeLayout(activity);

		final MediaController mc = new MediaController(activity);
		mc.hide();

		if (url.indexOf(".mp4") != -1 || url.indexOf(".MP4") != -1) {
			File path = new File("/sdcard/MOGO_VIDEO");
			if (!path.exists()) {
				path.mkdir();
			}
			// The cache name is the MD5 of the encoded URL, so the same URL always maps to the
			// same file.
			videoPath = "/sdcard/MOGO_VIDEO/" + MD5.MD5Encode(url);
			if (!new File(videoPath).exists()) {
				String net = GetUserInfo.getNetworkType(activity);
				if (!net.equals("2")) {
					BubbleLog.e("AdsMOGO SDK", "The network is not WiFi");
					sendInterstitialRequestResult(false);
					videoView = null;
					configCenter.getView().removeAllViews();
					return;
				}
				// Plays from the network while VideoDownloadRunnable writes the copy that later
				// calls will find.
				videoView.setVideoURI(videoUri);
				new Thread(new VideoDownloadRunnable(this, url, videoPath)).start();
			} else {
				videoView.setVideoPath(videoPath);

			}
		} else {
			// URLs without ".mp4" are never cached, so each play needs network type "2".
			String net = GetUserInfo.getNetworkType(activity);
			if (!net.equals("2")) {
				BubbleLog.e("AdsMOGO SDK", "The network is not WiFi");
				sendInterstitialRequestResult(false);
				videoView = null;
				configCenter.getView().removeAllViews();
				return;
			}
			videoView.setVideoURI(videoUri);
		}
		videoView.setOnErrorListener(new VideoErrorListener(this));
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnTouchListener(new VideoTouchListener(this));

		// Puts the close button at the top right with 2-pixel top and right margins; it is added
		// after the video so it is drawn above it.
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.setMargins(0, 2, 2, 0);
		videoPlayRL.addView(videoView);
		videoPlayRL.addView(closeButton, layoutParams);
		// If the config view is missing, the video is built but never attached and the request is
		// reported as failed.
		if (configCenter.getView() != null) {
			configCenter.getView().addView(videoPlayRL, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			BubbleLog.i("AdsMOGO SDK", "Video ViewGroup is null");
			sendInterstitialRequestResult(false);
		}
	}

	/**
	 * Chooses jsList first, with setIsJsCount true whenever a script list is in use. Rich-media
	 * handling needs isRm, ad type 6 and "mraid.js" found at an index above 0; such markup loads
	 * into a BubbleRMWebView. All other markup loads into a BubbleAdWebView with JavaScript and
	 * the javaScriptInterface bridge, and empty HTML or no activity creates no view.
	 */
	public final void loadHtml(final String htmlContent) {
		if(customAd.ad_js_list == null|| customAd.ad_js_list.size() <= 0){
			if(configCenter.getMogo_js()!=null && configCenter.getMogo_js().size()>0){
				BubbleLog.e("AdsMOGO SDK", "\u4f7f\u7528getinfo\u4e2d\u7684js");
				jsList = configCenter.getMogo_js();
				configCenter.setIsJsCount(true);
			}else{
				BubbleLog.e("AdsMOGO SDK", "\u4f7f\u7528\u4e4b\u524d\u903b\u8f91\u53d1\u9001js");
				configCenter.setIsJsCount(false);
			}
		}else{
			BubbleLog.e("AdsMOGO SDK", "\u4f7f\u7528ad\u4e2d\u7684js");
			jsList = customAd.ad_js_list;
			configCenter.setIsJsCount(true);
		}
		Activity activity = null;
		try {
			activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
		} catch (Exception e) {
		}
		if (activity != null && !TextUtils.isEmpty(htmlContent)) {
			if (customAd.isRm && customAd.type == 6 && htmlContent.indexOf("mraid.js")>0) {
				isRmAd = true;
				// The replacement starts with a quote so it fits where the quoted script name
				// stood: the first script's src becomes the bridge script, then "></script><script
				// ... src=" opens a second script element whose src is the mraid script, ending
				// with the quote the original name had.
				String htmlData = htmlContent.replace("\"mraid.js\"", String.format(urlTemplate, "\"http", "my", "adsmogo")+"/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" src=\""+String.format(urlTemplate, "http", "my", "adsmogo")+"/SDK/IOS/rm/mogoRM/android_mraid.js\"");
				webView = new BubbleRMWebView(activity, new RmViewListener(this), false);
				webView.setOnTouchListener(new RmWebViewTouchListener(this));
				webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
				return;
			} else {
				isRmAd = false;
			}
			webView = new BubbleAdWebView(activity, configCenter.getIsJsCount());
			webView.setWebViewClient(new AdWebViewClient(this));
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			// The name must match window.javaScriptInterface in the image markup built by
			// getHtmlContent.
			webView.addJavascriptInterface(new PublicCustomInterstitialJavaScriptInterface(this), "javaScriptInterface");
			webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
			webView.setOnTouchListener(new WebViewTouchListener(this));
		}
	}

	/**
	 * Returns false when there is no activity or no link, and true otherwise, even if the launch
	 * inside fails. For resource type 8 a non-empty ad_res_clkUrl replaces the link first. The
	 * click goes to the tracker, and the full-screen dialog closes for ad type 128. Link type 2
	 * takes the download path; 1 opens BubbleWebView; 7 launches pendingPackageName; any other
	 * type opens ACTION_VIEW.
	 */
	public final boolean handleClick() {
		Activity activity = null;
		try {
			activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
		} catch (Exception e) {
		}
		if (activity == null) {
			return false;
		}
		if(!TextUtils.isEmpty(customAd.ad_res_clkUrl) && customAd.ad_res_type == 8){
			customAd.link = customAd.ad_res_clkUrl;
		}
		if (customAd != null && !TextUtils.isEmpty(customAd.link)) {
			if (webView != null&&webView instanceof BubbleAdWebView) {
				((BubbleAdWebView) webView).tracker.onClick(customAd.link, "", "" + getRation().type);
			}
			if (configCenter.getAdType() == 128 && fullScreenDialog != null) {
				if (webView instanceof BubbleAdWebView) {
					((BubbleAdWebView) webView).tracker.onAdClosed(false);
				}
				fullScreenDialog.closeDialog();
			}
			if (customAd.linkType != 2) {
				if (customAd.linkType == 1) {
					if (webView != null &&webView instanceof BubbleAdWebView) {
						((BubbleAdWebView) webView).tracker.setLandingType(1);
					}
					BrowserAdapterCache.init();
					AdapterCache.init();
					// The adapter's toString() is the key it is stored under in both caches and
					// the value passed as sendClickSingleton; no click is reported here when the
					// browser starts.
					String singleton = toString();
					try {
						BrowserAdapterCache.getAdapters().put(singleton,this);
						AdapterCache.getAdapters().put(singleton, this);
						Intent internelIntent = new Intent(activity,BubbleWebView.class);
						Bundle bundle = new Bundle();
						bundle.putString("link", customAd.link);
						bundle.putString("sendClickSingleton",singleton);
						internelIntent.putExtras(bundle);
						activity.startActivity(internelIntent);
					}catch (Exception e) {
						// If registering or starting BubbleWebView throws, the link opens through
						// ACTION_VIEW and the click is reported at once.
						AdapterCache.getAdapters().remove(singleton);
						Intent bw=new Intent();
						bw.setAction(Intent.ACTION_VIEW);
						Uri content_url=Uri.parse(customAd.link);
						bw.setData(content_url);
						activity.startActivity(bw);
						reportClick();
					}
				} else if (customAd.linkType ==7) {
					if (webView != null && webView instanceof BubbleAdWebView) {
						((BubbleAdWebView) webView).tracker.setLandingType(2);
					}
					try {
						if (pendingPackageName != null) {
							activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(pendingPackageName));
							reportClick();
						} else {
							Toast.makeText(activity, "\u6253\u5f00\u5e94\u7528\u5931\u8d25", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						BubbleLog.w("AdsMOGO SDK", "onclick open activity err:" + e);
						Toast.makeText(activity, "\u6253\u5f00\u5e94\u7528\u5931\u8d25", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (webView != null && webView instanceof BubbleAdWebView) {
						((BubbleAdWebView) webView).tracker.setLandingType(2);
					}
					try {
						Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(customAd.link));
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// setDataAndType replaces both data and type for link types 4 and 5 but
						// leaves the NEW_TASK flag already added.
						if (customAd.linkType == 4) {
							it.setDataAndType(Uri.parse(customAd.link), "video/*");
						}
						if (customAd.linkType == 5) {
							it.setDataAndType(Uri.parse(customAd.link), "audio/*");
						}
						activity.startActivity(it);
						reportClick();
					} catch (Exception e) {
						BubbleLog.w("AdsMOGO SDK", "onclick open activity err:" + e);
					}
				}
			} else {

				if (webView != null && webView instanceof BubbleAdWebView) {
					((BubbleAdWebView) webView).tracker.setLandingType(2);
				}

				// Launch type 2 downloads directly, asking for confirmation first when the config
				// asks for a dialog; any other launch type shows ShowInfoDialog.
				if (customAd.launchType == 2) {
					if (bubbleConfig.getDownloadIsShowDialog()) {
						String title, message, btnOK, btnCancel;
						// The country code, matched case-insensitively against "cn", picks one of
						// two text sets for the dialog.
						if (configCenter.getCountryCode().equalsIgnoreCase("cn")) {
							title = "\u63d0\u793a";
							message = "\u786e\u5b9a\u8981\u4e0b\u8f7d\u5417?";
							btnOK = "\u786e\u8ba4";
							btnCancel = "\u53d6\u6d88";
						} else {
							title = "Message";
							message = "Are you sure you want to download?";
							btnOK = "OK";
							btnCancel = "Cancel";
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(message).setTitle(title).setPositiveButton(btnOK, new DownloadConfirmListener(this)).setNegativeButton(btnCancel, new DownloadCancelListener(this));
						builder.create();
						builder.show();
						if (webView != null && webView instanceof BubbleAdWebView) {
							((BubbleAdWebView) webView).tracker.onDownloadPrompt("", "" + getRation().type, customAd.appName, "" + customAd.promptInstall);
						}
					} else {
						// Without a dialog the download starts at once, and the click, count
						// service and repeat check all run right away.
						BubbleUtilTool.startDownloadService(customAd.promptInstall, customAd.link, customAd.appName, activity,customAd.cpapkg,customAd.cpaiurl,customAd.cparurl,customAd.cpadurl);
						reportClick();
						startCountService(getRation().type);
						onAdHide();
					}
				} else {
					// Only ORIENTATION_LANDSCAPE sets true; undefined or square orientations stay
					// false.
					boolean isLandCape = false;
					int orientation = 0;
					orientation = activity.getResources().getConfiguration().orientation;
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						isLandCape = true;
					} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						isLandCape = false;
					}
					new ShowInfoDialog(getRation().type, customAd.cid, bubbleConfig, activity, customAd.iconLink, customAd.appName, customAd.appDes, customAd.imageUrlList, customAd.link, isLandCape, this,configCenter.getIsJsCount()).show();
					if (webView != null&&webView instanceof BubbleAdWebView) {
						((BubbleAdWebView) webView).tracker.onDownloadPrompt("", "" + getRation().type, customAd.appName, "" + customAd.promptInstall);
					}
					startCountService(getRation().type);
				}
			}
		} else {
			BubbleLog.w("AdsMOGO SDK", "In onInterceptTouchEvent(), but custom.link is null");
			return false;
		}
		return true;
	}

	@Override
	public final void onAdReady() {
		reportClick();
	}

	/**
	 * Reports a failed request whenever a video player exists; web view ads are left as they are.
	 */
	@Override
	public void changeCurrentActivity() {
		if (videoView != null) {
			sendInterstitialRequestResult(false);
		}
	}

	/**
	 * Clears the web view's cache and content before dropping it; the video player is only
	 * dropped.
	 */
	@Override
	public void clearCache() {
		if (webView != null) {
			webView.clearCache(true);
			webView.clearView();
			webView = null;
		}
		if (videoView != null) {
			videoView = null;
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	/**
	 * Closes whichever dialog exists. The rich-media view gets onCloseFull before its helper
	 * closes, and any error from that call is ignored so the close still happens.
	 */
	@Override
	public void closeInterstitialAD() {
		super.closeInterstitialAD();
		BubbleLog.d("AdsMOGO SDK", "publicCustom closeInterstitialAD");
		if (fullScreenDialog != null) {
			if(webView instanceof BubbleAdWebView) {
				((BubbleAdWebView) webView).tracker.onAdClosed(false);
			}
			fullScreenDialog.closeDialog();
		}
		if(customCloseDialog != null){
			if(webView != null){
				try {
					if(webView instanceof BubbleRMWebView) {
						((BubbleRMWebView) webView).onCloseFull();
					}
				} catch (Exception e) {
				}
			}
			customCloseDialog.close();
		}
	}

	/**
	 * Runs RepeatCheck for the ad's package only when one is set and the ad is not marked
	 * isExtend.
	 */
	@Override
	public final void onAdHide() {
		if (customAd != null && !TextUtils.isEmpty(customAd.pn) && !customAd.isExtend) {
			Activity activity = null;
			try {
				activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
			} catch (Exception e) {
			}
			if (activity == null) {
				return;
			}
			RepeatCheck.isAppRepeated(activity, customAd.pn);
		}
	}

	@Override
	public final CustomAdData getCustomAd() {
		return customAd;
	}

	public final void onRequestSuccess() {
		sendInterstitialRequestResult(true);
	}

	/**
	 * Drops both listeners so later results and close events are not delivered.
	 */
	@Override
	public void finish() {
		adsMogoCoreListener = null;
		adsMogoInterstitialCloseedListener = null;
		BubbleLog.e("AdsMOGO SDK", "Ad Finished");
	}

	/**
	 * Returns null for rich-media ads, since only BubbleAdWebView is a holder here.
	 */
	@Override
	public final BubbleAdWebView getAdViewHolder() {
		return (webView != null&& webView instanceof BubbleAdWebView) ? (BubbleAdWebView) webView : null;
	}

	public final void notifyClosed() {
		sendInterstitialCloseed(false);
	}

	/**
	 * Returns early, with no result sent, when the config, activity reference, activity, scheduler
	 * or config center is missing or the activity is finishing. A config extra that cannot be read
	 * fails the request. The ad size is 320 by 50 converted with the screen density, and the load
	 * then runs on a new thread.
	 */
	@Override
	public void handle() {
		bubbleConfig = adsMogoConfigInterfaceReference.get();

		if (bubbleConfig == null) {
			return;
		}

		WeakReference<Activity> reference = bubbleConfig.getActivityReference();
		if (reference == null) {
			return;
		}
		currentActivity = reference.get();

		if (currentActivity == null || currentActivity.isFinishing()) {
			return;
		}
		isRequesting = true;
		if (bubbleConfig.getScheduler() != null) {
			configCenter = bubbleConfig.getBubbleConfigCenter();
		} else {
			return;
		}
		if (configCenter == null) {
			return;
		}
		try {
			// autoCloseTime and displayMode come from the current config's extra; a null extra
			// keeps the defaults and only logs.
			Extra exraObject = configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
			if (exraObject != null) {
				autoCloseTime = exraObject.ach;
				displayMode = exraObject.ib;
			} else {
				BubbleLog.e("AdsMOGO SDK", " publicCustom extra is null");
			}
		} catch (Exception e) {
			BubbleLog.e("AdsMOGO SDK", "publicCustom extra is null:" + e);
			sendInterstitialRequestResult(false);
			return;
		}
		// The timer allows 8000 ms beyond TIMEOUT_TIME, which the HTTP client uses for both
		// connect and socket timeouts; sendInterstitialRequestResult stops it through
		// shoutdownTimer.
		startTimer(TIMEOUT_TIME + 8000);
		density = BubbleScreenCalc.getDensity(currentActivity);
		adWidth = BubbleScreenCalc.convertToScreenPixels(320, density);
		adHeight = BubbleScreenCalc.convertToScreenPixels(50, density);
		int err = 0;
		try {
			// Only an exception from creating or starting the thread sets err; failures inside
			// LoadAdRunnable do not pass through here.
			new Thread(new LoadAdRunnable(this)).start();
		} catch (Exception e) {
			e.printStackTrace();
			BubbleLog.e("AdsMOGO SDK", "scheduler.schedule err:" + e);
			err = 1;
		}
		if (err != 0) {
			BubbleLog.e("AdsMOGO SDK", "isShutdown");
			sendInterstitialRequestResult(false);
		}
	}

	/**
	 * Needs webView. It runs each jsList script as a javascript: URL, then builds the handshake
	 * script from the ad's impression and click URLs, the ad size, the app and country, and the
	 * request, impression and click templates, and loads that as well.
	 */
	public final void loadHandshakeJs(){
		if(webView != null){
			for(int i = 0; jsList != null && i< jsList.size(); i++){
				String js = "javascript:"+jsList.get(i);
				webView.loadUrl(js);
			}
			// Sends "24,25" while the host app is in the foreground and "25" otherwise.
			String jsFunction = BubbleUtil.isAppOnForeground(currentActivity)?"24,25":"25";
			JSONArray pvUrltArray = new JSONArray();
			try {
				// Any exception while copying, such as from a missing list, is ignored, leaving
				// the array with whatever was copied so far.
				if(customAd != null && customAd.impUrls.size()>0){
					ArrayList<String> pvUrltArrayList = customAd.impUrls;
					for (int i = 0; i < pvUrltArrayList.size(); i++) {
						pvUrltArray.put(pvUrltArrayList.get(i));
					}
				}
			} catch (Exception e) {
			}
			JSONArray clickUrlArray = new JSONArray();
			try {
				if(customAd != null && customAd.clickUrls.size()>0){
					ArrayList<String> clickUrlList = customAd.clickUrls;
					for (int i = 0; i < clickUrlList.size(); i++) {
						clickUrlArray.put(clickUrlList.get(i));
					}
				}
			} catch (Exception e) {
			}
			String width = "";
			String height = "";
			width += adWidth;
            height += adHeight;
            String nid = "";
            String link = "0";
            if (customAd != null && !TextUtils.isEmpty(customAd.cid)) {
            	nid = customAd.cid;
            }
            // Link type 2 with launch type 1 sends "3"; every other combination sends "0".
            if (customAd.linkType == 2 && customAd.launchType == 1) {
            	link = "3";
            }
            
            // The {0} to {9} placeholders are passed unfilled into buildHandshakeJs together with
            // the other handshake values.
            String reqUrl = "http://ins." + BubbleRequestDomain.getSecondDomain() + BubbleRequestDomain.getThirdDomain() + "/ins/req/{0}/{1}/{2}/{3}/{4}/{5}?mac={6}&imei={7}&androidid={8}{9}";
            String impUrl = "http://ins." + BubbleRequestDomain.getSecondDomain() + BubbleRequestDomain.getThirdDomain() + "/ins/imp/{0}/{1}/{2}/{3}/{4}/{5}?mac={6}&imei={7}&androidid={8}{9}";
            String clkUrl = "http://ins." + BubbleRequestDomain.getSecondDomain() + BubbleRequestDomain.getThirdDomain() + "/ins/clk/{0}/{1}/{2}/{3}/{4}/{5}?mac={6}&imei={7}&androidid={8}{9}";
            HashMap nidAndType = RIBInterstitialCount.getNidAndType();

            if (nidAndType == null) {
                nidAndType = new HashMap();
            }
            // Adds the current nid|type key only long enough to serialize the shared map, then
            // removes it so the map is left as it was; for cid "c1" and type 3 the key is "c1|3".
            // sendInterstitialRequestResult stores a separate underscore form that stays in the
            // map.
            nidAndType.put(nid + "|" + getRation().type, nid + "|" + getRation().type);
            String hasImp = BubbleUtil.mapToJson(nidAndType);
            nidAndType.remove(nid + "|" + getRation().type);
            String hashandshake = BubbleUtil.buildHandshakeJs(adsMogoConfigInterfaceReference.get().getActivityReference().get(), jsFunction, 6, reqUrl, impUrl, clkUrl, "", hasImp, "" + this.getRation().type, this.getRation().nid, adsMogoConfigInterfaceReference.get().getBubbleConfigCenter().getAppid(), adsMogoConfigInterfaceReference.get().getBubbleConfigCenter().getCountryCode(), pvUrltArray, clickUrlArray, width, height, link);

			BubbleLog.e("AdsMOGO SDK", "\u63e1\u624bJS   "+hashandshake);
			webView.loadUrl(hashandshake);
		}else{
			BubbleLog.d("AdsMOGO SDK", "\u8bb0\u8f7dJS\uff0c\u63e1\u624b\u65f6webview\u4e3anull");
		}
	}
	@Override
	public void mogoBrowserClose() {
		if (webView != null&&webView instanceof BubbleAdWebView) {
			((BubbleAdWebView) webView).tracker.onBrowserClose();
		}
	}

	@Override
	public void mogoBrowserFinish() {
		if (webView != null&&webView instanceof BubbleAdWebView) {
			((BubbleAdWebView) webView).tracker.onBrowserFinish();
		}
	}

	@Override
	public void mogoBrowserJump() {
		if (webView != null&&webView instanceof BubbleAdWebView) {
			((BubbleAdWebView) webView).tracker.onBrowserJump();
		}
	}

	/**
	 * Returns false once the core reference is cleared.
	 */
	@Override
	public boolean onClickCloseButton() {
		BubbleInterstitialCore bubbleCore = adsMogoInterstitialCoreReference.get();
		if (bubbleCore != null) {
			return bubbleCore.handleCloseButtonClick();
		}
		return false;
	}

	/**
	 * Notifies the play-end listener once and then clears it, so a repeated end event is ignored.
	 */
	@Override
	public void onInterstitialVideoEndSendResult() {
		super.onInterstitialVideoEndSendResult();
		BubbleLog.e("AdsMOGO SDK", "onInterstitialVideoEndSendResult");
		if (adsMogoCorePlayEndListener != null) {
			adsMogoCorePlayEndListener.playEnd();
			adsMogoCorePlayEndListener = null;
		}
	}

	@Override
	public boolean onInterstitialVideoSendClick() {
		return handleClick();
	}

	@Override
	public void onInterstitialVideoSendCloseed() {
		BubbleLog.e("AdsMOGO SDK", "onInterstitialVideoSendCloseed");
		sendInterstitialCloseed(false);
	}

	/**
	 * A failure also removes this adapter's toString() entry from InterstitialCallbackRegistry,
	 * where showInterstitialAd put it; errors during the removal are ignored.
	 */
	@Override
	public void onInterstitialVideoSendResult(boolean isSuccess) {
		BubbleLog.e("AdsMOGO SDK", "onInterstitialVideoSendResult  " + isSuccess);
		if (isSuccess) {
			sendInterstitialShowSucceed();
		} else {
			sendInterstitialRequestResult(false);
			InterstitialCallbackRegistry.init();
			String singleton = toString();
			try {
				InterstitialCallbackRegistry.getAdapters().remove(singleton);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void openMogoBrowser() {
		if (webView != null&&webView instanceof BubbleAdWebView) {
			((BubbleAdWebView) webView).tracker.onBrowserOpen();
		}
	}

	@Override
	public void requestTimeOut() {
		BubbleLog.e("AdsMOGO SDK", "html img load time out");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void sendAdapterCancel() {
		if (webView != null&&webView instanceof BubbleAdWebView) {
			((BubbleAdWebView) webView).tracker.onCancel();
		}
	}

	@Override
	public void sendAdapterIswait(boolean isWait) {
		super.sendAdapterIswait(isWait);
		if (webView != null&&webView instanceof BubbleAdWebView) {
			((BubbleAdWebView) webView).tracker.setWaiting(isWait);
		}
	}

	/**
	 * Records the result and stops the timeout timer. A listener still set receives one outcome
	 * and is then cleared, so a later call such as a timeout after success only records. The
	 * cid_type key stays in the shared map, for example "c1_3" for cid "c1" and type 3. Success
	 * goes out only for ad types 128 or 8, which also starts the stale timer. With no listener
	 * left, a failure on ad type 8 becomes a close event.
	 */
	@Override
	public void sendInterstitialRequestResult(boolean isSuccess) {
		setRequestSucceed(isSuccess);
		shoutdownTimer();
		if (isSuccess && webView != null&&webView instanceof BubbleAdWebView) {
			((BubbleAdWebView) webView).tracker.onLoaded(webView, "", "" + getRation().type);
		}
		if (adsMogoCoreListener != null) {
			if (RIBInterstitialCount != null) {
				String cid = "";
				if (customAd != null && !TextUtils.isEmpty(customAd.cid)) {
					cid = customAd.cid;
				}
				RIBInterstitialCount.getNidAndType().put(cid + "_" + this.getRation().type, cid + "_" + this.getRation().type);
			}
			if (!isSuccess) {
				adsMogoCoreListener.requestAdFail(null);
			} else {
				if (configCenter.getAdType() == 128 || configCenter.getAdType() == 8) {
					adsMogoCoreListener.requestAdSuccess(null, getRation().type);
					startStaleDatedTimer();
				}
			}
			adsMogoCoreListener = null;
		} else {
			if (!isSuccess && configCenter.getAdType() == 8) {
				sendInterstitialCloseed(false);
			}
		}
	}

	/**
	 * Plain web views tell their tracker the ad was shown; rich-media views get onShowFull, and
	 * any error from it is ignored.
	 */
	@Override
	public void sendInterstitialShowSucceed() {
		super.sendInterstitialShowSucceed();
		if (webView != null) {
			if(webView instanceof BubbleAdWebView) {
				((BubbleAdWebView) webView).tracker.onShow();
			}
			try {
				if(webView instanceof BubbleRMWebView) {
					((BubbleRMWebView) webView).onShowFull();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Does nothing without a live activity. Dialog-style ads go to dialogHelper. Resource type 8
	 * opens BubbleWebView with the video info and registers this adapter under its toString() key
	 * so video callbacks can find it. Other ads need a prepared webView: rich-media ads use
	 * FullScreenAdHelper, and the rest use ShowFullScreenDialog, half-size when ad_size is "6" and
	 * full-screen otherwise.
	 */
	@Override
	public void showInterstitialAd() {
		Activity activity = null;
		try {
			activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
		} catch (Exception e) {
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		super.showInterstitialAd();
		if (customAd.isDialog) {
			dialogHelper.showDialog(activity, customAd.title, customAd.logo_h, customAd.logo_l, customAd.desc, customAd.confirm, customAd.cancel);
		} else {
			if(customAd.ad_res_type == 8){
				if (!activity.isFinishing()) {
					InterstitialCallbackRegistry.init();
					String singleton = toString();
					try {
						S2sVideoInfo s2sVideoInfo = new S2sVideoInfo();
						s2sVideoInfo.setVideoUrl(customAd.ad_res_url);
						s2sVideoInfo.setVideoClosable(customAd.ad_res_closable);
						s2sVideoInfo.setVideoExt(customAd.ad_res_ext);
						InterstitialCallbackRegistry.getAdapters().put(singleton, this);
						Intent internelIntent = new Intent(activity, BubbleWebView.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("s2s", s2sVideoInfo);
						bundle.putBoolean("isItl", true);
						bundle.putString("adsMogoInterstitialSendCount", singleton);
						internelIntent.putExtras(bundle);
						activity.startActivity(internelIntent);
					} catch (Exception e) {
						// If building or starting the activity throws, the registration is undone
						// and the request reported as failed.
						InterstitialCallbackRegistry.getAdapters().remove(singleton);
						Log.e("AdsMOGO SDK", "You havn't register BubbleWebView at AndroidManifest");
						sendInterstitialRequestResult(false);
					}
				}
			}else{
				if (webView != null && customAd!=null) { 
					if(!isRmAd){
						boolean isFullScreen = true;
						int[] widthAndHeightXY = BubbleScreenCalc.getWidthAndHeight(activity);
						if (widthAndHeightXY == null || widthAndHeightXY.length < 2) {
							sendInterstitialRequestResult(false);
							return;
						}
						if (customAd.ad_size.equals("6")) {
							isFullScreen = false;
						} else {
							isFullScreen = true;
						}
						fullScreenDialog = new ShowFullScreenDialog(activity, isFullScreen, autoCloseTime, displayMode);
						fullScreenDialog.setBubbleAdapter(this);
						if (isFullScreen) {
							// Scales a 640 by 1136 frame by the larger ratio so it covers both
							// screen sides. For a 1280 by 1136 screen the ratios are 2 and 1, so
							// the frame becomes 1280 by 2272, padWidth is 0 and padHeight 1136; in
							// the horizontal branch that gives topPad 568.
							double width = widthAndHeightXY[0] / 640.0F;
							double height = widthAndHeightXY[1] / 1136.0F;
							double fullScale = 1;
							if (width >= height) {
								fullScale = width;
							} else {
								fullScale = height;
							}
							int largePadWidth = (int) (640.0 * fullScale);
							int largePadHeight = (int) (fullScale * 1136.0);

							int padWidth = largePadWidth - widthAndHeightXY[0];
							int padHeight = largePadHeight - widthAndHeightXY[1];

							int leftPad = 0;
							int topPad = 0;

							if (isHorizontal) {
								if (padWidth > padHeight) {
									leftPad = padWidth / 2;
								} else if (padHeight > padWidth) {
									topPad = padHeight / 2;
								}
								// HTML ads of type 6 are sized to the screen with no padding;
								// image ads use the scaled frame and half of its overflow as the
								// offset.
								if (customAd.type == 6) {
									fullScreenDialog.showFullAdDialog(webView, true, widthAndHeightXY[1], widthAndHeightXY[0], 0, 0);
									if (autoCloseTime != 0) {
										fullScreenDialog.startThread();
									}
								} else {
									fullScreenDialog.showFullAdDialog(webView, true, largePadHeight, largePadWidth, topPad, leftPad);
									if (autoCloseTime != 0) {
										fullScreenDialog.startThread();
									}
								}
							} else {
								// This branch gives an overflow in width to topPad and an overflow
								// in height to leftPad, then passes width before height.
								if (padWidth > padHeight) {
									topPad = padWidth / 2;
								} else if (padHeight > padWidth) {
									leftPad = padHeight / 2;
								}
								if (customAd.type == 6) {
									fullScreenDialog.showFullAdDialog(webView, true, widthAndHeightXY[0], widthAndHeightXY[1], 0, 0);
									if (autoCloseTime != 0) {
										fullScreenDialog.startThread();
									}
								} else {
									fullScreenDialog.showFullAdDialog(webView, true, largePadWidth, largePadHeight, topPad, leftPad);
									if (autoCloseTime != 0) {
										fullScreenDialog.startThread();
									}
								}
							}
						} else {
							// The half-size dialog fits a 700 by 480 box in landscape or 480 by
							// 700 in portrait using the smaller ratio, with 0.9 applied twice. For
							// a 1920 by 1080 landscape screen the ratios are 4.32 and about 1.246,
							// so the dialog is about 785 by 538.
							double width;
							double height;
							if (isHorizontal) {
								width = widthAndHeightXY[0] / 400.0F * 0.9F;
								height = widthAndHeightXY[1] / 780.0F * 0.9F;
								double halfScale = 1;
								if (width <= height) {
									halfScale = width;
								} else {
									halfScale = height;
								}

								int largePadWidth = (int) (700.0 * halfScale * 0.9f);
								int largePadHeight = (int) (halfScale * 480.0 * 0.9f);
								fullScreenDialog.showFullAdDialog(webView, true, largePadWidth, largePadHeight);
								if (autoCloseTime != 0) {
									fullScreenDialog.startThread();
								}
							} else {
								width = widthAndHeightXY[0] / 480.0F * 0.9F;
								height = widthAndHeightXY[1] / 700.0F * 0.9F;
								double halfScale = 1;
								if (width <= height) {
									halfScale = width;
								} else {
									halfScale = height;
								}

								int largePadWidth = (int) (halfScale * 480.0 * 0.9f);
								int largePadHeight = (int) (halfScale * 700.0 * 0.9f);
								fullScreenDialog.showFullAdDialog(webView, true, largePadWidth, largePadHeight);
								if (autoCloseTime != 0) {
									fullScreenDialog.startThread();
								}
							}
						}
						sendInterstitialShowSucceed();
					} else{
						// When the rich-media view asks for its own close control, the helper gets
						// no close view; a failed cast or call keeps the default.
						boolean hasCloseView = true;
						// The rich-media ad may supply its own close control
						try {
							if (((BubbleRMWebView)webView).getUseCustomClose()) {
								hasCloseView = false;
							}
						} catch (Exception e) {
						}
						// A nonzero customAd.ach is multiplied by 1000, so 5 becomes 5000.
						if (customAd.ach != 0) {
							autoCloseTime = customAd.ach * 1000;
						}
						customCloseDialog = new FullScreenAdHelper(activity);
						customCloseDialog.setBubbleAdapter(this);
						customCloseDialog.setWebView(webView, hasCloseView);
						customCloseDialog.show();
						sendInterstitialShowSucceed();
					}
				}
			}
		}
	}

	/**
	 * Runs once: it needs both the player and the close button from showVideo, and videoStarted
	 * blocks repeats. It starts the progress thread and playback, reports the show, and only then
	 * makes the close button visible.
	 */
	@Override
	public void startVideo() {
		super.startVideo();
		if (videoView != null && closeButton != null && !videoStarted) {
			videoStarted = true;
			new VideoProgressThread(this).start();
			videoView.start();
			sendInterstitialShowSucceed();
			closeButton.setVisibility(View.VISIBLE);
		}
	}
}
