/*
 * Requests one interstitial ad over HTTP, parses the XML reply into an S2sVideoInfo and presents
 * it as a confirm popup, a web view in a full-screen dialog or helper, or a separate activity for
 * video ads. handle() starts a timeout and hands the adapter to a background S2sRequestTask.
 * getRequestUrl(), buildPostParams(), postRequest() and parseS2sXml() build, sign, send and decode
 * the request, and loadAdView(), prepareJs() and handshake() prepare the view.
 * sendInterstitialRequestResult() reports the outcome and restores the ration on failure. The
 * parsed ad, the view, isPopup, jsList and configCenter are shared fields, so showing and click
 * handling only work after a load has filled them.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.av.BubbleAdWebView;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.av.FullScreenAdHelper;
import com.altedex.bubble.av.ShowFullScreenDialog;
import com.altedex.bubble.controller.AdapterCache;
import com.altedex.bubble.controller.BrowserAdapterCache;
import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.encryption.MD5;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.itl.ConfirmDialogHelper;
import com.altedex.bubble.itl.InterstitialCallbackRegistry;
import com.altedex.bubble.model.obj.Extra;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.model.obj.S2sVideoInfo;
import com.altedex.bubble.mriad.view.BubbleRMWebView;
import com.altedex.bubble.util.BubbleLog;
import com.altedex.bubble.util.BubbleRequestDomain;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.BubbleUtil;
import com.altedex.bubble.util.GetUserInfo;
import com.altedex.bubble.util.RepeatCheck;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * Functional description:S2S Interstitial adapter
 *
 */
public class BubbleItlAdapter extends BubbleAdapter {

    /**
     * Holds a BubbleRMWebView for rm ads whose content references mraid.js, and a BubbleAdWebView
     * otherwise. Tracker calls throughout the class check for BubbleAdWebView first, so RM views
     * never receive them.
     */
    WebView webView;
    /**
     * originalNid and originalType snapshot the ration at construction. parseS2sXml can overwrite
     * type (from a type tag) and nid (from adid), and sendInterstitialRequestResult(false) writes
     * these snapshots back.
     */
    private String originalNid = "";
    private int originalType = 0;

    // adapter
    private String appKey;
    /**
     * Set as a side effect of buildPostParams(). postRequest() reads it for the Signature header
     * right after calling buildPostParams(), so that call must stay first.
     */
    private String macAddress;
    /**
     * Filled only by getRequestUrl(). postRequest() puts it into the signature, so getRequestUrl()
     * has to run before postRequest() for the value to be present.
     */
    private String appId;

    // request
    private String requestUrlFormat = "http://api2.%s%s/ad/%s/%s/%s";
    /**
     * Pattern of scheme, subdomain, then a second-level name followed by ".com". loadAdView
     * formats it to build script source URLs and the load-action marker URL.
     */
    String urlFormat = "%s://%s.%s.com";

    // ad
    S2sVideoInfo adData;
    /**
     * Set to true in this class only by parseS2sXml, when an ad_pop tag appears. It routes
     * loadAdView and showInterstitialAd to the ConfirmDialogHelper path and makes
     * sendInterstitialShowSucceed skip the tracker.
     */
    boolean isPopup = false;
    /**
     * Non-null only after a non-RM ad has been shown. handleClick and closeInterstitialAD close it
     * when it exists.
     */
    private ShowFullScreenDialog fullScreenDialog;
    /**
     * handle() seeds this from extra.ach. showInterstitialAd replaces it with the ad's ach times
     * 1000 when that is non-zero, for example ach 5 gives 5000. When it stays 0 the dialog's
     * startThread() is never called.
     */
    private int displayDuration = 0;
    /**
     * Copied from extra.ib in handle() and passed unchanged to the ShowFullScreenDialog
     * constructor.
     */
    private int interval = 1;

    // show
    FullScreenAdHelper fullScreenHelper;
    ConfirmDialogHelper confirmDialogHelper;

    /**
     * Captured by buildPostParams at request time, not at show time. showInterstitialAd uses it to
     * decide which screen dimension counts as width.
     */
    private boolean horizontal = false;

    /**
     * 浏览器
     */
    private String userAgent = "";

    // 屏幕密度
    double density;

    // JS
    private List jsList = null;
    /**
     * Cached by handle(); it becomes null if the lookup throws. prepareJs and handleClick use it
     * to read and set the JS-count flag.
     */
    BubbleConfigCenter configCenter;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public Handler handler=new Handler(Looper.getMainLooper());

    /**
     * Starts at -1. loadAdView sets it to 0 when content is loaded from a URL, RM content, or HTML
     * without the load-action URL, and to 1 when ad_html contains that URL.
     */
    int adsmogoJsState = -1;
    int counter = 0;

    /**
     * Captures the ration's nid and type before any server reply can alter them.
     */
    public BubbleItlAdapter(BubbleConfigInterface ref, Ration ration) {
        super(ref, ration);

        originalNid = ration.nid;
        originalType = ration.type;
        BubbleLog.d("AdsMOGO SDK", "start BubbleItlAdapter");
    }

