package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleLog;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/**
 * Smaato banner
 * 
 * 
 */
public class SXmXaXaXtXoAdapter extends BubbleAdapter {
	private WebView bannerWebView;
	private double bannerHeight;
	private double bannerWidth;
	private BubbleConfigCenter configCenter;
	private double density;
	BubbleConfigInterface configInterface;
	private static WebView uaWebView;
	Activity activity;
	String userAgent = "";
	/**
	 * Placeholders in order are adspace, pub, device and ownid; the query asks for an image ad
	 * returned as HTML.
	 */
	static String smaatoUrlTemplate = "http://soma.smaato.net/oapi/reqAd.jsp?adspace=%s&pub=%s&beacon=true&device=%s"
			+ "&dimension=xxlarge&client=somaapi-401&format=img&response=HTML&ownid=%s&formatstrict=TRUE";

	public SXmXaXaXtXoAdapter(BubbleConfigInterface i, Ration ration) {
		super(i, ration);

	}

	/**
	 * The timer stops first. The listener is nulled after reporting, so a later call, such as a
	 * timeout after success, reports nothing, and nothing is reported while the activity is gone
	 * or finishing. The banner size is the pixel value from handle(), truncated to int.
	 */
	final void notifyResult(boolean succeed, ViewGroup adsMogoLayout) {
		shoutdownTimer();

		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (adsMogoCoreListener == null) {
			return;
		}
		if (!succeed) {
			adsMogoCoreListener.requestAdFail(adsMogoLayout);
		} else {
			adsMogoCoreListener.requestAdSuccess(adsMogoLayout,
					35,
					(int) bannerWidth, (int) bannerHeight);
		}
		adsMogoCoreListener = null;
	}

	private static String urlEncode(String userAgent) {
		try {
			userAgent = URLEncoder.encode(userAgent, "utf-8");
		} catch (UnsupportedEncodingException e) {

		}
		return userAgent;
	}

	/**
	 * Counts a click for this adapter's ration through the core while the weak reference still
	 * holds it; errors are only printed.
	 */
	final void reportClick() {
		try {
			BubbleCore adsMogoCoreInstance = adsMogoCoreReference
					.get();
			if (adsMogoCoreInstance != null) {
				adsMogoCoreInstance.countClick(getRation());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void serveBanner(String adhtml) {
		if (activity != null) {
			BubbleLog.d("AdsMOGO SDK", "Serving Smaato type: banner");
			bannerWebView = new WebView(activity);

			bannerWebView.getSettings().setJavaScriptEnabled(true);
			bannerWebView.getSettings()
					.setJavaScriptCanOpenWindowsAutomatically(true);
			bannerWebView.setHorizontalScrollBarEnabled(false);
			bannerWebView.setVerticalScrollBarEnabled(false);

			// Any width="300" attribute is rewritten to 320, the dp width used for bannerWidth.
			adhtml = adhtml.replace("width=\"300\"", "width=\"320\"");
			// With no img element the script goes to the fail URL at once. Otherwise it sets a
			// 15000 ms timer that also goes to fail, and each image's onload reports width,
			// height, image count and its 1-based index through an onload URL.
			adhtml = "<style type='text/css'>*{padding:0px;margin:0px;}</style><body >"
					+ adhtml
					+ "<script language='javascript' type='text/javascript'>"
					+ "var timer;"
					+ "function loadAdTimeOut(){"
					+ "window.location.href='adsmogo://adsmogo.maato.com/?action=fail'"
					+ "}"
					+ "function clearAdTimeout(){"
					+ "clearTimeout(timer);"
					+ "}"
					+ "var imgs = document.getElementsByTagName('img');"
					+ "if(imgs.length<1){"
					+ "window.location.href='adsmogo://adsmogo.maato.com/?action=fail'}"
					+ "else{"
					+ "timer = setTimeout('loadAdTimeOut()',15000);"
				
					+ "for(i = 0;i < imgs.length; i++){"
					+ "imgs[i].imgIndex = i+1;"
					+ "imgs[i].onload=function(){"
					+ "with(new Image){"
					+ "src = this.src;"
					+ "window.location.href='adsmogo://adsmogo.maato.com/?action=onload&width='+width+'&height='+height+'&length='+imgs.length+'&index='+this.imgIndex;"
					+ "}" + "}" + "}}" + "</script></body>";
			bannerWebView.loadData(adhtml, "text/html", "UTF-8");
			bannerWebView
					.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			bannerWebView.setWebViewClient(new SmaatoWebViewClient(this));
		}
	}

	@Override
	public void clearCache() {
		// The banner view is dropped before the base cleanup, so a later timeout reports with a
		// null layout.
		if (bannerWebView != null) {

			bannerWebView.clearCache(true);
			bannerWebView = null;
		}
		super.clearCache();
	}

	@Override
	public Ration click() {

		return null;
	}

	@Override
	public void finish() {
		BubbleLog.d("AdsMOGO SDK", "Smaato Finished");
		// Without a listener, any later notifyResult returns without reporting.
		adsMogoCoreListener = null;
	}

	@Override
	public void handle() {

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
		TaskScheduler scheduler = configInterface.getScheduler();
		if (scheduler == null) {
			return;
		}
		configCenter = configInterface.getBubbleConfigCenter();
		if (configCenter == null) {
			return;
		}
	
		// Only ad type 2 is served; other types report failure at once.
		if (configCenter.getAdType() != 2) {
			BubbleLog.e("AdsMOGO SDK", "nonsupport type");

			notifyResult(false, null);
			return;
		}
		startTimer(TIMEOUT_TIME + 8000);
		// a throwaway WebView supplies the default user agent
		Activity currentActivity = activity;
		uaWebView = new WebView(currentActivity);
		userAgent = currentActivity == null ? "" : urlEncode(uaWebView
				.getSettings().getUserAgentString());
		uaWebView = null;
		density = BubbleScreenCalc.getDensity(activity);
		// The 320 by 50 banner size is converted with the screen density, and notifyResult reports
		// the result.
		bannerHeight = BubbleScreenCalc.convertToScreenPixels(50, density);
		bannerWidth = BubbleScreenCalc.convertToScreenPixels(320, density);
		configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();


		SmaatoRequestTask smaatoRequestTask = new SmaatoRequestTask(this,
				getRation());

		// A true result from schedule is taken as failure and reported straight away.
		if (scheduler.schedule(smaatoRequestTask, 0, TimeUnit.SECONDS)) {
			notifyResult(false, null);
		}
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		BubbleLog.e("AdsMOGO SDK", "smaato API time out");
		// Reports failure with the current banner view, null if none was served; once a result has
		// been reported, notifyResult finds no listener and does nothing.
		notifyResult(false, bannerWebView);
	}
}
