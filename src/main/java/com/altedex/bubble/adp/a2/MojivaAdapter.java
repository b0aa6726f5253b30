/*
 * Fetches a banner from the Mojiva ad service, shows its HTML in a WebView and reports one outcome
 * to the core listener. handle() checks that the config interface, activity, scheduler and config
 * center are all present, and it rejects every ad type but 2. It then starts the timeout timer,
 * records a URL-encoded user agent and a default 320x50 banner size, and schedules a
 * MojivaRequestTask. loadAdHtml builds the WebView, whose script calls MyJavaScriptInterface to
 * resize the banner from the page's images. notifyAdResult is shared by success, failure and
 * timeout: it stops the timer and drops the listener, so only the first outcome is reported.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class MojivaAdapter extends BubbleAdapter {
    /**
     * Banner height in screen pixels. handle() sets it from 50 scaled by density,
     * adsmogoGetImageSize may replace it, and notifyAdResult truncates it to int.
     */
    double bannerHeight;
    /**
     * Banner width in screen pixels, set from 320 the same way as the height.
     */
    double bannerWidth;
    BubbleConfigCenter configCenter;
    BubbleConfigInterface configInterface;
    /**
     * Density read in handle() and reused by the JS callback, so image sizes are converted the
     * same way as the default banner.
     */
    double density;
    /* 		http://ads.mojiva.com/ad?zone=网站的ID&ip=用户的IP&ua=用户的useragent&udid=用户的uuid
				&macaddress=用户mac地址&odin1=ODIN1&androidid=android ID&key=网站的key&type=广告的尺寸
				&adstype=广告的类型&size_x=网站的真实尺寸X&size_y=网站的真实尺寸y&size_required=严格尺寸匹配（是否）
				&timeout=超时出的毫秒数 */
    String adUrlTemplate = "http://ads.mojiva.com/ad?zone=%s&ip=%s"
            + "&ua=%s&udid=%s" + "&macaddress=%s&odin1=%s" + "&androidid=%s&key=%s" + "&type=%s&adstype=%s"
            + "&size_x=%s&size_y=%s" + "&size_required=%s&timeout=%s";
    /**
     * User agent of a throwaway WebView, already URL-encoded so it can go into a query string.
     */
    String userAgent;
    WebView webView;
    /**
     * Set from the weak reference in handle(). While it is null, loadAdHtml and notifyAdResult do
     * nothing, and notifyAdResult also does nothing once the activity is finishing.
     */
    Activity activity;

    public MojivaAdapter(BubbleConfigInterface configInterface, Ration ration) {
        super(configInterface, ration);
        L.i("AdsMOGO SDK", "start mojiva api");
    }

    /**
     * Encodes as UTF-8. The raw string comes back only on UnsupportedEncodingException, which the
     * Java platform never throws for UTF-8.
     */
    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    // Shows the ad markup in a WebView whose script reports the largest image size back through the JS interface
    static void loadAdHtml(MojivaAdapter adapter, String html) {
        // Without an activity no WebView can be built, so the HTML is dropped and no result is
        // reported from here.
        if (adapter.activity != null) {
            adapter.webView = new WebView(adapter.activity);
            adapter.webView.getSettings().setJavaScriptEnabled(true);
            adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // The name must match window.javaScriptInterface in the injected script, which calls
            // adsmogoGetImageSize from window.onload.
            adapter.webView.addJavascriptInterface(new MyJavaScriptInterface(adapter), "javaScriptInterface");
            adapter.webView.setHorizontalScrollBarEnabled(false);
            adapter.webView.setVerticalScrollBarEnabled(false);
            // The prefix forces UTF-8 and zeroes all padding and margins. Its script walks every
            // img and keeps the size of the last one that was wider or taller than the largest
            // seen so far, then sends that pair to Java.
            adapter.webView.loadDataWithBaseURL(null,
                    "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style><script type='text/javascript'>function getImageSize(){var image_array = document.getElementsByTagName('img');var image_size;var width=0;var height=0;for(i=0;i<image_array.length;i++){if(image_array[i].width>width || image_array[i].height>height){width = image_array[i].width;height = image_array[i].height;}}window.javaScriptInterface.adsmogoGetImageSize(width,height);}window.onload = getImageSize;</script>"
                    + html, "text/html", "UTF-8", null);
            adapter.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            adapter.webView.setWebViewClient(new MojivaWebViewClient(adapter));
        }
    }

    /**
     * Stops the timer first, then reports nothing if the activity is gone or finishing.
     */
    final void notifyAdResult(boolean isRequestSuccess, ViewGroup adsMogoCore) {
        shoutdownTimer();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (adsMogoCoreListener != null) {
            if (!isRequestSuccess) {
                adsMogoCoreListener.requestAdFail(adsMogoCore);
            } else {
                adsMogoCoreListener.requestAdSuccess(adsMogoCore, 91, (int) bannerWidth, (int) bannerHeight);
            }
            // Clearing the listener makes the first outcome final: any later success, failure or
            // timeout finds it null and reports nothing.
            this.adsMogoCoreListener = null;
        }
    }

    /**
     * Counts a click against this ration only while the core can still be reached through its weak
     * reference.
     */
    final void reportClick() {
        BubbleCore core = adsMogoCoreReference.get();
        if (core != null) {
            core.countClick(getRation());
        }
    }

    @Override
    public void clearCache() {
        // Only the reference is dropped; the WebView itself is not cleared or destroyed here.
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

    }

    @Override
    public void handle() {
        configInterface = adsMogoConfigInterfaceReference.get();
        if (configInterface == null) {
            return;
        }
        WeakReference<Activity> activityReference = configInterface.getActivityReference();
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
        int type = configCenter.getAdType();
        // Any ad type other than 2 is reported as a failure at once, before the timer starts.
        if (type != 2) {
            L.e("AdsMOGO SDK", "nonsupport type");
            notifyAdResult(false, null);
            return;
        }
        // The timer starts before the task is queued, so the request and page load together are
        // bounded by TIMEOUT_TIME plus 8000.
        startTimer(TIMEOUT_TIME + 8000);
        // This temporary WebView exists only to read the platform user agent string.
        WebView temp = new WebView(activity);
        userAgent = temp.getSettings().getUserAgentString();
        userAgent = urlEncode(userAgent);
        density = BubbleScreenCalc.getDensity(activity);
        // The default banner is 320x50 scaled by density; the page's images may later override it.
        bannerHeight = BubbleScreenCalc.convertToScreenPixels(50, density);
        bannerWidth = BubbleScreenCalc.convertToScreenPixels(320, density);
        // A true return from schedule is treated as failure and reported immediately; otherwise
        // MojivaRequestTask is queued with no delay.
        if (scheduler.schedule(new MojivaRequestTask(this), 0L, TimeUnit.SECONDS)) {
            notifyAdResult(false, null);
        }
    }

    @Override
    public void onPageComplete() {
        reportClick();
    }

    @Override
    public void requestTimeOut() {
        // Reports failure with the current WebView, which is still null if no HTML was loaded.
        L.e("AdsMOGO SDK", "mojiva time out");
        /** 超时处理 */
        notifyAdResult(false, webView);
    }

    public static final class MyJavaScriptInterface {
        final MojivaAdapter adapter;

        public MyJavaScriptInterface(MojivaAdapter adapter) {
            this.adapter = adapter;
        }

        @JavascriptInterface
        public final void adsmogoGetImageSize(int width, int height) {
            // Small images keep the default size. For example, 300x50 replaces it, but 120x60 does
            // not because 120 < 200. Both sides are converted with the adapter's density.
            if ((width >= 200) && (height >= 40)) {
                adapter.bannerHeight = BubbleScreenCalc.convertToScreenPixels(height, adapter.density);
                adapter.bannerWidth = BubbleScreenCalc.convertToScreenPixels(width, adapter.density);
            }
        }
    }

}