    /**
     * Walks the XML once and creates a PnOptResult only when it meets a MogoADJson start tag. Tags
     * named findPn and findOpt that come after the root store their text on it. Any parse error,
     * or a document without the root, returns null. For example, a root containing pn "x" and opt
     * "1" yields pn "x" and opt "1".
     */
    private PnOptResult parseXml(InputStream inStream, String findPn, String findOpt) {
        PnOptResult result = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();

                switch (eventType) {
                case XmlPullParser.START_TAG:

                    if ("MogoADJson".equals(nodeName)) {
                        // Tags seen before this root are ignored because result is still null at
                        // that point.
                        result = new PnOptResult();
                    } else if (findPn.equals(nodeName) && result != null) {
                        result.setPn(parser.nextText());
                    } else if (findOpt.equals(nodeName) && result != null) {
                        result.setOpt(parser.nextText());
                    }

                    break;

                }
                // Only START_TAG events are acted on. All other events are just stepped over until
                // END_DOCUMENT.
                eventType = parser.next();
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Returns null for a null map and for any exception during conversion. Otherwise it returns
     * the JSONObject text of the map's entries.
     */
    private static String mapToJson(HashMap map) {
        if (map != null) {
            try {
                return new JSONObject(map).toString();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Blocking POST with both connection and socket timeouts set to TIMEOUT_TIME, so it must run
     * off the main thread. It returns the body only for HTTP 200. Any other status, or any
     * exception while sending or reading, gives null.
     */
    final String postRequest(String url) {

        String result = null;
        final BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpPost httpPost = new HttpPost(url);
        // AuthKey is a fixed header value. Only the Signature header below varies per request.
        httpPost.setHeader("AuthKey", "mogo_sdk");
        ArrayList nameValuePairs = buildPostParams();
        // The signature is the MD5 of the literal "328", appId, the ration type, appKey and
        // macAddress joined without separators. appKey and macAddress are assigned inside
        // buildPostParams() on the line above, which is why that call comes first.
        String sInfo = "328" + appId + getRation().type + appKey + macAddress;
        String ss = MD5.MD5Encode(sInfo);
        httpPost.setHeader("Signature", ss);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            final HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                String strResult = EntityUtils.toString(httpResponse.getEntity());
                result = strResult;
            } else {
                BubbleLog.e("AdsMOGO SDK", "S2S StatusCode :" + httpResponse.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            BubbleLog.e("AdsMOGO SDK", "httpRequesGetHtml err:" + e);

        }
        // Runs after both the success and the failure paths, so the client's connections are
        // released either way.
        httpClient.getConnectionManager().shutdown();
        return result;
    }

    /**
     * Also stores the config center's appid into appId for the later signature. getThirdDomain()
     * may pick and cache a domain on the ration. Any formatting error is logged and null is
     * returned.
     */
    final String getRequestUrl() {

        String url = null;
        appId = adsMogoConfigInterfaceReference.get().getBubbleConfigCenter().getAppid();

        String sType = "" + getRation().type;

        try {
            // The path is made of "328", the appid and the ration type in that order. With type 27
            // the URL ends in "/ad/328/<appid>/27".
            url = String.format(requestUrlFormat, BubbleRequestDomain.getSecondDomain(), getThirdDomain(), "328", appId, sType);
        } catch (Exception e) {
            BubbleLog.e("AdsMOGO SDK", "getRequestUtl err:" + e);

        }
        return url;
    }

    /**
     * 计算广告尺寸并在主线程展示
     */
    static void s2sShowApiAd(BubbleItlAdapter adapter) {
        // Width defaults to 320. Height is 50 when wh is empty or has no comma, and 400 when
        // parsing fails. For example, "600,500" gives 600 by 500, while "600,x" gives width 320
        // and height 400, because width is only assigned after both parts parse.
        int width = 320;
        BubbleLog.i("AdsMOGO SDK", "s2sShowApiAd");
        int height;
        if (!TextUtils.isEmpty(adapter.adData.getWh())) {
            String[] ss = adapter.adData.getWh().split(",");
            if (ss.length > 1) {
                try {
                    int parsedWidth = Integer.parseInt(ss[0]);
                    height = Integer.parseInt(ss[1]);
                    width = parsedWidth;
                } catch (Exception e) {
                    height = 400;
                }
            } else {
                height = 50;
            }
        } else {
            height = 50;
        }
        // Density comes from the activity the config interface currently holds and is stored on
        // the adapter.
        adapter.density = BubbleScreenCalc.getDensity(adapter.adsMogoConfigInterfaceReference.get().getActivityReference().get());
        BubbleScreenCalc.convertToScreenPixels(width, adapter.density);
        BubbleScreenCalc.convertToScreenPixels(height, adapter.density);
        // The display task is posted to the config interface's handler, not to this adapter's own
        // handler. If that handler is null, nothing is posted.
        Handler handler = adapter.adsMogoConfigInterfaceReference.get().getHandler();
        if (handler != null) {
            handler.post(new ShowApiAdTask(adapter));
        }
    }

    /**
     * 统计点击并访问链接
     */
    static void clickAd(BubbleItlAdapter adapter, String forward) {
        // Only a BubbleAdWebView has a tracker to notify, with the ad's sid and type. Every view
        // type then goes through handleClick.
        if (adapter.webView != null && adapter.webView instanceof BubbleAdWebView) {
            ((BubbleAdWebView) adapter.webView).tracker.onClick(forward, adapter.adData.getSid(), "" + adapter.adData.getType());
        }
        adapter.handleClick(forward);
    }

    /**
     * 开始访问链接
     */
    final void handleClick(String forward) {
        // Returns without doing anything when the activity is gone, no ad has been parsed, or the
        // link is empty. A failure to reach the activity is swallowed and treated as a missing
        // activity.
        Activity activity = null;
        try {
            activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
        } catch (Exception e1) {

        }

        if (activity == null || adData == null || TextUtils.isEmpty(forward))
            return;
        // La_type 0 opens the link in the in-app BubbleWebView. La_type 1 hands it to the system
        // by scheme. Any other value is only logged, though the dialog close at the end still
        // runs.
        if (adData.getLa_type() == 0) {// 站内
            if (webView != null && webView instanceof BubbleAdWebView) {
                ((BubbleAdWebView) webView).tracker.setLandingType(1);
            }

            BubbleLog.d("AdsMOGO SDK", "s2s La_type : 0");
            // Both caches are initialised and this adapter is stored under its toString() key. The
            // same key goes into the bundle as sendClickSingleton, so the receiving side can look
            // the adapter up again.
            AdapterCache.init();
            BrowserAdapterCache.init();
            String key = toString();
            try {
                BrowserAdapterCache.getAdapters().put(key, this);
                AdapterCache.getAdapters().put(key, this);

                Intent intent = new Intent(activity, BubbleWebView.class);
                Bundle bundle = new Bundle();
                // The title and download fields are added only when at least one of durl, iurl,
                // rurl or pkg is non-empty. promptInstall and the link are always added.
                if (!TextUtils.isEmpty(adData.getDurl()) || !TextUtils.isEmpty(adData.getIurl()) || !TextUtils.isEmpty(adData.getRurl()) || !TextUtils.isEmpty(adData.getPkg())) {
                    bundle.putString("mogo_title", adData.getTitle());
                    bundle.putString("durl", adData.getDurl());
                    bundle.putString("iurl", adData.getIurl());
                    bundle.putString("rurl", adData.getRurl());
                    bundle.putString("pkg", adData.getPkg());
                }
                bundle.putInt("promptInstall", adData.getPromptInstall());
                bundle.putString("link", forward);
                bundle.putString("sendClickSingleton", key);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } catch (Exception e) {

                // If BubbleWebView cannot be started, the cache entries added above are removed
                // and the link opens with a plain ACTION_VIEW. In this branch, only that fallback
                // counts the click directly.
                try {
                    AdapterCache.getAdapters().remove(key);
                    BrowserAdapterCache.getAdapters().remove(key);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(forward));
                    activity.startActivity(intent);


                    sendInterstitialClickCount();

                } catch (Exception e2) {
                    BubbleLog.e("AdsMOGO SDK", "s2s startActivity err:" + e2);
                }
            }
        } else if (adData.getLa_type() == 1) {// 站外
            if (webView != null && webView instanceof BubbleAdWebView) {
                ((BubbleAdWebView) webView).tracker.setLandingType(2);
            }

            BubbleLog.d("AdsMOGO SDK", "s2s La_type : 1");
            Uri uri = Uri.parse(forward);
            // Dispatch is by prefix. tel opens the dialer, and mailto and any link beginning with
            // "sms" use ACTION_SENDTO. "http:" links ending in .mp3 or .mp4 get an audio or video
            // MIME type. Everything else, including "https:" and market links, goes to a plain
            // ACTION_VIEW.
            if (forward.startsWith("tel:")) {
                // 拨号
                try {
                    Intent i = new Intent(Intent.ACTION_DIAL, uri);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);

                } catch (Exception e) {

                    BubbleLog.e("AdsMOGO SDK", "s2s Can't call:" + e);
                }
            } else if (forward.startsWith("mailto:")) {
                // 发信
                try {
                    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                    activity.startActivity(i);

                } catch (Exception e) {

                    BubbleLog.e("AdsMOGO SDK", "s2s Can't mailto:" + e);
                }
            } else if (forward.startsWith("sms")) {
                // 发短信
                try {
                    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                    activity.startActivity(i);

                } catch (Exception e) {

                    BubbleLog.e("AdsMOGO SDK", "s2s Can't sms:" + e);
                }
            } else if (forward.startsWith("http:")) {
                // The comparison is made on a lowercase copy, so ".MP3" and ".Mp4" endings match
                // as well.
                if (forward.toLowerCase().endsWith(".mp3")) {
                    // 播放音乐
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setDataAndType(uri, "audio/*");
                        activity.startActivity(i);

                    } catch (Exception e) {

                        BubbleLog.e("AdsMOGO SDK", "s2s startActivity err(mp3):" + e);
                    }
                } else if (forward.toLowerCase().endsWith(".mp4")) {
                    // 播放视频
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setDataAndType(uri, "video/*");
                        activity.startActivity(i);

                    } catch (Exception e) {

                        BubbleLog.e("AdsMOGO SDK", "s2s startActivity err(mp4):" + e);
                    }
                } else {
                    // http
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(uri);
                        activity.startActivity(i);

                    } catch (Exception e) {

                        BubbleLog.e("AdsMOGO SDK", "s2s startActivity err:" + e);
                    }
                }
            } else {
                // 其他地址执行 打开地址直接调用系统默认处理，如：market://xxx
                try {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(uri);
                    activity.startActivity(i);
                } catch (Exception e) {

                    BubbleLog.e("AdsMOGO SDK", "s2s startActivity err:" + e);
                }
            }
            // When JS counting is on, this method does not send the click count. configCenter is
            // read without a null check, so handle() must already have assigned it.
            if (!configCenter.getIsJsCount()) {
                sendInterstitialClickCount();
            }
        } else {
            BubbleLog.e("AdsMOGO SDK", "s2s nonsupport La_type : " + adData.getLa_type());
        }

