package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.av.ShowFullScreenDialog;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.L;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class SXmXaXaXtXoInterstitialAdapter extends BubbleAdapter {

	private ShowFullScreenDialog fullScreenDialog;
	Activity activity;
	BubbleConfigInterface configInterface;
	private BubbleConfigCenter configCenter;
	static String adRequestUrlTemplate = "http://soma.smaato.net/oapi/reqAd.jsp?adspace=%s&pub=%s&beacon=true&device=%s&dimension=%s&client=somaapi-401&format=img&response=HTML&ownid=%s&formatstrict=TRUE";
	
	private WebView webView;
	// only used to read the default user agent
	private static WebView userAgentWebView;
	/**
	 * Set from the onload signal's width= and height= values and cast to int when the dialog is
	 * shown; each stays 0 if the signal does not carry it.
	 */
	double width;
	double height;
	/**
	 * Read by AdRequestTask on its own thread, so it must be set before the thread starts, as
	 * handle() does.
	 */
	String userAgent = "";
	double density;
	boolean requestSucceeded = false;

	public SXmXaXaXtXoInterstitialAdapter(BubbleConfigInterface adsMogoConfigInterface, Ration ration) {
        super(adsMogoConfigInterface, ration);
    }

    @Override
	public Ration click() {
		// No ration is returned here; clicks are counted through onPageComplete instead.
		return null;
	}

    @Override
    public void handle() {

		// If the interface, its activity reference, the activity or the config center is missing,
		// handle() returns without reporting any result and without starting a timer.
		configInterface = adsMogoConfigInterfaceReference.get();

		if (configInterface == null) {

			return;
		}
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference != null) {
			activity = activityReference.get();

			if (null != activity) {
				configCenter = configInterface.getBubbleConfigCenter();
			} else {

				return;
			}
		} else {

			return;
		}

		if(configCenter == null) {
			return;
		}
		// Only ad type 128 is served; any other type reports a failed request at once, before the
		// timer starts.
		if (configCenter.getAdType() != 128) {
			L.e("AdsMOGO SDK", "nonsupport type");
			sendInterstitialRequestResult(false);
			return;
		}else {
			fullScreenDialog = new ShowFullScreenDialog(activity);
			fullScreenDialog.setBubbleAdapter(this);

			// The timer allows 15000 ms beyond TIMEOUT_TIME, which covers the script's own 15000
			// ms image wait; when it fires, requestTimeOut reports failure.
			startTimer(15000 + TIMEOUT_TIME);

			// A temporary WebView is created only to read the default user agent, which is
			// URL-encoded before the background request uses it; the static reference is dropped
			// right after.
			userAgentWebView = new WebView(activity);
			this.userAgent = activity == null ? "" : urlEncode(userAgentWebView.getSettings().getUserAgentString());
			userAgentWebView = null;

			density = BubbleScreenCalc.getDensity(activity);
	
			try {
				// Network work runs on a new thread; if starting it throws, a failed request is
				// reported.
				Thread thread = new Thread(new AdRequestTask(this, getRation()));
				thread.start();
			} catch (Exception exception1) {
				sendInterstitialRequestResult(false);
			}
			
		}
	}
	
	/**
	 * On UnsupportedEncodingException the input is returned unencoded.
	 */
	private static String urlEncode(String s) {
		try {
			s = URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException ex) {
		}
		return s;
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "smaato API time out");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "Smaato Finished");
		adsMogoCoreListener = null;
	}

	@Override
	public void showInterstitialAd() {
		super.showInterstitialAd();
		
		if ((activity == null) || activity.isFinishing()) {
			return;
		}
		// webView is set only once loadAdHtml has run, so a show before the HTML arrived reports a
		// failed request instead.
		if (null != fullScreenDialog && webView != null) {
			
			fullScreenDialog.showFullAdDialog(
					webView, true, (int)width, (int)height);

			sendInterstitialShowSucceed();
		} else {
			sendInterstitialRequestResult(false);
		}
	}
	
	@Override
	public void closeInterstitialAD() {
		super.closeInterstitialAD();
		L.d("AdsMOGO SDK", "smaato api closeInterstitialAD");
		if (fullScreenDialog != null) {
			fullScreenDialog.closeDialog();
		}
	}
	
	/**
	 * Called from the onload signal after the width and height have been parsed.
	 */
	public final void markReady() {
		requestSucceeded = true;
		sendInterstitialRequestResult(true);
	}

	/**
	 * Runs on the handler thread that AdRequestTask posts to.
	 */
	public final void loadAdHtml(String adSource) {
		if (activity == null) return;

		L.d("AdsMOGO SDK", "Serving Smaato type: Interstitial");
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// Zero padding and margin on every element keep the ad image flush with the WebView edges.
		String contentPadding = "<style type='text/css'>*{padding:0px;margin:0px;}</style>";
		// reports the loaded image size (or a failure) back through adsmogo:// URLs
		String script = "<script language='javascript' type='text/javascript'>" 
			+ "var timer;"
			+ "function loadAdTimeOut(){window.location.href='adsmogo://adsmogo.maato.com/?action=fail'}"
			+ "function clearAdTimeout(){clearTimeout(timer);}"
			+ "var imgs = document.getElementsByTagName('img');"
			+ "if(imgs.length<1){window.location.href='adsmogo://adsmogo.maato.com/?action=fail'}else{"
			+ "timer = setTimeout('loadAdTimeOut()',15000);"
			+ "for(i = 0;i < imgs.length; i++){imgs[i].imgIndex = i+1;"
			+ "imgs[i].onload=function(){"
			+ "with(new Image){"
			+ "src = this.src;"
			+ "window.location.href='adsmogo://adsmogo.maato.com/?action=onload&width='+width+'&height='+height+'&length='+imgs.length+'&index='+this.imgIndex;"
			+ "}}}}</script>";
		// The script is appended after the ad markup, so getElementsByTagName('img') already sees
		// the ad's images when it runs. With no images it signals fail at once; otherwise it arms
		// a 15000 ms fail timer, and each image that loads signals onload with its natural width
		// and height, its index and the image count.
		String body = "<body >" + adSource + script + "</body>";
		
		StringBuilder adHtml = new StringBuilder();
		adHtml.append(contentPadding).append(body);
		
		webView.loadData(adHtml.toString(), "text/html", "UTF-8");
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.setWebViewClient(new SmaatoPageClient());
		
	}

	private class SmaatoPageClient extends WebViewClient {
		private boolean clicked;

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// For other URLs, audio links ending in .mp3, .ogg or .m4a load without counting. Any
			// other URL counts at most one click per client through clicked. Returning false lets
			// the WebView load it.
			if (!url.startsWith("adsmogo://")) {
				if(url.endsWith(".mp3")||url.endsWith(".ogg")||url.endsWith(".m4a")){
					return false;
				}
				L.d("AdsMOGO SDK", "Opening URL1: " + url);
				if (!clicked) {
					clicked = true;
					onPageComplete();
				}
				return false;
			}
			onSignal(url);
			return true;
		}

		public void onPageStarted(WebView webview, String url, Bitmap favicon) {
			L.i("AdsMOGO SDK", "adsmogo smaato on pageStarted : " + url);

		}

		// the page's adsmogo:// signal, its navigation cancelled
		private void onSignal(String url) {
			L.i("AdsMOGO SDK", "adsmogo smaato signal : " + url);
			// Example: ?action=onload&width=300&height=250&length=1&index=1 stores width 300 and
			// height 250, then calls markReady.
			if (url.contains("action=fail")) {
				L.d("AdsMOGO SDK", "smaato call fail");
				sendInterstitialRequestResult(false);
			} else if (url.contains("action=onload")) {
				L.d("AdsMOGO SDK", "smaato call onload");
				String[] params = { "width=", "height=" };

				for (String param : params) {
					if (!url.contains(param)) {
						continue;
					}
					// The value runs from just after the key to the next '&', or to the end of the
					// URL; Float.parseFloat throws if it is not a number.
					String token = url.substring(url.indexOf(param) + param.length());
					if (token.contains("&")) {
						token = token.substring(0, token.indexOf("&"));
					}
					float T = Float.parseFloat(token);

					// The two keys differ in length (6 and 7 characters), so comparing lengths
					// tells them apart.
					if (param.length() == "width=".length()) width = T;
					else if (param.length() == "height=".length()) height = T;

				}
				
				markReady();

			} else if(url.contains("action=complete")){
				onPageComplete();
			}
			
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			L.e("AdsMOGO SDK", "Smaato ad failed to load");
		}

	}

	@Override
	public void onPageComplete() {
		// Reached from the first outside navigation per client or from each action=complete
		// signal.
		sendInterstitialClickCount();
	}

	/** The request, off the main thread: GET with the ad space and publisher of the ration's JSON key, the answer's html loaded. */
	static class AdRequestTask implements Runnable {
		private final SXmXaXaXtXoInterstitialAdapter adapter;
		private final Ration ration;

		AdRequestTask(SXmXaXaXtXoInterstitialAdapter adapter, Ration ration) {
			this.adapter = adapter;
			this.ration = ration;
		}

		public void run() {
			// fetch gets the template, the ration, the encoded user agent, the fixed dimension
			// full_320x480 and the activity. A null or empty answer reports failure from this
			// background thread.
			final String html = SmaatoRequestTask.fetch(adRequestUrlTemplate, ration, adapter.userAgent, "full_320x480", adapter.activity);
			if (html == null || html.length() == 0) {
				adapter.sendInterstitialRequestResult(false);
				return;
			}
			// loadAdHtml creates a WebView, so it is posted to the config interface's handler
			// rather than run on this thread.
			adapter.configInterface.getHandler().post(new Runnable() {
				public void run() {
					adapter.loadAdHtml(html);
				}
			});
		}
	}


}
