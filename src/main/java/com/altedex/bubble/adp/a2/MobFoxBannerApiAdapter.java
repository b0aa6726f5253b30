/*
 * Requests a banner when the config center reports ad type 2 and reads an XML reply. handle caches
 * the activity, starts a timeout, stores the encoded default user agent and the banner size in
 * pixels, and schedules a MobFoxRequestTask. parseResponse turns the XML into an MXoXbXFXoXx.
 * createWebView loads HTML into a JavaScript-enabled WebView with a MobFoxWebViewClient.
 * notifyResult stops the timer and reports to the core listener at most once, clearing the
 * listener afterwards.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.MXoXbXFXoXx;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.TaskScheduler;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MobFoxBannerApiAdapter extends BubbleAdapter {

	WebView webView;
	Activity activity;
	MXoXbXFXoXx response;
	BubbleConfigInterface configInterface;
	BubbleConfigCenter configCenter;

	private double density;
	private double bannerWidthPx;
	private double bannerHeightPx;
	String userAgent;
	/**
	 * Holds ten %s slots; v=%s%s joins two values into one parameter, and width comes before
	 * height.
	 */
	String requestUrlFormat = "http://my.mobfox.com/request.php?rt=api&s=%s&u=%s&i=%s&m=%s&c_mraid=%s&o=%s&v=%s%s&adspace.width=%s&adspace.height=%s";

	public MobFoxBannerApiAdapter(BubbleConfigInterface obj,
			Ration ration) {
		super(obj, ration);
		L.i("AdsMOGO SDK", "start Mobfox api");
	}

	/**
	 * Returns null when an error element appears, when no request element is found, or on any
	 * exception. A null input throws inside the try, so it also yields null.
	 */
	public static MXoXbXFXoXx parseResponse(String response) {

		MXoXbXFXoXx mobfoxAd = null;
		try {
			L.v("AdsMOGO SDK","MobFox parsesXml:" + response);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new ByteArrayInputStream(response.getBytes()),
					"UTF-8");
			L.i("AdsMOGO SDK","PullParseXML" + " start");
			int type = parser.getEventType();
			// only handed back once the whole document has been read
			MXoXbXFXoXx parsedAd = null;
			while (type != XmlPullParser.END_DOCUMENT) {

				// getName is null for non-tag events, which the checks below tolerate because
				// equals is called on the literal.
				String name = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					// Stops at once with null, even after a request was read, because mobfoxAd is
					// only set after the loop ends.
					if ("error".equals(name)) {
						L.e("AdsMOGO SDK","mobfox err:" + parser.nextText());
						return mobfoxAd;
					}
					if ("request".equals(name)) {
						parsedAd = new MXoXbXFXoXx();
						// The type is the request element's first attribute, taken by position
						// rather than by name.
						parsedAd.setType(parser.getAttributeValue(0));
					} else if ("htmlString".equals(name) && parsedAd != null) {
						parsedAd.setHtmlString(parser.nextText());
					} else if ("clicktype".equals(name) && parsedAd != null) {
						parsedAd.setClicktype(parser.nextText());
					} else if ("clickurl".equals(name) && parsedAd != null) {
						parsedAd.setClickurl(parser.nextText());
					}

					break;
				}
				type = parser.next();

			}
			L.i("AdsMOGO SDK","PullParseXML" + " end");
			mobfoxAd = parsedAd;
		} catch (Exception e) {
			L.e("AdsMOGO SDK","mobfox pullparsexml err:" + e);
		}
		return mobfoxAd;
	}

	/**
	 * Needs the activity cached by handle. The HTML is loaded unchanged with no base URL, and the
	 * client receives this adapter.
	 */
	static void createWebView(MobFoxBannerApiAdapter adapter, String html) {
		if (adapter.activity == null) {
			return;
		}
		L.d("AdsMOGO SDK", "Serving LmMob type: banner");
		adapter.webView = new WebView(adapter.activity);
		adapter.webView.setBackgroundColor(2);
		adapter.webView.getSettings().setJavaScriptEnabled(true);
		adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		adapter.webView.setHorizontalScrollBarEnabled(false);
		adapter.webView.setVerticalScrollBarEnabled(false);
		adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		adapter.webView.setWebViewClient(new MobFoxWebViewClient(adapter));
	}

	/**
	 * Reports only while the activity is alive and not finishing and a listener remains. Success
	 * passes 90 and the banner pixel size cast to int. The listener is then cleared, so later
	 * calls report nothing.
	 */
	final void notifyResult(boolean isSuccess, ViewGroup adsMogoLayoutContainer) {
		shoutdownTimer();
		if(activity != null && !activity.isFinishing() && adsMogoCoreListener != null) {
			if (!isSuccess) {
				adsMogoCoreListener.requestAdFail(adsMogoLayoutContainer);
				
			} else {
				adsMogoCoreListener.requestAdSuccess(adsMogoLayoutContainer, 
						90, (int)bannerWidthPx, (int)bannerHeightPx);
			}
			adsMogoCoreListener = null;
		}
	}
	private static String urlEncode(String content) {
		try {
			content = URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {

		}
		return content;
	}
	/**
	 * Counts a click against this adapter's ration if the core is still referenced.
	 */
	final void reportClick() {
		BubbleCore core = adsMogoCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}
	}

	@Override
	public void clearCache() {
		if (webView != null) {
			webView = null;
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {}

	/**
	 * A missing config interface, activity, scheduler or config center ends the call without any
	 * report. Only an unsupported ad type, or schedule returning true, reports failure here.
	 */
	@Override
	public void handle() {
        configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> activityRef = configInterface.getActivityReference();
		if (activityRef == null) {
			return;
		}
		activity = activityRef.get();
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
		if (configCenter.getAdType() == 2) {
			startTimer(TIMEOUT_TIME  + 8000);	
			// A throwaway WebView supplies the default user agent, which is URL-encoded for the u
			// parameter.
			WebView wb = new WebView(activity);
			userAgent = urlEncode(wb.getSettings()
					.getUserAgentString());
			density = BubbleScreenCalc.getDensity(activity);
			// The banner is 320 by 50 scaled by density; notifyResult passes these values on
			// success.
			bannerHeightPx = BubbleScreenCalc.convertToScreenPixels(50, density);
			bannerWidthPx = BubbleScreenCalc.convertToScreenPixels(320, density);
            // a true result is treated as a failed request
            boolean result = scheduler.schedule(new MobFoxRequestTask(this), 0,
					TimeUnit.SECONDS);
            if(result){
				notifyResult(false, null);
            }
		}else{
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false, null);
		}


	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "mobfox time out");
		notifyResult(false, webView);
	}
}