        // A click on a dialog ad also closes the dialog, and a BubbleAdWebView tracker is told
        // onAdClosed(false) first.
        if (fullScreenDialog != null) {// 全屏
            if (webView instanceof BubbleAdWebView)
                ((BubbleAdWebView) webView).tracker.onAdClosed(false);
            fullScreenDialog.closeDialog();
        }

    }

    /**
     * Picks a random entry from getThirdDomains() only when the ration has none, and caches it on
     * the ration so later requests reuse it. For example, with three domains and nextInt 7 it
     * picks index 1. Any exception, such as an empty list causing division by zero, pins the
     * ration to "com".
     */
    private String getThirdDomain() {
        try {
            String changeDomain = "";
            if (getRation().thirdDomain == null || getRation().thirdDomain.equals("")) {
                Random random = new Random();
                ArrayList domains = BubbleRequestDomain.getThirdDomains();
                int d = Math.abs(random.nextInt()) % domains.size();
                getRation().thirdDomain = (String) domains.get(d);
                changeDomain = getRation().thirdDomain;

            } else {
                changeDomain = getRation().thirdDomain;
            }

            return changeDomain;
        } catch (Exception err) {
            getRation().thirdDomain = "com";
            return "com";
        }
    }

    /**
     * Encodes the value as UTF-8 form data, for example "Galaxy S" becomes "Galaxy+S". The
     * original string is returned only if the charset is reported unsupported.
     */
    private static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        return str;
    }

    /**
     * 创建广告 WebView 并加载内容
     */
    static void loadAdView(BubbleItlAdapter adapter) {
        // Builds the presentation for the parsed ad. With no ad it reports failure, and with no
        // activity it returns silently without reporting anything.
        Activity activity = null;
        try {
            activity = adapter.adsMogoConfigInterfaceReference.get().getActivityReference().get();
        } catch (Exception e1) {

        }

        if (activity == null)
            return;

        if (adapter.adData == null) {
            adapter.sendInterstitialRequestResult(false);
        } else if (adapter.isPopup) {
            if (adapter.adData.getTitle() != null && !adapter.adData.getTitle().trim().equals("")) {
                // A popup counts as loaded once the listener is set and the title is non-blank.
                // The dialog itself is only built in showInterstitialAd.
                adapter.confirmDialogHelper = ConfirmDialogHelper.getInstance();
                adapter.confirmDialogHelper.setListener(new PopupAdListener(adapter));
                adapter.sendInterstitialRequestResult(true);
            } else {
                adapter.sendInterstitialRequestResult(false);
            }
        } else {
            // The RM path loads content only when it references mraid.js at an index above 0. In
            // that case the quoted script name is replaced with two script tags pointing to a
            // bridge script and an mraid script. Otherwise execution falls through and the RM view
            // is replaced by a normal BubbleAdWebView.
            if (adapter.adData.getRm() == 1) {// 全屏模式
                adapter.webView = new BubbleRMWebView(activity, new RMWebViewListener(adapter), false);
                adapter.webView.setOnTouchListener(new RMWebViewTouchListener(adapter));
                boolean loaded;
                if (!TextUtils.isEmpty(adapter.adData.getAd_url())) {
                    String rmHtml = adapter.adData.getRmHtml();
                    if (rmHtml != null && rmHtml.indexOf("mraid.js") > 0) {
                        rmHtml = rmHtml.replace("\"mraid.js\"", String.format(adapter.urlFormat, "\"http", "my", "adsmogo") + "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" src=\"" + String.format(adapter.urlFormat, "http", "my", "adsmogo") + "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
                        loaded = true;
                    } else {
                        loaded = false;
                    }
                    BubbleLog.d("AdsMOGO SDK", ">>rmHtml>>" + rmHtml);
                    if (loaded) {
                        // rmHtml is the page parseS2sXml prefetched from ad_url. Passing ad_url as
                        // the base URL lets relative links in it resolve against the original
                        // location.
                        adapter.webView.loadDataWithBaseURL(adapter.adData.getAd_url(), rmHtml, "text/html", "UTF-8", null);
                    }
                } else if (!TextUtils.isEmpty(adapter.adData.getAd_html())) {
                    String adHtml = adapter.adData.getAd_html();
                    if (adHtml.indexOf("mraid.js") > 0) {
                        adHtml = adHtml.replace("\"mraid.js\"", String.format(adapter.urlFormat, "\"http", "my", "adsmogo") + "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" src=\"" + String.format(adapter.urlFormat, "http", "my", "adsmogo") + "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
                        loaded = true;
                    } else {
                        loaded = false;
                    }
                    BubbleLog.d("AdsMOGO SDK", ">>rmHtml>>" + adHtml);
                    if (loaded) {
                        // Inline ad_html has no base URL, so relative references in it resolve
                        // against nothing.
                        adapter.webView.loadDataWithBaseURL(null, adHtml, "text/html", "UTF-8", null);
                    }
                } else {
                    loaded = false;
                }
                if (loaded) {
                    // A successful RM load restarts the timer with 10000 ms and returns. This
                    // branch never calls sendInterstitialRequestResult itself.
                    adapter.startTimer(10000);
                    adapter.adsmogoJsState = 0;
                    return;
                }
            }

            // 普通模式，或 RM 内容中没有 mraid.js
            adapter.webView = new BubbleAdWebView(activity, adapter.configCenter.getIsJsCount());
            adapter.webView.setWebViewClient(new AdWebViewClient(adapter));
            adapter.webView.getSettings().setJavaScriptEnabled(true);
            adapter.webView.getSettings().setDefaultTextEncodingName("UTF-8");
            adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            if (!TextUtils.isEmpty(adapter.adData.getAd_url())) {
                adapter.adsmogoJsState = 0;
                adapter.webView.loadUrl(adapter.adData.getAd_url());
            } else if (!TextUtils.isEmpty(adapter.adData.getAd_html())) {
                String adHtml = adapter.adData.getAd_html();
                String loadAction = String.format(adapter.urlFormat, "adsmogo", "www", "adsmogo") + "?action=load";
                // ad_html that contains the formatted load-action URL gives state 1, and anything
                // else gives 0.
                adapter.adsmogoJsState = adHtml.indexOf(loadAction) == -1 ? 0 : 1;
                BubbleLog.d("AdsMOGO SDK", "s2s adsmogoJs : " + adapter.adsmogoJsState);
                adapter.webView.loadDataWithBaseURL(null, adapter.adData.getAd_html(), "text/html", "UTF-8", null);
            } else {
                BubbleLog.e("AdsMOGO SDK", "s2s Ad_url and Ad_html is null");
                // With neither a URL nor HTML the failure is reported immediately, but the touch
                // listener below is still attached to the empty view.
                adapter.sendInterstitialRequestResult(false);
            }
            adapter.webView.setOnTouchListener(new AdWebViewTouchListener(adapter));
        }
    }

    /**
     * 构造参数列表
     */
    private ArrayList buildPostParams() {
        // Collects app and device values into form pairs P01 to P37 and returns null when no
        // activity is available. It also assigns appKey, macAddress and horizontal, which
        // postRequest and showInterstitialAd read later.
        Activity activity = null;
        try {
            activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
        } catch (Exception e1) {

        }

        if (activity == null)
            return null;

        this.appKey = getRation().key;
        String p05 = GetUserInfo.getApplicationName(activity);
        String p11 = userAgent;
        String p12 = macAddress = GetUserInfo.getIDByMAC(activity);
        String p13 = GetUserInfo.getImei(activity);
        String p14 = GetUserInfo.getImsi(activity);

        String p16 = GetUserInfo.getNetworkType(activity);
        BubbleLog.d("AdsMOGO SDK", "s2s p16:" + p16);

        // P17 is the first five characters of the IMSI string returned by GetUserInfo.
        String p17 = GetUserInfo.getImsi(activity).substring(0, 5);
        String p18 = Build.MODEL;
        p18 = urlEncode(p18);

        String p19 = "Android_" + Build.VERSION.RELEASE;
        String p20 = "";
        String p21 = "";
        // P20 receives wh[1] and P21 receives wh[0], the reverse of the array order.
        int[] wh = BubbleScreenCalc.getWidthAndHeight(activity);
        if (wh.length > 1) {
            p20 = "" + wh[1];
            p21 = "" + wh[0];
        }

        String p22 = "";
        // The stored value is split on the first comma and the two parts are swapped, so "a,b" is
        // sent as "b,a". With no comma, P22 stays empty.
        String ll = adsMogoConfigInterfaceReference.get().getBubbleConfigCenter().getLatitudeAndlongitude();
        if (!TextUtils.isEmpty(ll)) {
            String[] lls = ll.split(",");
            if (lls.length > 1) {
                p22 = lls[1] + "," + lls[0];
            }
        }
        BubbleLog.i("AdsMOGO SDK", "p22---->ll:" + ll + "p22:" + p22);

        // P23 is "0" only when the ration is in test mode.
        String p23 = "1";
        if (getRation().testmodel) {
            p23 = "0";
        }

        String p24 = GetUserInfo.getLanguage();
        BubbleLog.d("AdsMOGO SDK", "s2s p24:" + p24);

        String p25 = GetUserInfo.getAndroidId(activity);
        String p26 = Build.MANUFACTURER;
        p26 = urlEncode(p26);

        String p27 = "0";
        if (GetUserInfo.IsCanUseSdCard())
            p27 = "1";

        String p28 = GetUserInfo.getLac(activity);
        String p29 = GetUserInfo.getCell(activity);
        String p30 = "" + density;
        String p31 = GetUserInfo.getPackageName(activity);

        horizontal = BubbleScreenCalc.getScreenIsHorizontal(activity);
        // P32 is "2" when getScreenIsHorizontal reports landscape and "1" otherwise. P33 is a
        // fixed "128".
        String p32 = horizontal == true ? "2" : "1";
        String p33 = "128";

        String p35 = BubbleUtil.sdkVersion;
        String p37 = "1";
        if (GetUserInfo.isTabletDevice(activity))
            p37 = "2";
        BubbleLog.d("AdsMOGO SDK", "s2s P37:" + p37);

        // P02, P03 and P04 are fixed values. P19 always starts with the "Android_" prefix, so the
        // three checks below always pass and P19, P20 and P21 are always sent.
        ArrayList nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("P01", this.appKey));
        nameValuePairs.add(new BasicNameValuePair("P02", "0"));
        nameValuePairs.add(new BasicNameValuePair("P03", "0"));
        nameValuePairs.add(new BasicNameValuePair("P04", "2"));
        nameValuePairs.add(new BasicNameValuePair("P05", p05));
        nameValuePairs.add(new BasicNameValuePair("P11", p11));
        nameValuePairs.add(new BasicNameValuePair("P12", p12));
        nameValuePairs.add(new BasicNameValuePair("P13", p13));
        nameValuePairs.add(new BasicNameValuePair("P14", p14));
        nameValuePairs.add(new BasicNameValuePair("P16", p16));
        nameValuePairs.add(new BasicNameValuePair("P17", p17));
        nameValuePairs.add(new BasicNameValuePair("P18", p18));
        if (!TextUtils.isEmpty(p19)) {
            nameValuePairs.add(new BasicNameValuePair("P19", p19));
        }
        if (!TextUtils.isEmpty(p19)) {
            nameValuePairs.add(new BasicNameValuePair("P20", p20));
        }
        if (!TextUtils.isEmpty(p19)) {
            nameValuePairs.add(new BasicNameValuePair("P21", p21));
        }

        nameValuePairs.add(new BasicNameValuePair("P22", p22));
        nameValuePairs.add(new BasicNameValuePair("P23", p23));
        nameValuePairs.add(new BasicNameValuePair("P24", p24));
        nameValuePairs.add(new BasicNameValuePair("P25", p25));
        nameValuePairs.add(new BasicNameValuePair("P26", p26));
        nameValuePairs.add(new BasicNameValuePair("P27", p27));
        nameValuePairs.add(new BasicNameValuePair("P28", p28));
        nameValuePairs.add(new BasicNameValuePair("P29", p29));
        nameValuePairs.add(new BasicNameValuePair("P30", p30));
        nameValuePairs.add(new BasicNameValuePair("P31", p31));
        nameValuePairs.add(new BasicNameValuePair("P32", p32));
        nameValuePairs.add(new BasicNameValuePair("P33", p33));
        nameValuePairs.add(new BasicNameValuePair("P35", p35));
        nameValuePairs.add(new BasicNameValuePair("P37", p37));

        return nameValuePairs;

    }

    /**
     * 服务端数据解析
     */
    public final S2sVideoInfo parseS2sXml(String xmlData) throws IOException, XmlPullParserException {

        // Makes two passes. First parseXml reads pn and opt. If both are present and the app named
        // by pn is installed, opt 0 switches to the secondary ad2 block and opt 1 switches to
        // ad_url2/ad_html2. Then a pull parser fills an S2sVideoInfo. It returns null when the
        // chosen secondary content is missing.
        BubbleLog.v("AdsMOGO SDK", "s2s parseS2sXml:" + xmlData);

        // 0 means ad_url and ad_html are read. 1 means ad_url2 and ad_html2 are stored into the
        // same fields instead.
        int processType = 0;// 处理模式 0移除重复 1下载扩展

        S2sVideoInfo s2sEntity = null;
        Ration ration = null;
        HashMap networks = null;
        int getTagFrom = -1;
        int videoFrom = -1;

        PnOptResult pn_opt = null;
        pn_opt = parseXml(new ByteArrayInputStream(xmlData.getBytes()), "pn", "opt");

        String pn = "";
        String opt = "";
        if (pn_opt != null) {
            pn = pn_opt.getPn();
            opt = pn_opt.getOpt();
        }

        BubbleLog.e("AdsMOGO SDK", "pn == " + pn + " opt == " + opt);
        if (!TextUtils.isEmpty(pn) && !TextUtils.isEmpty(opt)) {

            if (RepeatCheck.isAppInstalled(adsMogoConfigInterfaceReference.get().getActivityReference().get(), pn)) {
                // Opt values other than 0 and 1 leave the document and processType unchanged.
                switch (Integer.parseInt(opt)) {
                    case 0:
                        if (xmlData.indexOf("<ad2>") != -1) {
                            // The document becomes a fresh root with status 1 followed by the
                            // inner text of the first ad2 block. A reply whose ad2 holds an ad_url
                            // "u" becomes a root with status 1 and ad_url "u".
                            xmlData = "<?xml version=\"1.0\"?><MogoADJson xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><status>1</status>" + xmlData.split("<ad2>")[1].split("</ad2>")[0] + "</MogoADJson>";
                            BubbleLog.d("AdsMOGO SDK", "Remove duplicate  : " + xmlData);
                        } else {
                            BubbleLog.e("AdsMOGO SDK", "Remove duplicate : ad2 does not exist");
                            return null;
                        }
                        break;
                    case 1:
                        if (xmlData.indexOf("<ad_url2>") != -1 && xmlData.indexOf("<ad_html2>") != -1) {
                            processType = 1;
                            BubbleLog.d("AdsMOGO SDK", "Download extensions : ad_url2 and ad_html2 is exist ");
                        } else if (xmlData.indexOf("<ad_url2>") != -1) {
                            processType = 1;
                            BubbleLog.d("AdsMOGO SDK", "Download extensions : ad_url2 is exist ");
                        } else if (xmlData.indexOf("<ad_html2>") != -1) {
                            processType = 1;
                            BubbleLog.d("AdsMOGO SDK", "Download extensions : ad_html2 is exist ");
                        } else {
                            BubbleLog.e("AdsMOGO SDK", "Download extensions : ad_url2 and ad_html2 not exist");
                            return null;
                        }
                        break;
                }
            } else {
                BubbleLog.e("AdsMOGO SDK", "未安装");
            }
        }

        // The inner text is removed first and then the empty pair, so the secondary ad's tags
        // never reach the main pass. Note that replace removes every occurrence of that inner text
        // in the document.
        if (xmlData.indexOf("<ad2>") != -1) {
            String remove_ad2 = xmlData.split("<ad2>")[1].split("</ad2>")[0];
            xmlData = xmlData.replace(remove_ad2, "");
            xmlData = xmlData.replace("<ad2></ad2>", "");
        }

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new ByteArrayInputStream(xmlData.getBytes()), "UTF-8");
        int eventType = parser.getEventType();

        String name = null;
        BubbleLog.i("AdsMOGO SDK", "PullParseXML start");
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                // Each start tag is matched by name. Text tags consume their text with nextText(),
                // which leaves the parser on their end tag, so the next() call below skips that
                // end tag.
                case XmlPullParser.START_TAG:// 开始元素事件

                    name = parser.getName();
                    if ("MogoADJson".equals(name)) {
                        s2sEntity = new S2sVideoInfo();
                    } else if ("status".equals(name) && s2sEntity != null) {
                        s2sEntity.setStatus(Integer.parseInt(parser.nextText()));
                    } else if ("pit".equals(name) && s2sEntity != null) {
                        s2sEntity.setPromptInstall(Integer.parseInt(parser.nextText()));// 是否提示安装
                    } else if ("ad_url".equals(name) && s2sEntity != null && processType == 0) {
                        s2sEntity.setAd_url(parser.nextText());
                    } else if ("ad_html".equals(name) && s2sEntity != null && processType == 0) {
                        s2sEntity.setAd_html(parser.nextText());
                    } else if ("ad_pop".equals(name) && s2sEntity != null) {
                        // Only the presence of ad_pop matters. Its text is not read.
                        this.isPopup = true;
                    } else if ("title".equals(name) && s2sEntity != null) {
                        s2sEntity.setTitle(parser.nextText());
                    } else if ("desc".equals(name) && s2sEntity != null) {
                        s2sEntity.setDesc(parser.nextText());
                    } else if ("logo_H".equals(name) && s2sEntity != null) {
                        s2sEntity.setLogo_h(parser.nextText());
                    } else if ("logo_L".equals(name) && s2sEntity != null) {
                        s2sEntity.setLogo_l(parser.nextText());
                    } else if ("confirm".equals(name) && s2sEntity != null) {
                        s2sEntity.setConfirm(parser.nextText());
                    } else if ("cancel".equals(name) && s2sEntity != null) {
                        s2sEntity.setCancel(parser.nextText());
                    } else if ("clk".equals(name) && s2sEntity != null) {
                        s2sEntity.setClk(parser.nextText());
                    } else if ("clktype".equals(name) && s2sEntity != null) {
                        s2sEntity.setClktype(parser.nextText());
                    } else if ("ad_url2".equals(name) && s2sEntity != null && processType == 1) {
                        s2sEntity.setAd_url(parser.nextText());
                    } else if ("ad_html2".equals(name) && s2sEntity != null && processType == 1) {
                        s2sEntity.setAd_html(parser.nextText());
                    } else if ("la_type".equals(name) && s2sEntity != null) {// 跳转位置
                        s2sEntity.setLa_type(Integer.parseInt(parser.nextText()));
                    } else if ("wh".equals(name) && s2sEntity != null) {
                        s2sEntity.setWh(parser.nextText());
                    } else if ("rm".equals(name) && s2sEntity != null) {
                        s2sEntity.setRm(Integer.parseInt(parser.nextText()));
                    } else if ("sid".equals(name) && s2sEntity != null) {
                        s2sEntity.setSid(parser.nextText());
                    } else if ("adid".equals(name) && s2sEntity != null) {
                        s2sEntity.setAdid(parser.nextText());
                    } else if ("adsize".equals(name) && s2sEntity != null) {
                        s2sEntity.setAdSize(Integer.parseInt(parser.nextText()));
                    } else if ("name".equals(name) && s2sEntity != null) {
                        s2sEntity.setTitle(parser.nextText());
                    } else if ("ach".equals(name) && s2sEntity != null) {
                        s2sEntity.setAch(Integer.parseInt(parser.nextText()));
                    } else if ("imp_url".equals(name) && s2sEntity != null) {
                        // imp_url, clk_url, ad_res and jsurl set getTagFrom to 0, 1, 2 and 3
                        // respectively. Each later url tag is routed by it: to impressions,
                        // clicks, the video URL, or the script URL list.
                        getTagFrom = 0;
                    } else if ("clk_url".equals(name) && s2sEntity != null) {
                        getTagFrom = 1;
                    } else if ("jsurl".equals(name) && s2sEntity != null) {
                        getTagFrom = 3;
                    } else if ("durl".equals(name) && s2sEntity != null) {
                        s2sEntity.setDurl(parser.nextText());
                    } else if ("iurl".equals(name) && s2sEntity != null) {
                        s2sEntity.setIurl(parser.nextText());
                    } else if ("rurl".equals(name) && s2sEntity != null) {
                        s2sEntity.setRurl(parser.nextText());
                    } else if ("pkg".equals(name) && s2sEntity != null) {
                        s2sEntity.setPkg(parser.nextText());
                    } else if ("ad_res".equals(name) && s2sEntity != null) {
                        getTagFrom = 2;
                        videoFrom = 2;
                    } else if ("type".equals(name) && s2sEntity != null) {
                        // Right after an ad_res start, videoFrom is 2, so type is the video type.
                        // For example, an ad_res containing type 8 gives videoType 8. Elsewhere,
                        // type 27 sets the ad type and also rewrites ration.type to 27.
                        switch (videoFrom) {
                            case 2:
                                // video
                                s2sEntity.setVideoType(Integer.parseInt(parser.nextText()));
                                break;
                            default:
                                // s2sEntity
                                s2sEntity.setType(Integer.parseInt(parser.nextText()));
                                getRation().type = s2sEntity.getType();
                                break;
                        }
                    } else if ("closable".equals(name) && s2sEntity != null) {
                        s2sEntity.setVideoClosable(Integer.parseInt(parser.nextText()));
                    } else if ("clkUrl".equals(name) && s2sEntity != null) {
                        s2sEntity.setVideoClkUrl(parser.nextText());
                    } else if ("ext".equals(name) && s2sEntity != null) {
                        s2sEntity.setVideoExt(parser.nextText());
                    } else if ("url".equals(name) && s2sEntity != null) {
                        switch (getTagFrom) {
                            case 0:
                                // Repeated url tags under one parent append to the same list. The
                                // list is created on the first one.
                                if (s2sEntity.getImp_url() == null) {
                                    ArrayList imp_url = new ArrayList();
                                    imp_url.add(parser.nextText());
                                    s2sEntity.setImp_url(imp_url);
                                } else {
                                    s2sEntity.getImp_url().add(parser.nextText());
                                }
                                break;
                            case 1:
                                if (s2sEntity.getClk_url() == null) {
                                    ArrayList clk_url = new ArrayList();
                                    clk_url.add(parser.nextText());
                                    s2sEntity.setClk_url(clk_url);
                                } else {
                                    s2sEntity.getClk_url().add(parser.nextText());
                                }
                                break;
                            case 2:
                                s2sEntity.setVideoUrl(parser.nextText());
                                break;
                            case 3:
                                if (s2sEntity.getMogo_adjs_url() == null) {
                                    ArrayList mogo_adjs_url = new ArrayList();
                                    mogo_adjs_url.add(parser.nextText());
                                    s2sEntity.setMogo_adjs_url(mogo_adjs_url);
                                } else {
                                    s2sEntity.getMogo_adjs_url().add(parser.nextText());
                                }
                                break;
                        }
                    } else if ("ssid".equals(name) && s2sEntity != null) {
                        s2sEntity.setSsid(parser.nextText());
                    } else if ("networks".equals(name) && s2sEntity != null) {
                        s2sEntity.setNetworks(new ArrayList());
                    } else if ("nw".equals(name) && s2sEntity != null) {
                        ration = new Ration();
                        // The first attribute of nw, minus 2000, becomes the network ration's
                        // type. For example, "2027" gives 27.
                        int nid = Integer.parseInt(parser.getAttributeValue(0)) - 2000;
                        ration.type = nid;
                        networks = new HashMap();
                    } else if (networks != null && s2sEntity != null) {
                        networks.put(name, parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Any end tag the loop sees clears the video context, so a type tag outside
                    // ad_res is treated as the ad type again.
                    videoFrom = -1;
                    // At the first end tag the loop sees while networks is open, the map becomes
                    // the ration key. Several entries become JSON, so children appid "a" and pid
                    // "p" give {"appid":"a","pid":"p"}, while a single child gives its bare text.
                    // An empty map adds nothing.
                    if (networks != null) {

                        String jsonString = "";

                        if (networks.size() > 1) {
                            jsonString = mapToJson(networks);
                        } else {

                            for (Iterator iterator = networks.keySet().iterator(); iterator.hasNext(); ) {
                                String temp = (String) iterator.next();
                                jsonString = (String) networks.get(temp);
                                break;
                            }
                        }

                        if (!TextUtils.isEmpty(jsonString) && ration != null) {
                            ration.key = jsonString;
                            ArrayList networksList = s2sEntity.getNetworks();
                            if (networksList != null)
                                networksList.add(ration);
                        }
                        networks.clear();
                        networks = null;
                        videoFrom = -1;
                    }
                    break;
            }

            eventType = parser.next();
        }

        BubbleLog.i("AdsMOGO SDK", "PullParseXML end");


        try {
            // For rm == 1 with an ad_url, the page is fetched now on the calling thread so
            // loadAdView can rewrite its script reference. A failure is logged and rmHtml stays
            // unset, which makes loadAdView fall back to the normal view.
            if (s2sEntity.getRm() == 1 && !TextUtils.isEmpty(s2sEntity.getAd_url())) {
                String htmlContent = new BubbleNetWorkHelper().getContentByGetType(s2sEntity.getAd_url());
                s2sEntity.setRmHtml(htmlContent);
                BubbleLog.e("AdsMOGO SDK", "adurl to rehtml");
            }
        } catch (Exception e) {
            e.printStackTrace();
            BubbleLog.e("AdsMOGO SDK", "adurl to rehtml err:" + e);
        }


        try {
            if (s2sEntity != null) {
                if (!TextUtils.isEmpty(s2sEntity.getAdid())) {
                    // For ad types 1027 and 2027, the ration's nid is replaced by adid.
                    // sendInterstitialRequestResult(false) restores it from originalNid.
                    if (s2sEntity.getType() == 1027 || s2sEntity.getType() == 2027) {
                        this.getRation().nid = s2sEntity.getAdid();
                    }
                }
                // Click and impression URL lists and the sid are handed to RIBInterstitialCount.
                // The ration key and type below are set even when no entity was parsed.
                if (s2sEntity.getClk_url() != null) {
                    RIBInterstitialCount.setClickList(s2sEntity.getClk_url());
                }
                if (s2sEntity.getImp_url() != null) {
                    RIBInterstitialCount.setImpList(s2sEntity.getImp_url());
                }
                RIBInterstitialCount.setS2sSid(s2sEntity.getSid());
            }


            RIBInterstitialCount.setS2sKey(getRation().key);
            RIBInterstitialCount.setS2sType(getRation().type + "");

        } catch (Exception e) {
            e.printStackTrace();
            BubbleLog.e("AdsMOGO SDK", "s2sEntity adid e:" + e);
        }

        return s2sEntity;

    }

    /**
     * 开启握手
     */
    public final void handshake() {
        // Runs each script in jsList through a javascript: URL, then loads the handshake script
        // built from these values. prepareJs must have filled jsList before this is called. With
        // no web view, only a log line is written.
        if (webView != null) {
            for (int i = 0; i < jsList.size(); i++) {
                webView.loadUrl("javascript:" + (String) jsList.get(i));
            }

            // The module string is "24,25" while the app is in the foreground and "25" otherwise.
            String moduleStr = BubbleUtil.isAppOnForeground(adsMogoConfigInterfaceReference.get().getActivityReference().get()) ? "24,25" : "25";
            JSONArray imp_url = new JSONArray();
            if (adData != null)
                if (adData.getImp_url() != null && adData.getImp_url().size() > 0) {
                    ArrayList list = adData.getImp_url();
                    for (int i = 0; i < list.size(); i++) {
                        imp_url.put(list.get(i));
                    }
                }
            JSONArray clk_url = new JSONArray();
            if (adData != null)
                if (adData.getClk_url() != null && adData.getClk_url().size() > 0) {
                    ArrayList list = adData.getClk_url();
                    for (int i = 0; i < list.size(); i++) {
                        clk_url.put(list.get(i));
                    }
                }

            // Size defaults: an empty wh gives 320 and 400, wh without a comma leaves both empty,
            // and a null ad leaves both empty.
            String tWidth = "";
            String tHeight = "";
            if (adData != null) {
                String wh = adData.getWh();
                if (!TextUtils.isEmpty(wh)) {
                    String[] ss = wh.split(",");
                    if (ss.length > 1) {
                        try {
                            tWidth = ss[0];
                            tHeight = ss[1];
                        } catch (Exception e) {
                            tWidth = "320";
                            tHeight = "400";
                        }
                    }
                } else {
                    tWidth = "320";
                    tHeight = "400";
                }
            }

            // The {n} placeholders are not filled here. The three templates are passed to
            // buildHandshakeJs as they are.
            String reqStr = "http://ins." + BubbleRequestDomain.getSecondDomain() + BubbleRequestDomain.getThirdDomain() + "/ins/req/{0}/{1}/{2}/{3}/{4}/{5}?mac={6}&imei={7}&androidid={8}{9}";
            String impStr = "http://ins." + BubbleRequestDomain.getSecondDomain() + BubbleRequestDomain.getThirdDomain() + "/ins/imp/{0}/{1}/{2}/{3}/{4}/{5}?mac={6}&imei={7}&androidid={8}{9}";
            String clkStr = "http://ins." + BubbleRequestDomain.getSecondDomain() + BubbleRequestDomain.getThirdDomain() + "/ins/clk/{0}/{1}/{2}/{3}/{4}/{5}?mac={6}&imei={7}&androidid={8}{9}";

            HashMap nidAndType = RIBInterstitialCount.getNidAndType();
            if (nidAndType == null) {
                nidAndType = new HashMap();
            }

            // The current nid|type key is added only while the JSON is built and is then removed
            // again. sendInterstitialRequestResult adds keys joined with "_" to the same map, and
            // those stay.
            nidAndType.put(getRation().nid + "|" + getRation().type, getRation().nid + "|" + getRation().type);
            String nidAndType2 = BubbleUtil.mapToJson(nidAndType);
            nidAndType.remove(getRation().nid + "|" + getRation().type);

            String clkCountUrl = String.format("http://api2.%s%s/clk/{0}/{1}/{2}/{3}", BubbleRequestDomain.getSecondDomain(), BubbleRequestDomain.getThirdDomain());

            // handshake
            String handshakeJs = BubbleUtil.buildHandshakeJs(adsMogoConfigInterfaceReference.get().getActivityReference().get(), moduleStr, 6, reqStr, impStr, clkStr, clkCountUrl, nidAndType2, "" + getRation().type, getRation().nid, adsMogoConfigInterfaceReference.get().getBubbleConfigCenter().getAppid(), adsMogoConfigInterfaceReference.get().getBubbleConfigCenter().getCountryCode(), imp_url, clk_url, tWidth, tHeight, "0");
            BubbleLog.e("AdsMOGO SDK", "握手JS   " + handshakeJs);
            webView.loadUrl(handshakeJs);

        } else {
            BubbleLog.d("AdsMOGO SDK", "记载JS，握手时webview为null");
        }
    }

    /**
     * 准备JS
     */
    public final void prepareJs() {
        // Builds the script list for handshake(). Each URL in mogo_adjs_url is read from the
        // "adomogojs" preferences or fetched with a 5000 ms timeout and stored there. Ad scripts
        // take priority over configCenter's mogo_js. When neither exists, JS counting is switched
        // off, and handleClick then sends click counts itself.
        Activity activity = null;
        try {
            activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
        } catch (Exception e1) {

        }
        if (activity != null) {
            // js
            ArrayList interPosList = adData.getMogo_adjs_url();

            ArrayList jsList = new ArrayList();
            SharedPreferences preferences = activity.getSharedPreferences("adomogojs", Activity.MODE_PRIVATE);
            if (interPosList != null && interPosList.size() > 0) {
                for (int i = 0; i < interPosList.size(); i++) {
                    String string = (String) interPosList.get(i);
                    BubbleLog.e("AdsMOGO SDK", "s2s Interstitial ad js url ==  " + string);
                    String js = "";
                    if (TextUtils.isEmpty(preferences.getString(string, ""))) {
                        BubbleLog.e("AdsMOGO SDK", "s2s Interstitial ad js  从网络获取并缓存");
                        BubbleNetWorkHelper helper = new BubbleNetWorkHelper(5000);
                        js = helper.getContentByGetType(string);
                        // The fetch runs on the calling thread. Once a URL has a non-empty cached
                        // script, this method always serves it from the cache.
                        preferences.edit().putString(string, js).commit();
                    } else {
                        BubbleLog.e("AdsMOGO SDK", "s2s Interstitial ad js 缓存中读取");
                        js = preferences.getString(string, "");
                    }

                    if (TextUtils.isEmpty(js)) {
                        BubbleLog.e("AdsMOGO SDK", "s2s Interstitial ad js 存在异常");
                        // A single empty script discards every script collected so far, so a
                        // partial set is never used.
                        jsList = new ArrayList();
                        break;
                    } else {
                        jsList.add(js);
                    }
                }

            } else {
                BubbleLog.e("AdsMOGO SDK", "s2s Interstitial js url 没有返回");
            }

            // Assigning the field here, rather than the local list, is what handshake() later
            // iterates.
            if (jsList.size() > 0) {
                BubbleLog.e("AdsMOGO SDK", "使用AD中的js");
                this.jsList = jsList;
                configCenter.setIsJsCount(true);
            } else {
                try {
                    if (configCenter.getMogo_js() == null || configCenter.getMogo_js().size() <= 0) {
                        BubbleLog.e("AdsMOGO SDK", "之前逻辑发送统计");
                        configCenter.setIsJsCount(false);
                    } else {
                        BubbleLog.e("AdsMOGO SDK", "使用getinfo中的js");
                        this.jsList = configCenter.getMogo_js();
                        configCenter.setIsJsCount(true);
                    }
                } catch (Exception e) {
                    BubbleLog.e("AdsMOGO SDK", "之前逻辑发送统计");
                    configCenter.setIsJsCount(false);
                }
            }

        }
    }

    /**
     * Only drops the reference. Tracker callbacks after this become no-ops because each of them
     * checks webView for null.
     */
    @Override
    public void clearCache() {
        if (webView != null) {
            webView = null;
        }

    }

    /**
     * Returns no ration for clicks. Click work goes through clickAd and handleClick instead.
     */
    @Override
    public Ration click() {
        return null;
    }

    /**
     * Closes whichever container is showing: the dialog for normal ads, and the helper for RM ads.
     * RM views get onCloseFull before the helper closes, and a failure in that call is ignored.
     */
    @Override
    public void closeInterstitialAD() {
        super.closeInterstitialAD();
        BubbleLog.d("AdsMOGO SDK", "BubbleItlAdapter closeInterstitialAD");
        if (fullScreenDialog != null)// 全屏
        {
            if (webView instanceof BubbleAdWebView)
                ((BubbleAdWebView) webView).tracker.onAdClosed(false);
            fullScreenDialog.closeDialog();
        }
        if (fullScreenHelper != null) {// 全屏
            if (webView != null) {
                try {
                    if (webView instanceof BubbleRMWebView)
                        ((BubbleRMWebView) webView).onCloseFull();
                } catch (Exception ignore) {

                }
            }
            fullScreenHelper.close();
        }
    }

    @Override
    public void finish() {

    }

    /**
     * Reads the extra's ach and ib, caches configCenter and density, and starts a timer of
     * TIMEOUT_TIME plus 15000 ms. It then reads the user agent and starts the request on a new
     * thread. Creating a WebView normally requires the main thread, so this should be called from
     * it.
     */
    @Override
    public void handle() {
        try {
            Extra extra = adsMogoConfigInterfaceReference.get().getBubbleConfigCenter().adsMogoConfigDataList.getCurConfigData().getExtra();
            if (extra != null) {
                displayDuration = extra.ach;
                interval = extra.ib;
            } else {
                BubbleLog.e("AdsMOGO SDK", " s2sInterstitial extra is null");
            }
        } catch (Exception e) {
            BubbleLog.e("AdsMOGO SDK", " s2sInterstitial extra is null:" + e);
            // A failure to read the extra reports failure immediately, before any timer or request
            // is started.
            sendInterstitialRequestResult(false);
            return;
        }

        try {
            configCenter = adsMogoConfigInterfaceReference.get().getBubbleConfigCenter();
        } catch (Exception e) {
            configCenter = null;
        }

        density = BubbleScreenCalc.getDensity(adsMogoConfigInterfaceReference.get().getActivityReference().get());
        startTimer(TIMEOUT_TIME + 15000);

        try {
            Context context = adsMogoConfigInterfaceReference.get().getActivityReference().get();
            WebView webview = new WebView(context);
            WebSettings webSettings = webview.getSettings();
            userAgent = webSettings.getUserAgentString();
            // The WebView exists only to read its default user agent string and is destroyed
            // straight away.
            webview.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new Thread(new S2sRequestTask(this)).start();
        } catch (Exception e) {
            e.printStackTrace();
            sendInterstitialRequestResult(false);
        }

    }

    @Override
    public void mogoBrowserClose() {
        if (webView != null && webView instanceof BubbleAdWebView)
            ((BubbleAdWebView) webView).tracker.onBrowserClose();
    }

    @Override
    public void mogoBrowserFinish() {
        if (webView != null && webView instanceof BubbleAdWebView)
            ((BubbleAdWebView) webView).tracker.onBrowserFinish();
    }

    @Override
    public void mogoBrowserJump() {
        if (webView != null && webView instanceof BubbleAdWebView)
            ((BubbleAdWebView) webView).tracker.onBrowserJump();
    }

    /**
     * The play-end listener is fired at most once, because it is cleared right after use.
     */
    @Override
    public void onInterstitialVideoEndSendResult() {
        super.onInterstitialVideoEndSendResult();
        if (adsMogoCorePlayEndListener != null) {
            adsMogoCorePlayEndListener.playEnd();
            adsMogoCorePlayEndListener = null;
        }
    }

    /**
     * Routes the video click URL through handleClick. It returns true only when that URL is
     * non-empty and an ad exists.
     */
    @Override
    public boolean onInterstitialVideoSendClick() {
        boolean isVideoClick = false;
        BubbleLog.d("AdsMOGO SDK", "onInterstitialVideoSendClick");
        if (adData != null && !TextUtils.isEmpty(adData.getVideoClkUrl())) {
            handleClick(adData.getVideoClkUrl());
            isVideoClick = true;
        }
        return isVideoClick;
    }

    @Override
    public void onInterstitialVideoSendCloseed() {
        sendInterstitialCloseed(false);

    }

    /**
     * On failure, removes the registry entry that showInterstitialAd added under this adapter's
     * toString() key. On success, reports the show.
     */
    @Override
    public void onInterstitialVideoSendResult(boolean isSuccess) {
        if (!isSuccess) {
            InterstitialCallbackRegistry.init();
            String keyClose = toString();
            try {
                InterstitialCallbackRegistry.getAdapters().remove(keyClose);// 移除广播入口
            } catch (Exception e) {
            }
        } else {
            sendInterstitialShowSucceed();
        }

    }

    /**
     * Counts a click once the landing page reports completion.
     */
    @Override
    public void onPageComplete() {
        sendInterstitialClickCount();
    }

    @Override
    public void openMogoBrowser() {
        if (webView != null && webView instanceof BubbleAdWebView)
            ((BubbleAdWebView) webView).tracker.onBrowserOpen();
    }

    @Override
    public void requestTimeOut() {
        BubbleLog.e("AdsMOGO SDK", "s2s time out");
        sendInterstitialRequestResult(false);

    }

    @Override
    public void sendAdapterCancel() {
        if (webView != null && webView instanceof BubbleAdWebView)
            ((BubbleAdWebView) webView).tracker.onCancel();
    }

    @Override
    public void sendAdapterIswait(boolean iswait) {
        super.sendAdapterIswait(iswait);
        if (webView != null && webView instanceof BubbleAdWebView)
            ((BubbleAdWebView) webView).tracker.setWaiting(iswait);
    }

    @Override
    public void sendInterstitialClickCount() {
        super.sendInterstitialClickCount();
    }

    /**
     * Stops the timer and records the outcome. On failure it restores the original nid and type.
     * On success it tells a BubbleAdWebView tracker that the view has loaded. It then records
     * nid_type, for example "abc_27" for nid abc and type 27.
     */
    @Override
    public void sendInterstitialRequestResult(boolean isSuccess) {
        setRequestSucceed(isSuccess);
        shoutdownTimer();

        if (!isSuccess) {
            getRation().nid = originalNid;
            getRation().type = originalType;
        }


        if (isSuccess && webView != null && webView instanceof BubbleAdWebView) {
            ((BubbleAdWebView) webView).tracker.onLoaded(webView, adData.getSid(), adData.getType() + "");
        }

        if (RIBInterstitialCount == null) {
            BubbleLog.e("AdsMOGO SDK", "RIBInterstitialCount is null");
            return;
        }

        HashMap nidAndType = RIBInterstitialCount.getNidAndType();
        nidAndType.put(getRation().nid + "_" + getRation().type, getRation().nid + "_" + getRation().type);

        if (adsMogoCoreListener != null) {
            if (!isSuccess) {
                adsMogoCoreListener.requestAdFail(null);
            } else {
                adsMogoCoreListener.requestAdSuccess(null, getRation().type);
                startStaleDatedTimer();
            }
            // Clearing the listener means a second call, such as a late timeout, takes the else
            // branch instead of notifying the listener again.
            adsMogoCoreListener = null;
        } else {
            // Without a listener, a type-8 video ad is reported as closed.
            if (adData != null && adData.getVideoType() == 8) {
                sendInterstitialCloseed(false);
            }
        }
    }

    @Override
    public void sendInterstitialShowSucceed() {
        // Popups and RM views skip the tracker's onShow, and the base class is notified in every
        // case.
        if (!isPopup && webView instanceof BubbleAdWebView) {
            ((BubbleAdWebView) webView).tracker.onShow();
        }

        super.sendInterstitialShowSucceed();
    }

    @Override
    public void showInterstitialAd() {

        // Returns when the activity is gone or finishing. Otherwise it picks the popup, the video
        // activity, the RM helper or the sized dialog based on the parsed ad.
        Activity activity = null;
        try {
            activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
        } catch (Exception e1) {

        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

        super.showInterstitialAd();

        if (!activity.isFinishing()) {
            if (isPopup) {
                confirmDialogHelper.showDialog(activity, adData.getTitle(), adData.getLogo_h(), adData.getLogo_l(), adData.getDesc(), adData.getConfirm(), adData.getCancel());
            } else {
                // video
                if (adData.getVideoType() == 8) {
                    // A video ad is shown by BubbleWebView with the serialized ad and isItl set to
                    // true. This adapter is registered under its toString() key, which also
                    // travels in the bundle. If the activity cannot be started, the entry is
                    // removed and failure is reported.
                    InterstitialCallbackRegistry.init();
                    String key = toString();
                    try {
                        InterstitialCallbackRegistry.getAdapters().put(key, this);// 增加广播入口
                        Intent intent = new Intent(activity, BubbleWebView.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("promptInstall", adData.getPromptInstall());
                        bundle.putSerializable("s2s", adData);
                        bundle.putBoolean("isItl", true);
                        bundle.putString("adsMogoInterstitialSendCount", key);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        InterstitialCallbackRegistry.getAdapters().remove(key);
                        Log.e("AdsMOGO SDK", "You havn't register BubbleWebView at AndroidManifest");
                        sendInterstitialRequestResult(false);
                    }
                } else if (webView != null && adData != null) {

                    // normal
                    if (adData.getRm() == 1) {// 全屏模式
                        // The title bar is removed unless the RM view uses a custom close. A
                        // failed cast or call leaves removebar true.
                        boolean removebar = true;
                        try {
                            if (((BubbleRMWebView) webView).getUseCustomClose())// 如果使用自定义边角，那么就不移除标题栏
                                removebar = false;
                        } catch (Exception e) {
                        }

                        try {
                            if (webView != null)
                                if (webView instanceof BubbleRMWebView)
                                    ((BubbleRMWebView) webView).onShowFull();
                        } catch (Exception ignore) {

                        }

                        if (adData.getAch() != 0) {// 自动切换时间(秒)
                            displayDuration = adData.getAch() * 1000;
                        }
                        fullScreenHelper = new FullScreenAdHelper(activity);
                        fullScreenHelper.setBubbleAdapter(this);
                        fullScreenHelper.setWebView(webView, removebar);
                        fullScreenHelper.show();
                        sendInterstitialShowSucceed();
                    } else {

                        // Screen size and an ad size of the form "w,h" are required, with
                        // "320,400" used when wh is empty. Any of these failures reports a request
                        // failure even though this is show time.
                        int[] wAh = BubbleScreenCalc.getWidthAndHeight(activity);
                        if (wAh == null || wAh.length < 2) {
                            sendInterstitialRequestResult(false);
                            return;
                        }

                        String wh = TextUtils.isEmpty(adData.getWh()) ? "320,400" : adData.getWh();
                        String[] imgWAndH = wh.split(",");
                        if (imgWAndH == null || imgWAndH.length < 2) {
                            sendInterstitialRequestResult(false);
                            return;
                        }
                        float imgWidth = 0;
                        float imgHeight = 0;
                        try {
                            imgWidth = Integer.parseInt(imgWAndH[0]);
                            imgHeight = Integer.parseInt(imgWAndH[1]);
                        } catch (Exception e) {
                            BubbleLog.e("AdsMOGO SDK", "get imgWAndH err:" + e);
                            sendInterstitialRequestResult(false);
                            return;
                        }

                        // Ads with adSize 5 are scaled to cover the screen. All other ads are
                        // shown at the ad's own width and height.
                        boolean isSquare = false;
                        if (adData.getAdSize() == 5)
                            isSquare = true;

                        if (adData.getAch() != 0) {// 自动切换时间(秒)
                            displayDuration = adData.getAch() * 1000;
                        }

                        // Before the ShowFullScreenDialog is constructed, displayDuration and
                        // interval have already been settled, so it receives the final timer
                        // values.
                        fullScreenDialog = new ShowFullScreenDialog(activity, isSquare, displayDuration, interval);

                        fullScreenDialog.setBubbleAdapter(this);
                        boolean removebar = true;
                        if (adData.getRm() == 1) {// 全屏模式
                            try {
                                if (((BubbleRMWebView) webView).getUseCustomClose())// 如果使用自定义边角，那么就不移除标题栏)
                                    removebar = false;
                            } catch (Exception e) {
                            }
                        }

                        if (isSquare) {// 插屏纵横模式和宽高一样
                            if (horizontal) {
                                // 横屏
                                int windowWidth = wAh[1];
                                int windowHeight = wAh[0];

                                // Uses the larger of the two ratios so the ad covers the window,
                                // then offsets by half the overflow. In this landscape branch a
                                // larger x overflow sets y from the y overflow, and a larger y
                                // overflow sets x from the x overflow.
                                double windowWHRadio = windowWidth / imgWidth;
                                double windowH2WRadio = windowHeight / imgHeight;
                                double imageRadio = windowWHRadio < windowH2WRadio ? windowH2WRadio : windowWHRadio;

                                int webWidth = (int) (imageRadio * imgWidth);
                                int webHeight = (int) (imageRadio * imgHeight);

                                int x = 0;
                                int y = 0;

                                int xPosValue = webWidth - windowWidth;
                                int yPosValue = webHeight - windowHeight;

                                if (xPosValue > yPosValue) {
                                    y = yPosValue / 2;
                                } else if (yPosValue > xPosValue) {
                                    x = xPosValue / 2;
                                }

                                fullScreenDialog.showFullAdDialog(webView, removebar, webWidth, webHeight, x, y);
                                if (displayDuration != 0)
                                    fullScreenDialog.startThread();// 开始线程
                            } else {
                                // 竖屏
                                int windowWidth = wAh[0];
                                int windowHeight = wAh[1];

                                // Worked example: a 1080 by 1920 window and a 320 by 400 ad give
                                // ratios 3.375 and 4.8. Using 4.8, the view is 1536 by 1920, the
                                // overflow is 456 and 0, so x becomes 228 and y 0.
                                double windowWHRadio = windowWidth / imgWidth;// 获得相片到窗口的宽比例
                                double windowH2WRadio = windowHeight / imgHeight;// 获得相片到窗口的高比例
                                double imageRadio = windowWHRadio < windowH2WRadio ? windowH2WRadio : windowWHRadio;// 计算出使广告充满屏幕的比例

                                int webWidth = (int) (imageRadio * imgWidth);// 广告显示需要缩放到的宽
                                int webHeight = (int) (imageRadio * imgHeight);// 广告显示需要缩放到的高

                                int x = 0;// 位移x
                                int y = 0;// 位移y

                                int xPosValue = webWidth - windowWidth;// 计算出显示时图片超出处理位置需要移动的x点
                                int yPosValue = webHeight - windowHeight;// 计算出显示时图片超出处理位置需要移动的y点

                                if (xPosValue > yPosValue) {
                                    x = xPosValue / 2;
                                } else if (yPosValue > xPosValue) {
                                    y = yPosValue / 2;
                                }

                                fullScreenDialog.showFullAdDialog(webView, removebar, webWidth, webHeight, x, y);
                                if (displayDuration != 0)
                                    fullScreenDialog.startThread();// 开始线程
                            }
                        } else {// 宽高分别定义
                            // In landscape the ad's width and height are passed swapped, so wh
                            // "320,480" is shown as 480 by 320.
                            if (horizontal) {
                                // 横屏
                                fullScreenDialog.showFullAdDialog(webView, removebar, (int) imgHeight, (int) imgWidth, true);
                                if (displayDuration != 0)
                                    fullScreenDialog.startThread();// 开始线程
                            } else {
                                // 竖屏
                                fullScreenDialog.showFullAdDialog(webView, removebar, (int) imgWidth, (int) imgHeight, true);
                                if (displayDuration != 0)
                                    fullScreenDialog.startThread();// 开始线程
                            }

                        }
                        // Success is reported after the dialog has been set up for both the square
                        // and the sized layouts.
                        sendInterstitialShowSucceed();
                    }
                }

            }
        }

    }

}
