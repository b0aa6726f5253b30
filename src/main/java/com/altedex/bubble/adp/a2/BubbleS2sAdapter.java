/*
 * Fetches a server-to-server ad and renders it inside a host layout, with fallbacks to other ad
 * networks. handle() resolves the config interface, activity and config centre from weak
 * references, records the banner position and user agent, and starts a background request.
 * postS2sRequest sends the signed device form, and parseS2sXml turns the XML reply into the shared
 * adInfo. showSdkAd or showApiAd then pick a network adapter or a web view built by loadAdWebView,
 * and every outcome funnels through reportResultChecked into reportResultAt, which notifies the
 * listener once. Most methods read fields that handle() fills, so it must run first.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.av.BubbleAdWebView;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.av.SplashAdView;
import com.altedex.bubble.controller.AdapterCache;
import com.altedex.bubble.controller.BrowserAdapterCache;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.controller.count.AdsCount;
import com.altedex.bubble.encryption.EtmobBase64;
import com.altedex.bubble.encryption.MD5;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.model.obj.S2sVideoInfo;
import com.altedex.bubble.mriad.view.BubbleRMWebView;
import com.altedex.bubble.splash.BubbleSplashCore;
import com.altedex.bubble.util.BubbleRequestDomain;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.BubbleUtil;
import com.altedex.bubble.util.BubbleUtilTool;
import com.altedex.bubble.util.GetUserInfo;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.RepeatCheck;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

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
 * The S2s adapter.
 */
public class BubbleS2sAdapter extends BubbleAdapter {
    /**
     * Copy of the ration's nid taken at construction. parseS2sXml can later overwrite
     * getRation().nid for some ad types, so reportResultAt uses this copy with rationType to
     * record the original nid|type key when a request fails.
     */
    private String nid = "";
    /**
     * Original ration type, kept because parseS2sXml rewrites getRation().type from the reply. It
     * also names the preferences file in downloadSplashImage and is passed to the SplashAdView
     * built in handle.
     */
    int rationType = 0;
    /**
     * Filled in handle from the settings of a throwaway WebView and sent unchanged as form field
     * P11, so it stays empty if postS2sRequest runs before handle.
     */
    private String userAgent = "";
    /**
     * Stays -1 until loadAdWebView picks a load path: 0 for a URL or for inline HTML without the
     * load marker, 1 for inline HTML that contains it.
     */
    int jsState = -1;
    int pageState = 0;
    /**
     * While true, click() returns null and reportResultAt appends the ration type to the
     * click-count parameters. showApiAd sets it back to true at the start of every api display.
     */
    boolean clickBlocked = true;
    private String appId;
    private String rationKey;
    private String macId;
    /**
     * Created only by reportResultChecked, for a successful ad whose reply carried a cc element.
     * toggleOpenButton does nothing while it is null, so the open button exists only for such ads.
     */
    RelativeLayout containerLayout;
    /**
     * Each entry is run in the ad web view as a javascript: URL before the handshake script.
     * sendHandshakeJs iterates it without a null check, so it must be set before that method runs
     * with a live web view.
     */
    public List jsCommands = null;
    /**
     * Placeholders in order: second-level domain, third domain from pickThirdDomain, the fixed
     * value 328, app id and current ration type, as filled by getRequestUrl.
     */
    private String adRequestFormat = "http://api2.%s%s/ad/%s/%s/%s";
    /**
     * Seven placeholders, filled by buildReImUrl. The last two sit side by side, so action type 3
     * and id "ab" end the path as "3ab".
     */
    private String reImUrlFormat = "http://api2.%s%s/req/%s/%s/%s/%s%s";
    public WebView webView;
    /**
     * Filled with scheme, subdomain and name. loadAdWebView passes the scheme with a leading
     * double quote when the result must replace a quoted attribute value, which keeps the
     * attribute quoted.
     */
    String domainFormat = "%s://%s.%s.com";
    /**
     * Lets toggleOpenButton start the two-click counting thread at most once for this adapter,
     * even when starting it threw.
     */
    boolean jsCountDone = false;
    /**
     * buildImpressionUrl leaves its five placeholders open, so the caller must fill them with
     * String.format.
     */
    String impressionPath = "/pclk/%s/%s/%s/%s?cp=%s";
    /**
     * Set by postS2sRequest to "2" when the screen is horizontal and to "1" otherwise, then sent
     * as P32.
     */
    String screenOrientation;
    Activity activity;
    BubbleConfigInterface configInterface;
    BubbleConfigCenter configCenter;
    SplashAdView splashAdView;

    /**
     * Parsed reply shared by the display, click and reporting methods. showApiAd, toggleOpenButton
     * and handleClick read it directly, so it must hold the result of parseS2sXml before they run.
     */
    S2sVideoInfo adInfo;
    /**
     * Density is set in handle and again in showApiAd. The two pixel sizes below are computed only
     * by showApiAd and stay 0 until then. reportResultChecked and toggleOpenButton truncate them
     * to int for layout params and the reported size.
     */
    double density;
    double widthPx;
    double heightPx;

    /**
     * Copy of the reply's network list, made once by showSdkAd and consumed from the front. The
     * list inside adInfo therefore stays whole while each call moves on to the next network.
     */
    ArrayList pendingNetworks;
    /**
     * Created lazily by showSdkAd. clearCache finishes its current adapter and drops the queue, so
     * a later showSdkAd builds a fresh one. finish only finishes the current adapter and keeps the
     * queue.
     */
    NetworkAdapterQueue networkQueue;

    /**
     * Last touch position, -1 until a touch listener records one. toggleOpenButton sends both
     * values as "x,y" to the tracker, so an untouched view reports "-1.0,-1.0".
     */
    float touchX = -1;
    float touchY = -1;
    String tag;
    String pendingClickUrl;
    WebView openButtonWebView;
    /**
     * Created only for the ad types 1051, 2051, 1039 and 2039 in loadAdWebView. When present, a
     * successful reportResultAt sends a show log with the reply's ssid and adid.
     */
    ShowLogSender showLogSender;
    /**
     * Overlay sized to the ad, built by toggleOpenButton. Its visibility is the toggle state and
     * starts as GONE.
     */
    RelativeLayout maskLayout;

    boolean flag = false;

    /**
     * Top-left of the core banner's global visible rect, captured in handle and sent as P36 "x,y".
     * Both stay 0 when no core is reachable.
     */
    private int bannerX = 0;
    private int bannerY = 0;
    /**
     * Both animations are created on first use and then reused, so the slide distance stays fixed
     * at the button width measured at that first use.
     */
    TranslateAnimation showAnimation;
    TranslateAnimation hideAnimation;

    /**
     * Copies nid and type from the ration before anything else can change them. No request work
     * happens until handle() is called.
     */
    public BubbleS2sAdapter(BubbleConfigInterface obj, Ration ration) {
        super(obj, ration);
        nid = ration.nid;
        rationType = ration.type;
        L.d("AdsMOGO SDK", "start BubbleS2sAdapter");
    }

    /**
     * Builds an action URL for the current reply. It returns null when adInfo is null or
     * formatting fails, and it refreshes appId from the config centre on every call. Calling it
     * also fixes the ration's third domain if none was chosen yet.
     */
    String buildReImUrl(int actType, String id) {
        String thirdDomain = null;
        appId = configCenter.getAppid();
        if (adInfo != null) {
            String sid = adInfo.getSid();
            try {
                thirdDomain = String.format(reImUrlFormat,
                        BubbleRequestDomain.getSecondDomain(), pickThirdDomain(),
                        "328", appId, sid, actType, id);
            } catch (Exception e) {
                L.e("AdsMOGO SDK", "getReImUrl err:" + e);
            }
        }
        return thirdDomain;
    }

