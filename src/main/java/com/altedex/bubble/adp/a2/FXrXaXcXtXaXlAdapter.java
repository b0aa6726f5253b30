/*
 * Requests one banner ad over an HTTP form POST, takes the first entry of the JSON reply, renders
 * it as HTML in a WebView and reports the outcome once to the core listener. handle() must run
 * first. It resolves the config interface, activity, scheduler and config center, captures the
 * default WebView user agent, computes the banner's pixel size, starts the timeout timer and
 * schedules FtadRequestTask. requestAd does the blocking network work and hands the finished
 * markup to the config interface's Handler through FtadShowHtmlTask, which leads to showHtml.
 * Every path ends in notifyResult, which clears the listener so later reports are dropped.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.FXtXaXd;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.GetUserInfo;
import com.altedex.bubble.util.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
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

public class FXrXaXcXtXaXlAdapter extends BubbleAdapter{
  /**
   * Comma-separated lists sent as the adtype and adclicktype form fields; handle() resets them to
   * these same values before each request.
   */
  String adType = "1,2,3";
  String adClickType = "1,2,3,4";
  private WebView webView;
  /**
   * Filled by requestAd from parseAd; null means there is no usable ad, and requestAd checks for
   * that before building markup.
   */
  FXtXaXd ad = null;
  String userAgent = "";
  /**
   * Banner size in screen pixels, set in handle() from 50 by 320 and the screen density, and
   * passed to requestAdSuccess.
   */
  private int height;
  private int width;
  private double density;
  /**
   * Built in handle() only to read the default user agent string, then set back to null.
   */
  private static WebView tempWebView;
  BubbleConfigCenter configCenter;
  Activity activity;
  BubbleConfigInterface configInterface;
  public FXrXaXcXtXaXlAdapter(BubbleConfigInterface configInterface, Ration ration){
    super(configInterface, ration);
    L.i("AdsMOGO SDK", "Create FXrXaXcXtXaXlApiAdapter");
  }

    /**
     * Only the first array element is used and any extra entries are ignored. A missing key or a
     * wrong value type makes getString or getInt throw, so the caller gets null rather than a
     * partly filled ad.
     */
    private static FXtXaXd parseAd(final JSONArray adsArray) {
        FXtXaXd ad = null;
        if (adsArray == null | TextUtils.isEmpty(adsArray.toString()) | adsArray.length() <= 0);
        else{
            try {
                ad = new FXtXaXd();
                JSONObject object = adsArray.getJSONObject(0);
                ad.setAdviewparam1(object.getString("adviewparam1"));
                ad.setAdviewparam2(object.getString("adviewparam2"));
                ad.setAdviewurl1(object.getString("adviewurl1"));
                ad.setAdviewurl2(object.getString("adviewurl2"));
                ad.setAdclicktype(object.getString("adclicktype"));
                ad.setAdclickslogan(object.getString("adclickslogan"));
                ad.setAdclickurl1(object.getString("adclickurl1"));
                ad.setAdclickurl2(object.getString("adclickurl2"));
                ad.setAdclickurl3(object.getString("adclickurl3"));
                ad.setAdviewtype(object.getInt("adviewtype"));
                ad.setAdtitle(object.getString("adtitle"));
                ad.setBeacon(object.getString("beacon"));
                ad.setAddesc(object.getString("addesc"));
            } catch (JSONException e) {
                L.w("AdsMOGO SDK", "FXrXaXcXtXaXl analysis ftad Fail :"
                        + e);
                ad = null;
            }
        }
        return ad;
    }

    /**
     * Blocking call that must not run on the UI thread. It posts the form, parses the reply,
     * builds markup by ad type and posts it for display. The failure paths call
     * notifyResult(false, null), and the finally block shuts the connection manager on every path,
     * including the early returns.
     */
    static void requestAd(FXrXaXcXtXaXlAdapter adapter, String pid) {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_TIME);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_TIME);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        String requestUrl = "http://www.admarket.mobi/ftad/apiadreq";
        if (TextUtils.isEmpty(requestUrl)) {
            L.w("AdsMOGO SDK", "FXrXaXcXtXaXl request Fail at URl err:" + requestUrl);
            adapter.notifyResult(false, null);
            return;
        }
        HttpPost httpPost = new HttpPost(requestUrl);
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("version", "2.0"));
        params.add(new BasicNameValuePair("pid", pid));
        params.add(new BasicNameValuePair("adtype", adapter.adType));
        params.add(new BasicNameValuePair("adclicktype", adapter.adClickType));
        params.add(new BasicNameValuePair("devicename", Build.MODEL));
        params.add(new BasicNameValuePair("deviceos", "android" + Build.VERSION.RELEASE));
        // The deviceua field is left out when handle() captured no user agent.
        if (!TextUtils.isEmpty(adapter.userAgent)) {
            params.add(new BasicNameValuePair("deviceua", adapter.userAgent));
        }
        // udid carries the config center's app id, and mac comes from GetUserInfo using the
        // activity as context; neither is sent without an activity.
        if (adapter.activity != null) {
            params.add(new BasicNameValuePair("udid", adapter.configCenter.getAppid()));
            params.add(new BasicNameValuePair("mac", GetUserInfo.getIDByMAC(adapter.activity)));
        }
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200, redirects included, counts as failure and the body is not
            // read.
            if (statusCode != 200) {
                L.w("AdsMOGO SDK", "FXrXaXcXtXaXl request Fail at StatusCode:" + statusCode);
                adapter.notifyResult(false, null);
                return;
            }
            String json = EntityUtils.toString(response.getEntity());
            if (TextUtils.isEmpty(json)) {
                L.w("AdsMOGO SDK", "FXrXaXcXtXaXl request Fail at json is null");
                adapter.notifyResult(false, null);
            } else {
                try {
                    // Expected reply shape is {"ftad":{"adcontents":{"adcontent":[...]}}}; a
                    // missing level throws JSONException.
                    adapter.ad = parseAd(new JSONObject(json).getJSONObject("ftad")
                            .getJSONObject("adcontents").getJSONArray("adcontent"));
                } catch (JSONException e) {
                    L.w("AdsMOGO SDK", "FXrXaXcXtXaXl analysis json Fail :" + e);
                    // Execution continues to the null check below, which may report again; a
                    // repeat call finds the listener already cleared by the first report and
                    // returns.
                    adapter.notifyResult(false, null);
                }
            }
            if (adapter.ad == null) {
                L.w("AdsMOGO SDK", "FXrXaXcXtXaXl request Fail at ftadAD is null");
                adapter.notifyResult(false, null);
                return;
            }
            // Zeroes padding and margin so the banner fills the WebView edge to edge, and removes
            // link underlines.
            String style = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
            String html = style;
            // build the banner markup for text (1), icon with text (2) and image (3) ads
            switch (adapter.ad.getAdviewtype()) {
                // Text ad: setting line-height equal to the 50px box height centres the single
                // title line vertically.
                case 1:
                    html = style + String.format(
                            "<a href='www.baidu.com'><div style='width:%dpx;height:%dpx;'><p style='line-height:%dpx;text-align:center'>%s</p></div></a>",
                            320, 50, 50, htmlEncode(adapter.ad.getAdtitle()));
                    break;
                // Icon ad: a 45px square image with 2px padding floats left of the adviewparam1
                // text, all inside a 320 by 50 box.
                case 2:
                    html = style + String.format(
                            "<a href='www.baidu.com'><div style='width:%dpx;height:%dpx;'><img style='width:%dpx;height:%dpx;float:left;padding:2px' src='%s'></img> <p style='line-height:%dpx;color:#000;'>%s</p></div></a>",
                            320, 50, 45, 45, htmlEncode(adapter.ad.getAdviewurl2()), 50, htmlEncode(adapter.ad.getAdviewparam1()));
                    break;
                // Image ad: the adviewurl1 image is stretched to 320 by 50.
                case 3:
                    html = style + String.format(
                            "<a href='www.baidu.com'><img width='%d' height='%d' src='%s'></img></a>",
                            320, 50, htmlEncode(adapter.ad.getAdviewurl1()));
                    break;
                // Other types leave html as the style block alone.
                default:
                    break;
            }
            // Display is posted to the config interface's Handler, so showHtml runs on that
            // handler's thread rather than the request thread. Type 4 is never shown, and with no
            // interface or handler this method reports nothing.
            if (adapter.configInterface != null && adapter.ad.getAdviewtype() != 4) {
                Handler handler = adapter.configInterface.getHandler();
                if (handler != null) {
                    handler.post(new FtadShowHtmlTask(adapter, html));
                }
            }
        } catch (Exception e) {
            L.w("AdsMOGO SDK", "FXrXaXcXtXaXl request Fail :" + e);
            adapter.notifyResult(false, null);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Null passes through unchanged, and String.format then prints it as "null".
     */
    private static String htmlEncode(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Static bridge that lets helper classes holding the adapter report a result.
     */
    static void onAdLoaded(FXrXaXcXtXaXlAdapter adapter, boolean isSuccess, ViewGroup view) {
        adapter.notifyResult(isSuccess, view);
    }

	/**
	 * Stops the timer first so a timeout cannot report as well. Without an activity, with a
	 * finishing activity or once the listener is cleared, nothing is reported. On success the
	 * pixel width and height from handle() go to the listener, and clearing the listener
	 * afterwards limits it to one result per request.
	 */
	final void notifyResult(boolean isSuccess, ViewGroup view)
	{
		shoutdownTimer();
		if(activity == null || activity.isFinishing() || this.adsMogoCoreListener == null) return;
		if(!isSuccess){
			adsMogoCoreListener.requestAdFail(view);
		}else{
			adsMogoCoreListener.requestAdSuccess(view, 50, width, height);
		}
    adsMogoCoreListener = null;
	}

	/**
	 * Fire-and-forget GET whose response is ignored; any exception is only logged.
	 */
	public static void loadUrl(String urlStr) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_TIME);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpGet httpget = new HttpGet(urlStr);
		try {
			httpClient.execute(httpget);
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "FXrXaXcXtXaXl load URL err:" + e);
		} 
	}

	/**
	 * With the listener cleared, any later notifyResult returns without reporting.
	 */
	@Override
	public void finish() {
    adsMogoCoreListener = null;
	}


    @Override
    public void clearCache() {
        // Dropping the reference means a later requestTimeOut passes null as the view.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearView();
            webView = null;
        }
    }