    /**
     * Counts a click through the core only when the config centre has JS counting off; with it on,
     * this call sends nothing. The core is held weakly, so a collected core means no count. Any
     * exception is printed rather than thrown.
     */
    final void countClick() {
        L.e("AdsMOGO SDK", "s2s sendClickCount  " + configCenter.getIsJsCount());

        if (!configCenter.getIsJsCount()) {
            try {
                BubbleCore core = adsMogoCoreReference.get();

                if (core != null) {
                    core.countClick(getRation());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serialises a multi-value nw parameter map into Ration.key. It returns null for a null map or
     * when JSONObject rejects it, and parseS2sXml then treats that as an empty key.
     */
    private static String toJsonString(HashMap res) {
        String jsonStr = null;
        if (res != null) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                jsonStr = jsonObject.toString();
            } catch (Exception e) {

            }
        }
        return jsonStr;
    }

    /**
     * Downloads the splash image on the calling thread, decodes it, and stores it as PNG at the
     * path SplashAdView.imageFile gives for the type. It returns the bitmap, or null on failure. A
     * decode that yields null makes compress throw, which lands in the failure path.
     */
    public final Bitmap downloadSplashImage(String image_url, String type) {
        HttpURLConnection connection;
        int state = 0;
        Bitmap bitmap = null;
        // Preferences named by the app id, a fixed suffix and the ration type. This is the same
        // prefix the SplashAdView in handle receives, so both use one store.
        SharedPreferences preference = activity.getSharedPreferences(configCenter.getAppid() + "MOGO"
                + rationType, Activity.MODE_PRIVATE);
        try {
            URL url = new URL(image_url);
            connection = (HttpURLConnection) url.openConnection();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);

            String imagePath = SplashAdView.imageFile(activity, type).getPath();

            FileOutputStream out = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            input.close();
            connection.disconnect();
            L.i("AdsMOGO SDK", "splashAD load img ok");
            return bitmap;
        } catch (Exception e) {
            state = 1;
            L.e("AdsMOGO SDK", "splashAD network resource failed");
            e.printStackTrace();
            return null;
        } finally {
            // Runs after either return, so "imgstate" is always written: 0 after a successful save
            // and 1 after any failure.
            preference.edit().putInt("imgstate", state).commit();
        }
    }

    /**
     * Form-encodes with UTF-8, so "Galaxy S" becomes "Galaxy+S". If the charset were rejected, the
     * input is returned unchanged.
     */
    private static String urlEncode(String str) {
        try {
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return str;
    }

    /**
     * Picks a third domain once per ration and caches it on the ration and on RIBAdcount, so
     * request, action and count URLs share it. Example: with three domains and nextInt() of -7,
     * abs gives 7, and 7 % 3 selects index 1. An empty list or any other exception falls back to
     * "com" and caches that.
     */
    private String pickThirdDomain() {
        String thirdDomain = "com";
        try {
            if (getRation().thirdDomain == null || getRation().thirdDomain.equals("")) {
                Random rmd = new Random();
                ArrayList lst = BubbleRequestDomain.getThirdDomains();
                int idx = Math.abs(rmd.nextInt()) % lst.size();
                getRation().thirdDomain = (String) lst.get(idx);
                RIBAdcount.setThirdDomain(getRation().thirdDomain);
                thirdDomain = getRation().thirdDomain;
            } else {
                thirdDomain = getRation().thirdDomain;
            }
        } catch (Exception e) {
            getRation().thirdDomain = thirdDomain;
            RIBAdcount.setThirdDomain(getRation().thirdDomain);
        }
        return thirdDomain;
    }

    /**
     * First, lightweight pass over the reply. It returns null unless the root element appears;
     * otherwise it returns an object holding the text of the last pn and opt tags seen after the
     * root. Any parse error also yields null, which parseS2sXml treats as no duplicate check.
     */
    private PnOptResult parsePnOpt(InputStream stream, String pn, String opt) {
        PnOptResult pnOptResult = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("MogoADJson".equals(name)) {
                            pnOptResult = new PnOptResult();
                        } else if (pn.equals(name) && pnOptResult != null) {
                            // nextText leaves the parser on the tag's end tag, so the following
                            // next() moves past it.
                            pnOptResult.setPn(parser.nextText());
                        } else if (opt.equals(name) && pnOptResult != null) {
                            pnOptResult.setOpt(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            pnOptResult = null;
        }
        return pnOptResult;
    }

    /**
     * Parses the XML reply in two passes. parsePnOpt first decides whether an alternative ad
     * replaces or overrides the primary one, then a pull parser fills a new S2sVideoInfo.
     * Afterwards it may fetch rich-media HTML and registers nid, click, impression and key data on
     * the ration and RIBAdcount. It returns null when no root element is found or the needed
     * alternative is missing. Numeric fields that fail to parse throw to the caller.
     */
    public final S2sVideoInfo parseS2sXml(String html) throws IOException, XmlPullParserException {
        S2sVideoInfo adInfo = null;
        L.v("AdsMOGO SDK", "s2s parseS2sXml:" + html);

        InputStream isPn = new ByteArrayInputStream(html.getBytes());
        PnOptResult pnOptResult = parsePnOpt(isPn, "pn", "opt");
        boolean isDeal = false;
        String pn = "";
        String opt = "";
        if (pnOptResult != null) {
            pn = pnOptResult.getPn();
            opt = pnOptResult.getOpt();
        }

        L.e("AdsMOGO SDK", "pn == " + pn + " opt == " + opt);
        // The duplicate check applies only when both pn and opt are present and RepeatCheck
        // reports pn as installed. Otherwise the primary ad is used as is.
        if (!TextUtils.isEmpty(pn) && !TextUtils.isEmpty(opt)) {
            if (RepeatCheck.isAppInstalled(activity, pn)) {
                // opt 0 swaps the whole reply for the ad2 block. opt 1 keeps the reply but reads
                // ad_url2 and ad_html2 instead. Other values change nothing, and a non-numeric opt
                // throws NumberFormatException.
                switch (Integer.parseInt(opt)) {
                    case 0:
                        if (html.indexOf("<ad2>") != -1) {
                            // Example: for "<r><ad2><x/></ad2></r>" the first split keeps
                            // "<x/></ad2></r>" and the second keeps "<x/>". That fragment is then
                            // wrapped in a fresh root with status 1.
                            String secondHtml = html.split("<ad2>")[1];
                            secondHtml = secondHtml.split("</ad2>")[0];
                            html = "<?xml version=\"1.0\"?><MogoADJson xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><status>1</status>";
                            html += secondHtml;
                            html += "</MogoADJson>";
                            L.d("AdsMOGO SDK", "Remove duplicate  : " + html);
                        } else {
                            isDeal = false;
                            L.e("AdsMOGO SDK", "Remove duplicate : ad2 does not exist");
                            return adInfo;
                        }
                        break;
                    case 1:
                        if (html.indexOf("<ad_url2>") != -1 && html.indexOf("<ad_html2>") != -1) {
                            isDeal = true;
                            L.d("AdsMOGO SDK",
                                    "Download extensions : ad_url2 and ad_html2 is exist ");
                        } else if (html.indexOf("<ad_url2>") != -1) {
                            isDeal = true;
                            L.d("AdsMOGO SDK", "Download extensions : ad_url2 is exist ");
                        } else if (html.indexOf("<ad_html2>") != -1) {
                            isDeal = true;
                            L.d("AdsMOGO SDK", "Download extensions : ad_html2 is exist ");
                        } else {
                            isDeal = false;
                            L.e("AdsMOGO SDK",
                                    "Download extensions : ad_url2 and ad_html2 not exist");
                            return adInfo;
                        }
                        break;
                }
            } else {
                isDeal = false;
                L.e("AdsMOGO SDK", "未安装");
            }
        } else {
            isDeal = false;
        }

        // Removes the ad2 content and its then-empty tags, so the main pass cannot read the
        // alternative's fields as the primary ones. After an opt 0 swap no ad2 is left, and this
        // is skipped. replace removes every occurrence of that content text.
        if (html.indexOf("<ad2>") != -1) {
            String secondHtml = html.split("<ad2>")[1];
            secondHtml = secondHtml.split("</ad2>")[0];
            html = html.replace(secondHtml, "");
            html = html.replace("<ad2></ad2>", "");
        }

        InputStream stream = new ByteArrayInputStream(html.getBytes());

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(stream, "UTF-8");
        L.i("AdsMOGO SDK", "PullParseXML start");

        int evtCode = parser.getEventType();
        Ration network = null;
        HashMap params = null;
        // Tracks which container element was opened last: 0 impression, 1 click, 2 splash image, 3
        // JS URL. Each following url element is routed by it, and -1 ignores url elements that
        // come before any container.
        int urlType = -1;
        while (evtCode != XmlPullParser.END_DOCUMENT) {
            String tagName = parser.getName();

            switch (evtCode) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("MogoADJson".equals(tagName)) {
                        adInfo = new S2sVideoInfo();
                    } else if ("pit".equals(tagName) && adInfo != null) {
                        adInfo.setPromptInstall(Integer.parseInt(parser.nextText()));
                    } else if ("status".equals(tagName) && adInfo != null) {
                        adInfo.setStatus(Integer.parseInt(parser.nextText()));
                    } else if ("cc".equals(tagName) && adInfo != null) {
                        // Marks the reply as having a cc element. This later makes
                        // reportResultChecked wrap the ad in containerLayout.
                        adInfo.setCc(true);
                        adInfo.setCc(parser.nextText());
                    } else if ("ad_url".equals(tagName) && adInfo != null && isDeal == false) {
                        adInfo.setAd_url(parser.nextText());
                    } else if ("ad_html".equals(tagName) && adInfo != null && isDeal == false) {
                        adInfo.setAd_html(parser.nextText());
                    } else if ("ad_url2".equals(tagName) && adInfo != null && isDeal == true) {
                        adInfo.setAd_url(parser.nextText());
                    } else if ("ad_html2".equals(tagName) && adInfo != null && isDeal == true) {
                        adInfo.setAd_html(parser.nextText());
                    } else if ("la_type".equals(tagName) && adInfo != null) {
                        adInfo.setLa_type(Integer.parseInt(parser.nextText()));
                    } else if ("type".equals(tagName) && adInfo != null) {
                        adInfo.setType(Integer.parseInt(parser.nextText()));
                        // Overwrites the ration type with the reply's type. Later request URLs,
                        // signatures, click reporting and success keys all use it, while the
                        // constructor copies keep the original.
                        getRation().type = adInfo.getType();
                    } else if ("wh".equals(tagName) && adInfo != null) {
                        adInfo.setWh(parser.nextText());
                    } else if ("rm".equals(tagName) && adInfo != null) {
                        adInfo.setRm(Integer.parseInt(parser.nextText()));
                    } else if ("sid".equals(tagName) && adInfo != null) {
                        adInfo.setSid(parser.nextText());
                    } else if ("adid".equals(tagName) && adInfo != null) {
                        adInfo.setAdid(parser.nextText());
                    } else if ("imp_url".equals(tagName) && adInfo != null) {
                        urlType = 0;
                    } else if ("clk_url".equals(tagName) && adInfo != null) {
                        urlType = 1;
                    } else if ("ad_splash".equals(tagName) && adInfo != null) {
                        urlType = 2;
                    } else if ("jsurl".equals(tagName) && adInfo != null) {
                        urlType = 3;
                    } else if ("durl".equals(tagName) && adInfo != null) {
                        adInfo.setDurl(parser.nextText());
                    } else if ("iurl".equals(tagName) && adInfo != null) {
                        adInfo.setIurl(parser.nextText());
                    } else if ("rurl".equals(tagName) && adInfo != null) {
                        adInfo.setRurl(parser.nextText());
                    } else if ("pkg".equals(tagName) && adInfo != null) {
                        adInfo.setPkg(parser.nextText());
                    } else if ("name".equals(tagName) && adInfo != null) {
                        adInfo.setTitle(parser.nextText());
                    } else if ("dr".equals(tagName) && adInfo != null) {
                        adInfo.setDr(parser.nextText());
                    } else if ("adt".equals(tagName) && adInfo != null) {
                        adInfo.setAdt(parser.nextText());
                    } else if ("ade".equals(tagName) && adInfo != null) {
                        adInfo.setAde(parser.nextText());
                    } else if ("link".equals(tagName) && adInfo != null) {
                        adInfo.setLink(parser.nextText());
                    } else if ("url".equals(tagName) && adInfo != null) {
                        // Appends to the list chosen by urlType, creating it on the first url. A
                        // splash url replaces any previous image URL instead of appending.
                        switch (urlType) {
                            case 0:
                                if (adInfo.getImp_url() == null) {
                                    ArrayList impUrlList = new ArrayList();
                                    impUrlList.add(parser.nextText());
                                    adInfo.setImp_url(impUrlList);
                                } else {
                                    adInfo.getImp_url().add(parser.nextText());
                                }
                                break;
                            case 1:
                                if (adInfo.getClk_url() == null) {
                                    ArrayList clickUrlList = new ArrayList();
                                    clickUrlList.add(parser.nextText());
                                    adInfo.setClk_url(clickUrlList);
                                } else {
                                    adInfo.getClk_url().add(parser.nextText());
                                }
                                break;
                            case 2:
                                adInfo.setImgUrl(parser.nextText());// 添加图片链接
                                break;
                            case 3:
                                if (adInfo.getMogo_adjs_url() == null) {
                                    ArrayList adjsUrlList = new ArrayList();
                                    adjsUrlList.add(parser.nextText());
                                    adInfo.setMogo_adjs_url(adjsUrlList);
                                } else {
                                    adInfo.getMogo_adjs_url().add(parser.nextText());
                                }
                                break;
                            default:
                                break;
                        }
                    } else if ("ssid".equals(tagName) && adInfo != null) {
                        adInfo.setSsid(parser.nextText());
                    } else if ("networks".equals(tagName) && adInfo != null) {
                        adInfo.setNetworks(new ArrayList());
                    } else if ("nw".equals(tagName) && adInfo != null) {
                        // Starts a fallback network: the first attribute minus 2000 becomes its
                        // type, so type="2010" gives 10. A fresh map collects its parameters.
                        network = new Ration();
                        String type = parser.getAttributeValue(0);
                        network.type = Integer.parseInt(type) - 2000;
                        params = new HashMap();
                    } else if (params != null && adInfo != null) {
                        params.put(tagName, parser.nextText());
                    }
                    break;
                // nextText consumes the end tags of simple child elements, so the first end tag
                // reaching this branch after an nw start is normally the nw's own, and it closes
                // the map. One entry becomes the key directly, and more entries become a JSON
                // string; a single child with text "k1" gives key "k1". An empty key, or a reply
                // without a networks element, drops the network.
                case XmlPullParser.END_TAG:
                    if (params != null) {
                        String key = "";
                        if (params.size() > 1) {
                            key = toJsonString(params);
                        } else {
                            for (Iterator ite = params.keySet().iterator(); ite.hasNext(); ) {
                                Object keyObj = ite.next();
                                key = (String) params.get(keyObj);
                            }
                        }

                        if (!TextUtils.isEmpty(key) && network != null) {
                            network.key = key;
                            ArrayList networks = adInfo.getNetworks();
                            if (networks != null) {
                                networks.add(network);
                            }
                        }
                        params.clear();
                        params = null;
                    }
                    break;
            }
            evtCode = parser.next();
        }
        L.i("AdsMOGO SDK", "PullParseXML end");

        try {
            // When rm is 1 and there is an ad URL, the page is fetched now on the calling thread
            // and stored as rmHtml for loadAdWebView. With no root element adInfo is null, and the
            // resulting exception is only logged.
            if (adInfo.getRm() == 1 && !TextUtils.isEmpty(adInfo.getAd_url())) {
                adInfo.setRmHtml((new BubbleNetWorkHelper()).getContentByGetType(adInfo.getAd_url()));
                L.e("AdsMOGO SDK", "adurl to rehtml");
            }
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "adurl to rehtml err:" + e);
        }

        if (adInfo != null) {
            try {
                if (!TextUtils.isEmpty(adInfo.getAdid())) {
                    // Only ad types 1027 and 2027 let a non-empty adid replace the ration's nid.
                    if (adInfo.getType() == 1027 || adInfo.getType() == 2027) {
                        getRation().nid = adInfo.getAdid();
                    }
                }

                if (RIBAdcount != null) {
                    // Requests of type 32 skip registering click, impression and S2S data on
                    // RIBAdcount.
                    if (configCenter.getAdType() != 32) {
                        if (adInfo.getClk_url() != null) {
                            RIBAdcount.setClickList(adInfo.getClk_url());
                        }
                        if (adInfo.getImp_url() != null) {
                            RIBAdcount.setImpList(adInfo.getImp_url());
                        }
                        RIBAdcount.setS2sSid(adInfo.getSid());
                        RIBAdcount.setS2sKey(getRation().key);
                        RIBAdcount.setS2sType("" + getRation().type);
                    }
                }
            } catch (Exception e) {
                L.e("AdsMOGO SDK", "s2sEntity adid e:" + e);
            }
        }

        return adInfo;
    }

    /**
     * Starts the timer, blocks clicks, turns the reply's "w,h" size into pixels and posts
     * ShowRunnable to the config interface's handler. For wh "300,250" the ad is 300 by 250 before
     * density scaling, and a missing or malformed value keeps 320 by 50. Nothing is posted if the
     * interface or its handler is null.
     */
    final void showApiAd() {
        L.i("AdsMOGO SDK", "s2sShowApiAd");
        startTimer();
        clickBlocked = true;
        int defaultWidth = 320;
        int defaultHeight = 50;
        if (!TextUtils.isEmpty(adInfo.getWh())) {
            String[] wh = adInfo.getWh().split(",");
            if (wh.length > 1) {
                try {
                    int width = Integer.parseInt(wh[0]);
                    int height = Integer.parseInt(wh[1]);
                    defaultWidth = width;
                    defaultHeight = height;
                } catch (Exception e) {
                }
            }
        }

        density = BubbleScreenCalc.getDensity(activity);
        widthPx = BubbleScreenCalc.convertToScreenPixels(defaultWidth, density);
        heightPx = BubbleScreenCalc.convertToScreenPixels(defaultHeight, density);

        if (configInterface != null) {
            Handler hd = configInterface.getHandler();
            if (hd != null) {
                hd.post(new ShowRunnable(this));
            }
        }
    }

    /**
     * Builds the ad request URL from the current ration type, which parseS2sXml may have replaced
     * on an earlier reply. It returns null if formatting fails.
     */
    final String getRequestUrl() {
        appId = configCenter.getAppid();
        String type = "" + getRation().type;
        String formatted_url = null;
        try {
            formatted_url = String.format(adRequestFormat,
                    BubbleRequestDomain.getSecondDomain(), pickThirdDomain(), "328", appId,
                    type);
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "getRequestUtl err:" + e);
        }
        return formatted_url;
    }

    /**
     * S2S的广告请求方法
     *
     * @param url the request url
     */
    final String postS2sRequest(String url) {
        // Runs a blocking POST on the calling thread and returns the body for status 200,
        // otherwise null. As side effects it stores rationKey and macId, and the signature below
        // reuses both.
        String ret = null;
        BasicHttpParams httpParameters = new BasicHttpParams();
        // Both the connect timeout and the socket read timeout use TIMEOUT_TIME.
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_TIME);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_TIME);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);

        HttpPost request = new HttpPost(url);
        request.setHeader("AuthKey", "mogo_sdk");
        rationKey = getRation().key;
        String package_name = GetUserInfo.getApplicationName(activity);
        String agent = userAgent;
        String macAddress = GetUserInfo.getIDByMAC(activity);// P12
        macId = macAddress;
        String deviceId = GetUserInfo.getImei(activity);
        String p14 = GetUserInfo.getImsi(activity);
        String p16 = GetUserInfo.getNetworkType(activity);
        L.d("AdsMOGO SDK", "s2s p16:" + p16);
        // P17 takes the first five characters of the IMSI string.
        String imsi_coutry = GetUserInfo.getImsi(activity).substring(0, 5);
        String model = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;
        String sceen_width = "";
        String screen_height = "";

        int[] wh = BubbleScreenCalc.getWidthAndHeight(activity);
        if (wh.length > 1) {
            screen_height = wh[1] + "";
            sceen_width = wh[0] + "";
        }

        // The prefix makes os_version non-empty, so the checks before P19, P20 and P21 always pass
        // and all three are sent.
        os_version = "Android_" + os_version;
        L.i("AdsMOGO SDK", "p19---->:" + os_version);
        model = urlEncode(model);

        String latitude_and_longitude = "";
        latitude_and_longitude = configCenter.getLatitudeAndlongitude();
        String ll = "";
        if (!TextUtils.isEmpty(latitude_and_longitude)) {
            // The two comma-separated parts are swapped, so "31.2,121.4" is sent as "121.4,31.2".
            // A value without a comma sends an empty P22.
            String[] ll_arr = latitude_and_longitude.split(",");
            if (ll_arr.length > 1) {
                ll = ll_arr[1] + "," + ll_arr[0];
            }
        }
        L.i("AdsMOGO SDK", "p22---->ll:" + latitude_and_longitude + "p22:" + ll);

        // Sends "0" when the ration is in test mode and "1" otherwise.
        String is_test = getRation().testmodel ? "0" : "1";
        String language = GetUserInfo.getLanguage();
        L.d("AdsMOGO SDK", "s2s p24:" + language);
        String android_id = GetUserInfo.getAndroidId(activity);
        String devname = urlEncode(Build.MANUFACTURER);
        String isHave = GetUserInfo.IsCanUseSdCard() ? "1" : "0";
        String p28 = GetUserInfo.getLac(activity);// Get the LAC
        String p29 = GetUserInfo.getCell(activity);// Get the cell id
        String p30 = density + "";

        String p31 = GetUserInfo.getPackageName(activity);

        if (BubbleScreenCalc.getScreenIsHorizontal(activity)) {
            screenOrientation = "2";
        } else {
            screenOrientation = "1";
        }

        // P33 is "2" except for type 32, which also adds P38 with the config centre's getAdps
        // value.
        String adType = "2";
        if (configCenter.getAdType() == 32) {
            adType = "32";
        }

        String schKey = BubbleUtil.schKey;
        String isTablet = GetUserInfo.isTabletDevice(activity) ? "2" : "1";
        L.d("AdsMOGO SDK", "s2s P37:" + isTablet + ",P30:" + p30);

        // P02, P03 and P04 are always sent as 320, 50 and 2, whatever the real ad size.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("P01", rationKey));
        params.add(new BasicNameValuePair("P02", "320"));
        params.add(new BasicNameValuePair("P03", "50"));
        params.add(new BasicNameValuePair("P04", "2"));
        params.add(new BasicNameValuePair("P05", package_name));
        params.add(new BasicNameValuePair("P11", agent));
        params.add(new BasicNameValuePair("P12", macAddress));
        params.add(new BasicNameValuePair("P13", deviceId));
        params.add(new BasicNameValuePair("P14", p14));
        params.add(new BasicNameValuePair("P16", p16));
        params.add(new BasicNameValuePair("P17", imsi_coutry));
        params.add(new BasicNameValuePair("P18", model));
        if (!TextUtils.isEmpty(os_version)) {
            params.add(new BasicNameValuePair("P19", os_version));
        }
        if (!TextUtils.isEmpty(os_version)) {
            params.add(new BasicNameValuePair("P20", screen_height));
        }
        if (!TextUtils.isEmpty(os_version)) {
            params.add(new BasicNameValuePair("P21", sceen_width));
        }
        params.add(new BasicNameValuePair("P22", ll));
        params.add(new BasicNameValuePair("P23", is_test));
        params.add(new BasicNameValuePair("P24", language));
        params.add(new BasicNameValuePair("P25", android_id));
        params.add(new BasicNameValuePair("P26", devname));
        params.add(new BasicNameValuePair("P27", isHave));
        params.add(new BasicNameValuePair("P28", p28));
        params.add(new BasicNameValuePair("P29", p29));
        params.add(new BasicNameValuePair("P30", p30));
        params.add(new BasicNameValuePair("P31", p31));
        params.add(new BasicNameValuePair("P32", screenOrientation));
        params.add(new BasicNameValuePair("P33", adType));
        params.add(new BasicNameValuePair("P35", schKey));
        params.add(new BasicNameValuePair("P36", bannerX + "," + bannerY));
        params.add(new BasicNameValuePair("P37", isTablet));
        if (configCenter.getAdType() == 32) {
            params.add(new BasicNameValuePair("P38", configCenter.getAdps() + ""));
        }

        // The header is the MD5 of the fixed 328, app id, ration type, key and MAC, concatenated
        // in that order. App id "a1", type 5, key "k" and MAC "m" hash the string "328a15km".
        request.setHeader("Signature",
                MD5.MD5Encode("328" + appId + getRation().type + rationKey + macAddress));
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            request.setEntity(entity);
            HttpResponse response = httpclient.execute(request);
            // Any other status or any exception falls through to return null, which callers cannot
            // tell apart from no ad.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ret = EntityUtils.toString(response.getEntity());
                return ret;
            } else {
                L.e("AdsMOGO SDK", "S2S StatusCode :" + response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "httpRequesGetHtml err:" + e);
        }
        return null;
    }

    /**
     * Clears a rich-media view before dropping the web view reference, then finishes the current
     * network adapter and discards the queue. The next showSdkAd builds a new queue but keeps
     * consuming the same pendingNetworks.
     */
    @Override
    public void clearCache() {
        if (webView != null) {
            if (webView instanceof BubbleRMWebView) {
                ((BubbleRMWebView) webView).clearView();
            }
            webView = null;
        }

        if (networkQueue != null) {
            BubbleAdapter adapter = networkQueue.getCurrentAdapter();
            if (adapter != null) {
                adapter.finish();
            }
            networkQueue = null;
        }
    }

    @Override
    public Ration click() {
        return clickBlocked ? null : getRation();
    }

    /**
     * Runs the queued jsCommands, then builds and loads the handshake script. The script carries
     * the action list, impression and click URLs, ad size, nid/type map, ration type and nid, app
     * id and country code. Nothing runs when webView is null.
     */
    public final void sendHandshakeJs() {
        if (webView != null) {
            for (int i = 0; i < jsCommands.size(); i++) {
                String cmd = "javascript:" + jsCommands.get(i);
                webView.loadUrl(cmd);
            }

            // "24,25" is used when BubbleUtil reports the app in the foreground, and "25"
            // otherwise.
            String actionStr = "25";

            if (BubbleUtil.isAppOnForeground(activity)) {
                actionStr = "24,25";
            }

            JSONArray impurls = new JSONArray();
            if (adInfo != null) {
                ArrayList impival = adInfo.getImp_url();
                if (impival != null) {
                    if (impival.size() > 0) {
                        for (int i = 0; i < impival.size(); i++) {
                            impurls.put(impival.get(i));
                        }
                    }
                }
            }

            JSONArray clkurls = new JSONArray();
            if (adInfo != null) {
                ArrayList clkval = adInfo.getClk_url();
                if (clkval != null) {
                    if (clkval.size() > 0) {
                        for (int i = 0; i < clkval.size(); i++) {
                            clkurls.put(clkval.get(i));
                        }
                    }
                }
            }

            String width_str = "";
            String height_str = "";

            if (adInfo != null) {
                try {
                    // Height is preset to 50, so when wh is null and split throws, only the width
                    // still needs a default. A single value such as "300" also gives 320 by 50,
                    // and with adInfo null both stay empty.
                    height_str = "50";
                    String wh = adInfo.getWh();
                    String[] wh_arr = wh.split(",");
                    if (wh_arr.length > 1) {
                        width_str = wh_arr[0];
                        height_str = wh_arr[1];
                    } else {
                        width_str = "320";
                        height_str = "50";
                    }
                } catch (Exception e) {
                    width_str = "320";
                }
            }

            // The current ration's nid|type key is added only for serialising and removed right
            // after, so RIBAdcount's map does not end up holding it. A null map is replaced by a
            // local one.
            HashMap nidTypeParams = RIBAdcount.getNidAndType();
            if (nidTypeParams == null) {
                nidTypeParams = new HashMap<>();
            }
            nidTypeParams.put(getRation().nid + "|" + getRation().type, getRation().nid + "|" + getRation().type);
            String nidAndTypeJson = BubbleUtil.mapToJson(nidTypeParams);

            nidTypeParams.remove(getRation().nid + "|" + getRation().type);

            // The two %s take the second and third domain from BubbleRequestDomain, not the
            // ration's cached choice. The {0} to {3} markers stay in the string passed to the
            // handshake builder.
            String clickRequestUrl = "http://api2.%s%s/clk/{0}/{1}/{2}/{3}";
            clickRequestUrl = String.format(clickRequestUrl, BubbleRequestDomain.getSecondDomain(),
                    BubbleRequestDomain.getThirdDomain());
            String jsCmd = BubbleUtil.buildHandshakeJs(activity, actionStr, 1, BubbleUtil
                            .getJsVersion(), BubbleUtil.getJsVersion(),
                    BubbleUtil.getJsBuild(), clickRequestUrl,
                    nidAndTypeJson, "" + getRation().type, getRation().nid,
                    configCenter.getAppid(), configCenter.getCountryCode(), impurls,
                    clkurls, width_str, height_str,
                    "0");
            L.e("AdsMOGO SDK", "握手JS   " + jsCmd);
            webView.loadUrl(jsCmd);
        } else {
            L.d("AdsMOGO SDK", "记载JS，握手时webview为null");
        }
    }

    /**
     * Shows the open button overlay on the ad, or slides it out when it is already shown.
     */
    void toggleOpenButton(int x, int y) {
        if (containerLayout != null) {
            // The overlay and button are built on the first call, or rebuilt when either was lost.
            // The mask starts GONE, so the toggle below shows it on that first call.
            if (maskLayout == null || openButtonWebView == null) {
                maskLayout = null;
                maskLayout = new RelativeLayout(activity);
                maskLayout.setBackgroundColor(Color.parseColor("#80000000"));
                maskLayout.setVisibility(View.GONE);
                openButtonWebView = null;
                openButtonWebView = new WebView(activity);
                openButtonWebView.setBackgroundColor(2);
                InputStream buttonStream;
                // getPngSize 3 selects the 640 image and any other value the 320 one. Each tries
                // the classpath first, then the app's assets.
                if (configCenter.getPngSize() == 3) {
                    buttonStream = getClass()
                            .getResourceAsStream("/com/altedex/bubble/assets/tow_click_open_webview_btn_640.gif");
                    if (buttonStream == null) {
                        buttonStream = BubbleUtilTool.openAssetStream(activity, "tow_click_open_webview_btn_640.gif");
                    }
                } else {
                    buttonStream = getClass()
                            .getResourceAsStream("/com/altedex/bubble/assets/tow_click_open_webview_btn_320.gif");
                    if (buttonStream == null) {
                        buttonStream = BubbleUtilTool.openAssetStream(activity, "tow_click_open_webview_btn_320.gif");
                    }
                }
                byte[] imageBytes = null;
                try {
                    // Reads one byte at a time until -1. The bytes are then embedded as base64 in
                    // an img of 100 by 38 CSS pixels.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    while (true) {
                        int read = buttonStream.read();
                        if (read == -1) {
                            break;
                        }
                        out.write(read);
                    }
                    out.flush();
                    imageBytes = out.toByteArray();
                    buttonStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String buttonHtml = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} </style><img width='100' height='38' src=\"data:image/jpeg;base64,"
                        + EtmobBase64.encodeToString(imageBytes, Base64.DEFAULT) + "\" />";
                openButtonWebView.loadDataWithBaseURL(null, buttonHtml, "text/html", null, null);
                openButtonWebView.setFocusable(true);
                // The touch listener receives the x and y this call was given, not later touch
                // positions.
                openButtonWebView.setOnTouchListener(new OpenButtonTouchListener(this, x, y));
                // The mask takes the ad's pixel size and is centered. The button is 100 by 38
                // converted with density, vertically centered at the right edge with a 10 px
                // margin.
                RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams((int) widthPx, (int) heightPx);
                maskParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                containerLayout.addView(maskLayout, maskParams);
                int buttonWidth = BubbleScreenCalc.convertToScreenPixels(100, density);
                int buttonHeight = BubbleScreenCalc.convertToScreenPixels(38, density);
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonWidth,
                        buttonHeight);
                buttonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                buttonParams.setMargins(0, 0, 10, 0);
                maskLayout.addView(openButtonWebView, buttonParams);
            }
            // When the mask is visible, the button slides right by 30 converted units plus its
            // width over 200 ms. HideAnimationListener is given this adapter for the end of that
            // slide.
            if (maskLayout.getVisibility() == View.VISIBLE) {
                if (hideAnimation == null) {
                    hideAnimation = new TranslateAnimation(0.0F,
                            BubbleScreenCalc.convertToScreenPixels(30, density) + openButtonWebView.getWidth(), 0.0F, 0.0F);
                    hideAnimation.setDuration(200L);
                    hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    hideAnimation.setAnimationListener(new HideAnimationListener(this));
                }
                openButtonWebView.startAnimation(hideAnimation);
            } else {
                // When the mask is hidden, the last touch is reported as a touch of kind "2", the
                // close button is hidden, and the mask is shown while the button slides in from
                // the same offset.
                if (webView instanceof BubbleAdWebView) {
                    ((BubbleAdWebView) webView).tracker
                            .onTouch(touchX + "," + touchY, adInfo.getSid(), "" + adInfo.getType(), "2");
                }
                configInterface.setCloseButtonVisibility(View.GONE);
                maskLayout.setVisibility(View.VISIBLE);
                if (showAnimation == null) {
                    showAnimation = new TranslateAnimation(BubbleScreenCalc.convertToScreenPixels(30, density)
                            + openButtonWebView.getWidth(), 0.0F, 0.0F, 0.0F);
                    showAnimation.setDuration(200L);
                    showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                }
                openButtonWebView.startAnimation(showAnimation);
            }
            // Only the first toggle starts TwoClickCountThread with this call's coordinates, and
            // only while JS counting is off.
            if (!jsCountDone && !configCenter.getIsJsCount()) {
                try {
                    new TwoClickCountThread(this, x, y).start();
                } catch (Exception e) {
                }
                jsCountDone = true;
            }
        }
    }

    /**
     * Opens the clicked url according to the landing type of the ad.
     */
    void handleClick(String url) {
        // The click is reported to the tracker before the landing type is examined.
        if (webView != null && webView instanceof BubbleAdWebView) {
            ((BubbleAdWebView) webView).tracker.onClick(url, adInfo.getSid(), "" + adInfo.getType());
        }
        if (adInfo != null && activity != null) {
            // Landing type 0 opens the in-app browser. The adapter is registered in both caches
            // under its toString() key, which is passed as "sendClickSingleton" so the browser
            // activity can look it up. The four download fields are added only when any of them is
            // non-empty, and this path counts no click itself.
            if (adInfo.getLa_type() == 0) {
                L.d("AdsMOGO SDK", "s2s La_type : 0");
                if (webView != null && webView instanceof BubbleAdWebView) {
                    ((BubbleAdWebView) webView).tracker.setLandingType(1);
                }
                AdapterCache.init();
                BrowserAdapterCache.init();
                String adapterKey = toString();
                try {
                    AdapterCache.getAdapters().put(adapterKey, this);
                    BrowserAdapterCache.getAdapters().put(adapterKey, this);
                    Intent intent = new Intent(activity, BubbleWebView.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("link", url);
                    bundle.putString("sendClickSingleton", adapterKey);
                    intent.putExtra("mogo_title", adInfo.getTitle());
                    if (!TextUtils.isEmpty(adInfo.getDurl()) || !TextUtils.isEmpty(adInfo.getIurl())
                            || !TextUtils.isEmpty(adInfo.getRurl()) || !TextUtils.isEmpty(adInfo.getPkg())) {
                        bundle.putString("durl", adInfo.getDurl());
                        bundle.putString("iurl", adInfo.getIurl());
                        bundle.putString("rurl", adInfo.getRurl());
                        bundle.putString("pkg", adInfo.getPkg());
                    }
                    bundle.putInt("promptInstall", adInfo.getPromptInstall());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // If starting the browser fails, the adapter is removed from AdapterCache, the
                    // URL is opened with ACTION_VIEW, and the click is counted.
                    try {
                        AdapterCache.getAdapters().remove(adapterKey);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                        countClick();
                    } catch (Exception e1) {
                        L.e("AdsMOGO SDK", "s2s startActivity err:" + e1);
                    }
                }
            } else if (adInfo.getLa_type() == 1) {
                L.d("AdsMOGO SDK", "s2s La_type : 1");
                if (webView != null && webView instanceof BubbleAdWebView) {
                    ((BubbleAdWebView) webView).tracker.setLandingType(2);
                }
                Uri uri = Uri.parse(url);
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        L.e("AdsMOGO SDK", "s2s Can't call:" + e);
                    }
                } else if (url.startsWith("mailto:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        L.e("AdsMOGO SDK", "s2s Can't mailto:" + e);
                    }
                } else if (url.startsWith("sms")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        L.e("AdsMOGO SDK", "s2s Can't sms:" + e);
                    }
                } else if (url.startsWith("http:")) {
                    if (url.toLowerCase().endsWith(".mp3")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "audio/*");
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            L.e("AdsMOGO SDK", "s2s startActivity err(mp3):" + e);
                        }
                    } else if (url.toLowerCase().endsWith(".mp4")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "video/*");
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            L.e("AdsMOGO SDK", "s2s startActivity err(mp4):" + e);
                        }
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            L.e("AdsMOGO SDK", "s2s startActivity err:" + e);
                        }
                    }
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        L.e("AdsMOGO SDK", "s2s startActivity err:" + e);
                    }
                }
                // Counted once after the dispatch, whether or not an activity actually started.
                countClick();
            } else {
                // Any other landing type is only logged, and no click is counted.
                L.e("AdsMOGO SDK", "s2s nonsupport La_type : " + adInfo.getLa_type());
            }
        }
    }

    /**
     * Creates the ad web view and loads the ad content into it.
     */
    void loadAdWebView() {
        if (activity != null) {
            if (adInfo == null) {
                // Without a parsed reply, failure is reported right away.
                reportResultChecked(false, null, false);
            } else {
                // rm 1 tries a rich-media view first. An ad URL uses the HTML prefetched in
                // parseS2sXml, with the URL as base, and inline HTML loads without a base.
                if (adInfo.getRm() == 1) {
                    webView = new BubbleRMWebView(activity, new RMWebViewListener(this), true);
                    webView.setOnTouchListener(new RMWebViewTouchListener(this));
                    boolean hasMraid;
                    if (!TextUtils.isEmpty(adInfo.getAd_url())) {
                        String rmHtml = adInfo.getRmHtml();
                        // The marker must occur after index 0. The quoted "mraid.js" becomes a
                        // quoted bridge script URL, then a closing script tag, then a new script
                        // tag whose src is the quoted mraid script, so one reference becomes two.
                        if (rmHtml != null && rmHtml.indexOf("mraid.js") > 0) {
                            rmHtml = rmHtml.replace("\"mraid.js\"",
                                    String.format(domainFormat, "\"http", "my", "adsmogo")
                                    + "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" src=\""
                                    + String.format(domainFormat, "http", "my", "adsmogo")
                                    + "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
                            hasMraid = true;
                        } else {
                            hasMraid = false;
                        }
                        L.d("AdsMOGO SDK", ">>rmHtml>>" + rmHtml);
                        if (hasMraid) {
                            webView.loadDataWithBaseURL(adInfo.getAd_url(), rmHtml, "text/html", "UTF-8", null);
                        }
                    } else if (!TextUtils.isEmpty(adInfo.getAd_html())) {
                        String adHtml = adInfo.getAd_html();
                        if (adHtml.indexOf("mraid.js") > 0) {
                            adHtml = adHtml.replace("\"mraid.js\"",
                                    String.format(domainFormat, "\"http", "my", "adsmogo")
                                    + "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" src=\""
                                    + String.format(domainFormat, "http", "my", "adsmogo")
                                    + "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
                            hasMraid = true;
                        } else {
                            hasMraid = false;
                        }
                        L.d("AdsMOGO SDK", ">>rmHtml>>" + adHtml);
                        if (hasMraid) {
                            webView.loadDataWithBaseURL(null, adHtml, "text/html", "UTF-8", null);
                        }
                    } else {
                        hasMraid = false;
                    }
                    // Loaded rich-media content gets a 10000 ms timer and the method returns.
                    // Without the marker nothing was loaded, so the code falls through and
                    // replaces the rich-media view with a plain BubbleAdWebView.
                    if (hasMraid) {
                        startTimer(10000);
                        return;
                    }
                }
                webView = new BubbleAdWebView(activity, configCenter.getIsJsCount());
                // These four types get a ShowLogSender instead of S2sWebViewClient, which also
                // makes reportResultAt send a show log on success.
                if (adInfo.getType() != 1051 && adInfo.getType() != 2051 && adInfo.getType() != 1039
                        && adInfo.getType() != 2039) {
                    webView.setWebViewClient(new S2sWebViewClient(this));
                } else {
                    showLogSender = new ShowLogSender(this, activity, webView);
                }
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                // setLayerType is invoked reflectively with the software layer constant, and any
                // failure is ignored. The background ends up transparent on every SDK level.
                if (Build.VERSION.SDK_INT >= 11) {
                    // setLayerType is looked up by reflection for older SDKs
                    try {
                        webView.getClass().getMethod("setLayerType", int.class, Paint.class)
                                .invoke(webView, View.class.getField("LAYER_TYPE_SOFTWARE").getInt(View.class), null);
                    } catch (Exception e) {
                    }
                    webView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    webView.setBackgroundColor(Color.TRANSPARENT);
                }
                if (!TextUtils.isEmpty(adInfo.getAd_url())) {
                    jsState = 0;
                    webView.loadUrl(adInfo.getAd_url());
                } else if (!TextUtils.isEmpty(adInfo.getAd_html())) {
                    String adHtml = adInfo.getAd_html();
                    String loadMarker = String.format(domainFormat, "adsmogo", "www", "adsmogo") + "?action=load";
                    // jsState is 1 only when the inline HTML contains the load-action URL built
                    // from domainFormat.
                    jsState = adHtml.indexOf(loadMarker) == -1 ? 0 : 1;
                    L.d("AdsMOGO SDK", "s2s adsmogoJs : " + jsState);
                    webView.loadDataWithBaseURL(null, adInfo.getAd_html(), "text/html", "UTF-8", null);
                } else {
                    L.e("AdsMOGO SDK", "s2s Ad_url and Ad_html is null");
                    // With neither URL nor HTML, failure is reported, yet the touch listener is
                    // still attached below.
                    reportResult(false, null);
                }
                webView.setOnTouchListener(new AdWebViewTouchListener(this));
            }
        }
    }

    /**
     * The index floor(nextDouble × size) always lies in [0, size); with three domains and 0.7 the
     * product 2.1 gives index 2. The choice is independent of the ration's cached third domain.
     */
    String buildImpressionUrl() {
        int index = (int) (new Random().nextDouble() * BubbleRequestDomain.getThirdDomains().size());
        return "http://imp." + BubbleRequestDomain.getSecondDomain()
                + (String) BubbleRequestDomain.getThirdDomains().get(index) + impressionPath;
    }

    /**
     * Requests the next network of the response, or shows the api ad when none is left.
     */
    void showSdkAd() {
        L.i("AdsMOGO SDK", "s2sShowSdkAd");
        if (adInfo != null) {
            ArrayList networks = adInfo.getNetworks();
            if (networks == null) {
                showApiAd();
            } else {
                if (pendingNetworks == null) {
                    pendingNetworks = (ArrayList) networks.clone();
                }
                if (networkQueue == null) {
                    networkQueue = new NetworkAdapterQueue(this, (BubbleLayout) configInterface);
                }
                if (pendingNetworks != null) {
                    if (pendingNetworks.size() <= 0) {
                        showApiAd();
                    } else {
                        networkQueue.requestRation((Ration) pendingNetworks.remove(0));
                    }
                }
            }
        } else {
            reportResultChecked(false, null, false);
        }
    }

    @Override
    public void finish() {
        if (networkQueue != null) {
            BubbleAdapter currentAdapter = networkQueue.getCurrentAdapter();
            if (currentAdapter != null) {
                currentAdapter.finish();
            }
        }
    }

    @Override
    public void handle() {
        // Each guard below returns without reporting a result. Only an unsupported ad type,
        // anything except 2 and 32, reports a failure.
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

        configCenter = configInterface.getBubbleConfigCenter();

        if (configCenter == null) {
            return;
        }

        if (configCenter.getAdType() != 2 && configCenter.getAdType() != 32) {
            L.e("AdsMOGO SDK", "nonsupport type");
            reportResultChecked(false, null, false);
            return;
        }

        if (configInterface.getScheduler() == null) {
            return;
        }

        // Stores the top-left of the core banner's global visible rect for P36.
        if (adsMogoCoreReference != null && adsMogoCoreReference.get() != null) {
            BubbleCore temp_core = adsMogoCoreReference.get();
            if (temp_core != null) {
                // 获取当前banner展示的坐标
                Rect rect = new Rect();
                temp_core.bannerView.getGlobalVisibleRect(rect);
                bannerX = rect.left;
                bannerY = rect.top;
                L.i("AdsMOGO SDK", "获取当前banner的展示坐标：x:" + bannerX + ",y:" + bannerY);
            }
        }

        density = BubbleScreenCalc.getDensity(adsMogoConfigInterfaceReference
                .get().getActivityReference().get());
        // This WebView is created only to read its default user agent string for P11.
        WebView inner_web = new WebView(activity);
        userAgent = inner_web.getSettings().getUserAgentString();

        // Type 32 stops the timer, builds a SplashAdView and posts SplashRunnable. A missing
        // handler, splash core or ration returns before the request thread below is started.
        if (configCenter.getAdType() == 32) {
            shoutdownTimer();

            Handler hd = configInterface.getHandler();
            if (hd == null) {
                return;
            }
            BubbleSplashCore splashCore = adsmogosplashCoreReference
                    .get();
            if (splashCore == null) {
                return;
            }

            if (getRation() == null) {
                return;
            }

            splashAdView = new SplashAdView(configCenter.getView(), configCenter
                    .getCustomView(), configCenter.getAppid() + "MOGO",
                    rationType, activity, adsMogoCoreListener, splashCore, RIBAdcount);
            hd.post(new SplashRunnable(this));
        }

        // The request itself runs on a new thread through ApiRequestRunnable, and only a failure
        // to start that thread reports failure here.
        boolean isError = false;
        try {
            Thread thd = new Thread(new ApiRequestRunnable(this));
            thd.start();
        } catch (Exception e) {
            e.printStackTrace();
            isError = true;
        }

        if (isError) {
            reportResultChecked(false, null, false);
        }
    }

    @Override
    public void mogoBrowserClose() {
        if (webView != null) {
            if (webView instanceof BubbleAdWebView) {
                ((BubbleAdWebView) webView).tracker.onBrowserClose();
            }
        }
    }

    @Override
    public void mogoBrowserFinish() {
        if (webView != null) {
            if (webView instanceof BubbleAdWebView) {
                ((BubbleAdWebView) webView).tracker.onBrowserFinish();
            }
        }
    }

    @Override
    public void mogoBrowserJump() {
        if (webView != null) {
            if (webView instanceof BubbleAdWebView) {
                ((BubbleAdWebView) webView).tracker.onBrowserJump();
            }
        }
    }

    @Override
    public void onPageComplete() {
        countClick();
    }

    @Override
    public void openMogoBrowser() {
        if (webView != null) {
            if (webView instanceof BubbleAdWebView) {
                ((BubbleAdWebView) webView).tracker.onBrowserOpen();
            }
        }
    }

    /**
     * The browser path reports with a -3 by -3 size and skips the listener check here. Otherwise
     * the timer stops and a result is reported only while a listener is set. Successful cc ads are
     * wrapped in containerLayout, centered at the pixel size, which enables toggleOpenButton.
     * Sizes are truncated, so 412.5 becomes 412.
     */
    public final void reportResultChecked(boolean isSuccess, ViewGroup viewGroup,
                                          boolean fromBroswer) {
        if (fromBroswer) {
            reportResultAt(isSuccess, viewGroup, -3, -3);
        } else {
            shoutdownTimer();
            if (adsMogoCoreListener != null) {
                if (isSuccess) {
                    if (adInfo != null && adInfo.isCc()) {
                        containerLayout = new RelativeLayout(activity);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) widthPx, (int) heightPx);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        containerLayout.addView(viewGroup, params);
                        reportResultAt(isSuccess, containerLayout, (int) widthPx, (int) heightPx);
                    } else {
                        reportResultAt(isSuccess, viewGroup, (int) widthPx, (int) heightPx);
                    }
                } else {
                    reportResultAt(isSuccess, viewGroup, (int) widthPx, (int) heightPx);
                }
            }
        }
    }

    @Override
    public void requestTimeOut() {
        L.e("AdsMOGO SDK", "s2s time out");
        reportResultChecked(false, webView, false);
    }

    /**
     * Shorthand for a result that does not come from the browser.
     */
    public final void reportResult(boolean isSuccess, ViewGroup viewGroup) {
        reportResultChecked(isSuccess, viewGroup, false);
    }

    /**
     * Notifies the tracker on success, stops the timer and records a nid|type key on RIBAdcount.
     * It then calls the listener, sends a show log if set up, and may start click counting for
     * fallback networks. It ends by dropping the listener.
     */
    public final void reportResultAt(boolean isSuccess, ViewGroup viewGroup, int width, int height) {
        if (isSuccess) {
            if (webView != null) {
                if (webView instanceof BubbleAdWebView) {
                    ((BubbleAdWebView) webView).tracker.onLoaded(viewGroup, adInfo
                            .getSid(), adInfo.getType() + "");
                }
            }
        }

        shoutdownTimer();

        if (activity != null) {

            if (RIBAdcount != null) {
                if (isSuccess) {
                    // Success records the current ration's possibly rewritten nid and type, while
                    // failure records the copies taken in the constructor.
                    RIBAdcount.getNidAndType().put(getRation().nid + "|" + getRation().type, getRation().nid + "|" + getRation().type);
                } else {
                    RIBAdcount.getNidAndType().put(nid + "|" + rationType, nid + "|" + rationType);
                }
            }

            // A finishing activity gets no callback, and the listener is kept in that case.
            if (!activity.isFinishing()) {
                if (adsMogoCoreListener != null) {
                    if (!isSuccess) {
                        adsMogoCoreListener.requestAdFail(viewGroup);
                    } else {

                        if (showLogSender != null && adInfo != null) {
                            L.v("AdsMOGO SDK", "s2s suizong sendShowlog");
                            showLogSender.sendShowlog(adInfo.getSsid(), adInfo.getAdid(), "");
                        }

                        adsMogoCoreListener.requestAdSuccess(viewGroup, getRation().type,
                                width, height);
                    }

                    if (adInfo != null) {
                        if (adInfo.getNetworks() != null && adInfo.getNetworks().size() > 0) {
                            if (networkQueue != null) {
                                AdsCount countInfo = networkQueue.getAdsCount();
                                if (countInfo != null) {
                                    HashMap params = countInfo.getNidAndType();
                                    if (params != null) {
                                        // Every key of the queue's nid/type map is appended
                                        // without a separator, and HashMap order is not fixed.
                                        // Keys "12|3" and "7|4" with blocked clicks and type 5 can
                                        // give "12|37|4/5", and type 2000 adds no suffix.
                                        StringBuffer sb = new StringBuffer();

                                        Set set = params.keySet();

                                        for (Object obj : set) {
                                            String key = (String) obj;

                                            sb.append(key);
                                        }

                                        if (clickBlocked) {
                                            if (getRation().type != 2000) {
                                                sb.append("/" + getRation().type);
                                            }
                                        }

                                        if (!configCenter.getIsJsCount()) {

                                            String clkParams = sb.toString();
                                            if (!TextUtils.isEmpty(clkParams)) {

                                                ClickCountThread clkTimer = new ClickCountThread(this, isSuccess, clkParams);
                                                clkTimer.start();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Cleared after the first delivered result, so later calls skip every listener
                    // callback.
                    adsMogoCoreListener = null;
                }
            }
        }
    }
}