@Override
	public void handle() {
		// Each missing dependency below returns before startTimer, so no result and no timeout are
		// reported for this request.
		configInterface = adsMogoConfigInterfaceReference.get();
		if (configInterface == null)
			return;
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (activityReference == null)
			return;
		activity = activityReference.get();
    if(activity  == null) return;
    TaskScheduler scheduler = configInterface.getScheduler();
		if (scheduler == null)
			return;
		configCenter = configInterface.getBubbleConfigCenter();
    if(configCenter == null) return;
    density = BubbleScreenCalc.getDensity(activity);
    // Constructed only to read the default user agent string, which requestAd later sends as
    // deviceua.
    tempWebView = new WebView(activity);
		String ua = "";
		if (activity == null) {
			ua = "";
		} else {
			WebSettings settings = tempWebView.getSettings();
			ua = settings.getUserAgentString();
			tempWebView = null;
		}

		userAgent = ua;
    tempWebView = null;
    // Only ad type 2 is handled; any other type fails at once. The timer is given TIMEOUT_TIME +
    // 8000, which leaves room beyond the HTTP timeouts used in requestAd.
    if(configCenter.getAdType()==2)
    {
      startTimer(TIMEOUT_TIME + 8000);

      adType = "1,2,3";
      adClickType = "1,2,3,4";
      height = BubbleScreenCalc.convertToScreenPixels(50, density);
      width = BubbleScreenCalc.convertToScreenPixels(320, density);
			// The request task is scheduled with zero delay.
			if(scheduler.schedule(new FtadRequestTask (this,getRation()), 0, TimeUnit.SECONDS))
				notifyResult(false, null);
    }else{
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false, null);
		}
    }

	@Override
	public Ration click() {
		return null;
	}


	/**
	 * A completed page load is counted as a click through reportClick.
	 */
	@Override
	public void onPageComplete() {
    reportClick();

	}

  @Override
  public void requestTimeOut() {
    L.e("AdsMOGO SDK", "FXrXaXcXtXaXl API time out");
    // Passes whatever WebView exists at that moment, which is null before showHtml runs or after
    // clearCache.
    notifyResult(false, webView);
    }

    /**
     * Counts only for ad type 2 and only while the core object is still reachable through its weak
     * reference.
     */
    public final void reportClick() {
    if (configCenter == null || configCenter.getAdType() != 2) return;
    final BubbleCore corelistener = adsMogoCoreReference.get();
    if (corelistener == null) return;
    corelistener.countClick(getRation());
    }

  /**
   * Creates a fresh WebView on each call and replaces the previous reference. The background is
   * transparent, JavaScript is on, and FtadWebViewClient receives this adapter. This method
   * reports no result itself.
   */
  public final void showHtml(final String html) {
    if (TextUtils.isEmpty(html)) return;
    if (activity == null) return;
    webView = new WebView(activity);
    webView.setBackgroundColor(Color.alpha(0));
    webView.setWebViewClient(new FtadWebViewClient(this));
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    webSettings.setDefaultTextEncodingName("UTF-8");
    webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
  }
}
