/*
 * Shows an ad's landing content in one of three modes chosen in onCreate from launch extras: a
 * full-screen ad web view, a landscape interstitial video, or a plain browser with a bottom bar of
 * back, forward, refresh/stop, share and close buttons. Static setters store banner, full-screen
 * and video listeners, a landing-page listener and an ad entity before the activity starts. The
 * full-screen mode fires the listeners' parse callbacks when it is created and their resume
 * callbacks in closeWebView, then clears them. Helper classes in the package reach private
 * behaviour through package-level static methods and fields, such as handleUrlFor and the refresh
 * methods that swap bar icons and touch listeners. Adapters are looked up in shared caches and
 * registries by keys from the intent, and are notified or removed when the page completes or the
 * activity is destroyed.
 */
package com.altedex.bubble.av;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BrowserAdapterCache;
import com.altedex.bubble.controller.AdapterCache;
import com.altedex.bubble.encryption.MD5;
import com.altedex.bubble.itl.InterstitialCallbackRegistry;
import com.altedex.bubble.model.obj.S2sVideoInfo;
import com.altedex.bubble.splash.BubbleSplash;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.BubbleUtilTool;
import com.altedex.bubble.util.L;
import com.altedex.bubble.ycm.android.ads.base.AdEntity;
import com.altedex.bubble.ycm.android.ads.base.RecordThread;
import com.altedex.bubble.ycm.android.ads.conListener.AdBannerLaunchListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdFsLaunchListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdVideoLaunchListener;
import com.altedex.bubble.ycm.android.ads.controller.AdBaseController;
import com.altedex.bubble.ycm.android.ads.listener.OnLandingPageListener;
import com.altedex.bubble.ycm.android.ads.util.EncryptUtil;
import com.altedex.bubble.ycm.android.ads.util.LogUtil;
import com.altedex.bubble.ycm.android.ads.util.Utils;
import com.altedex.bubble.ycm.android.ads.views.AdWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BubbleWebView extends Activity implements DownloadListener{
    /**
     * Returns 0 when the URL was handed to another app or dealt with here, and -1 when the caller
     * should load it itself; onCreate finishes the activity on 0. The result stays 0 even when
     * starting the media activity throws, or when no store app exists, because those cases are
     * only logged or toasted.
     */
    private int handleUrl(String url) {
        int rel = 0;
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
        // finish() runs right after, so this screen is gone when the dialer closes.
        if(url.startsWith("tel:")){
            try {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                finish();
            }catch (Exception e) {
                L.w("AdsMOGO SDK", "open tel err:" + e);
            }
        }else if( url.contains("market://")){
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Checking for a resolving activity first avoids the ActivityNotFoundException that
            // startActivity throws when nothing can open a market URI; in that case only a toast
            // appears and the URL still counts as handled.
            List activites = this.getPackageManager().queryIntentActivities(intent, 0);
            if (activites.size() > 0) {
                startActivity(intent);
            } else { // 没有找到intent的解析角
                Toast.makeText(this, "无可用市场", 200).show();
            }
        }else if(url.startsWith("http:") && url.toLowerCase().endsWith(".mp3") || url.startsWith("http:") && url.toLowerCase().endsWith(".mp4")){
            if (url.toLowerCase().endsWith(".mp3")) {
                try {
                    Intent music = new Intent();
                    music.setAction(Intent.ACTION_VIEW);
                    music.setDataAndType(Uri.parse(url), "audio/*");
                    startActivity(music);
                }catch (Exception e) {
                    L.e("AdsMOGO SDK", "splash startActivity err(mp3):" + e);
                }
            }else if (url.toLowerCase().endsWith(".mp4")) {
                try {
                    Intent music = new Intent();
                    music.setAction(Intent.ACTION_VIEW);
                    music.setDataAndType(Uri.parse(url), "video/*");
                    startActivity(music);
                }catch (Exception e) {
                    L.e("AdsMOGO SDK", "splash startActivity err(mp4):" + e);
                }
            }
        }else {
            rel = -1;
        }
        return rel;
    }

    /**
     * Package-level bridge that lets other classes in this package route a URL through the private
     * handleUrl and use its 0 or -1 result.
     */
    static int handleUrlFor(BubbleWebView view, String url) {
        return view.handleUrl(url);
    }

    /**
     * Builds the five bar buttons for the plain browser and appends them to barLayout with the
     * same weighted parameters, so each takes an equal share of the width. Each image is looked up
     * first as a classpath resource in the SDK package and, if that returns null, as an app asset
     * through BubbleUtilTool. Any exception, such as a missing image, is printed; because the
     * addView calls come last, the bar is then left with no buttons at all.
     */
    private void loadBarButtons(LinearLayout barLayout, LinearLayout.LayoutParams layoutpm) {
        try {
            InputStream backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_bgimg.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "webview_bar_bgimg.png");
            // barBackground is shared by all five buttons; barBackgroundPressed is only stored in
            // its field here.
            barBackground = new BitmapDrawable(backIs);
            backIs.close();
            backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_bgimg_prs.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "webview_bar_bgimg_prs.png");
            barBackgroundPressed = new BitmapDrawable(backIs);
            backIs.close();
            
            backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_back_grey.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "webview_bar_back_grey.png");
            BitmapDrawable leftDrawable = new BitmapDrawable(backIs);
            backIs.close();
            
            backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_next_grey.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "webview_bar_next_grey.png");
            BitmapDrawable rightDrawable = new BitmapDrawable(backIs);
            backIs.close();
            
            backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_pause.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "webview_bar_pause.png");
            BitmapDrawable pauseDrawable = new BitmapDrawable(backIs);
            backIs.close();
            
            backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_share.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "webview_bar_share.png");
            BitmapDrawable shareDrawable = new BitmapDrawable(backIs);
            backIs.close();
            
            backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_close.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "webview_bar_close.png");
            BitmapDrawable closeDrawable = new BitmapDrawable(backIs);
            backIs.close();
            
            backButton = new ImageView(this);
            // Back and forward start with grey images and no touch listener, so they ignore
            // touches until a refresh method finds history to move through.
            backButton.setId(1);
            backButton.setImageDrawable(leftDrawable);
            backButton.setBackgroundDrawable(barBackground);
            backButton.setPadding(0, 12, 0, 12);

            forwardButton = new ImageView(this);
            forwardButton.setId(2);
            forwardButton.setBackgroundDrawable(barBackground);
            forwardButton.setImageDrawable(rightDrawable);
            forwardButton.setPadding(0, 12, 0, 12);
            
            refreshButton = new ImageView(this);
            // The middle button switches between id 6 with the pause image and id 3 with the
            // refresh image, so its id tells which state it is in; here it starts in the stop
            // state with no touch listener.
            refreshButton.setId(6);
            refreshButton.setImageDrawable(pauseDrawable);
            refreshButton.setBackgroundDrawable(barBackground);
            refreshButton.setPadding(0, 12, 0, 12);
            
            ImageView shareButton = new ImageView(this);
            shareButton.setId(4);
            shareButton.setImageDrawable(shareDrawable);
            shareButton.setBackgroundDrawable(barBackground);
            shareButton.setOnTouchListener(new BarTouchListener(this));
            shareButton.setPadding(0, 12, 0, 12);
            
            ImageView closeButton = new ImageView(this);
            closeButton.setId(5);
            closeButton.setImageDrawable(closeDrawable);
            closeButton.setBackgroundDrawable(barBackground);
            closeButton.setOnTouchListener(new BarTouchListener(this));
            closeButton.setPadding(0, 12, 0, 12);
            // The addView order sets the left-to-right order: back, forward, refresh/stop, share,
            // close.
            barLayout.addView(backButton,layoutpm);
            barLayout.addView(forwardButton,layoutpm);
            barLayout.addView(refreshButton, layoutpm);
            barLayout.addView(shareButton, layoutpm);
            barLayout.addView(closeButton, layoutpm);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
        // Only the full-screen mode reacts. initWebView reuses rootLayout and adWebView once they
        // exist, so a configuration change keeps the loaded page instead of rebuilding the view
        // tree.
        if (fullScreenMode) {
            initWebView();
        }
    }  

    /**
     * Held statically so a caller can register them before the activity starts; all instances
     * share them. In full-screen mode onCreate calls their parse callbacks and closeWebView calls
     * their resume callbacks and then clears all three.
     */
    private static AdBannerLaunchListener bannerListener;
    private static AdFsLaunchListener fsListener;
    private static AdVideoLaunchListener videoListener;
    
    public static final void setBannerListener(AdBannerLaunchListener listener){
        bannerListener = listener;
    }
    public static final void setFsListener(AdFsLaunchListener listener){
        fsListener = listener;
    }
    public static final void setVideoListener(AdVideoLaunchListener listener){
        videoListener = listener;
    }
    
    static OnLandingPageListener landingPageListener;
    static AdEntity adEntity;
    
    public static void setLandingPageListener(OnLandingPageListener listener) {
        landingPageListener = listener;
    }

    /**
     * A null argument is ignored, so within this class only closeWebView clears the stored entity.
     */
    public static void setAdEntity(AdEntity data) {
        if (data != null)
            adEntity = data;
    }

    /**
     * Read from the downloadtrack extra in full-screen mode; when non-empty, onDownloadStart
     * writes it, encrypted, to a file for each download it queues.
     */
    private String downloadTrack;
    /**
     * Set once in onCreate from the boolean extra. When true it selects the full-screen ad web
     * view, and the lifecycle, key and configuration handlers branch on it.
     */
    private boolean fullScreenMode = false;

    /**
     * Connect and read time out after 30 s each. Returns true only after the whole body is copied;
     * any IOException, including an HTTP error status, or a body shorter than its Content-Length
     * returns false and leaves no file at savePath.
     */
    public static boolean downloadFile(String url, String savePath) {
        boolean result = false;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL uri = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoInput(true); // allow input
            conn.connect();
            is = conn.getInputStream();
            // getContentLength gives -1 when the server sends no length; length then starts
            // negative, the check below passes for any body, and even an empty download counts as
            // success.
            long length = conn.getContentLength();
            fos = new FileOutputStream(savePath);
            byte[] buf = new byte[1024];
            int count = 0;
            // read returns -1 at end of stream, which ends the loop; length counts down the bytes
            // still expected.
            while ((count = is.read(buf)) > 0) {
                fos.write(buf, 0, count);
                length -= count;
            }
            fos.close();
            fos = null;
            is.close();
            is = null;
            // Example: a Content-Length of 4096 read in four 1024-byte chunks ends at 0 and
            // succeeds; if the connection closes after 3072 bytes, length is 1024 and the partial
            // file is deleted below.
            result = length <= 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each stream is nulled right after its normal close, so this cleanup closes only a stream
        // left open by the exception and never one twice.
        if (!result) {
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            new File(savePath).delete();
        }
        return result;
    }
    
    /**
     * The lock on the activity covers only creating and starting the thread; the download itself
     * runs in DownloadThread, outside it.
     */
    final synchronized void startDownloadThread(String url) {
        new DownloadThread(this, url).start();
    }

    /**
     * Sends the activity's current linkUrl as plain text through a system chooser with an empty
     * subject; static so helpers holding the activity can trigger it.
     */
    static void shareLink(BubbleWebView view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, view.linkUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.startActivity(Intent.createChooser(intent, "选择分享方式"));
    }
    
    /**
     * Key from the sendClickSingleton extra under which the plain mode's adapter is found in
     * BrowserAdapterCache and AdapterCache; when it is null or empty, all adapter lookups and the
     * click timer are skipped.
     */
    private String singletonKey;
    /**
     * Runs the one-shot ClickCountTask two seconds after the plain page opens; releaseAdapter and
     * onDestroy cancel it.
     */
    private Timer timer;
    
    /**
     * Idempotent: after the first call the field is null and later calls do nothing.
     */
    private void cancelTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // Updates the bar buttons of the plain web view once a page has finished loading
    static void refreshNavButtons(BubbleWebView view) {
        try {
            // paused is cleared. Back and forward each get a coloured image and a touch listener
            // only when the plain web view can move that way; otherwise they get the grey image
            // and lose the listener, so a disabled button ignores touches. The middle button
            // switches to refresh with id 3.
            view.paused = false;
            if (view.webView.canGoBack()) {
                InputStream backIs = view.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_back.png");
                if (backIs == null) backIs = BubbleUtilTool.openAssetStream(view, "webview_bar_back.png");
                view.backButton.setImageDrawable(new BitmapDrawable(backIs));
                backIs.close();
                view.backButton.setOnTouchListener(new BarTouchListener(view));
            } else {
                InputStream backIs = view.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_back_grey.png");
                if (backIs == null) backIs = BubbleUtilTool.openAssetStream(view, "webview_bar_back_grey.png");
                view.backButton.setImageDrawable(new BitmapDrawable(backIs));
                backIs.close();
                view.backButton.setOnTouchListener(null);
            }
            if (view.webView.canGoForward()) {
                InputStream backIs = view.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_next.png");
                if (backIs == null) backIs = BubbleUtilTool.openAssetStream(view, "webview_bar_next.png");
                view.forwardButton.setImageDrawable(new BitmapDrawable(backIs));
                backIs.close();
                view.forwardButton.setOnTouchListener(new BarTouchListener(view));
            } else {
                InputStream backIs = view.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_next_grey.png");
                if (backIs == null) backIs = BubbleUtilTool.openAssetStream(view, "webview_bar_next_grey.png");
                view.forwardButton.setImageDrawable(new BitmapDrawable(backIs));
                backIs.close();
                view.forwardButton.setOnTouchListener(null);
            }
            InputStream backIs = view.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_refresh.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(view, "webview_bar_refresh.png");
            view.refreshButton.setImageDrawable(new BitmapDrawable(backIs));
            backIs.close();
            view.refreshButton.setId(3);
            view.refreshButton.setOnTouchListener(new BarTouchListener(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Guards releaseAdapter so that onPageComplete reaches the adapter at most once per activity,
     * however many paths call it.
     */
    private boolean closed = false;
    /**
     * The timer is cancelled on every call. Only the first call removes the adapter from
     * AdapterCache and tells it the page completed. AdapterCache.init runs before getAdapters
     * here, as in every AdapterCache lookup in this class.
     */
    final void releaseAdapter() {
        cancelTimer();
        if(!closed) {
            closed = true;
            if(!TextUtils.isEmpty(singletonKey)) {
                AdapterCache.init();
                if(AdapterCache.getAdapters().containsKey(singletonKey)) {
                    BubbleAdapter adapter = (BubbleAdapter) AdapterCache.getAdapters().remove(singletonKey);
                    adapter.onPageComplete();
                }
            }
        }
    }

    // Updates the bar buttons of the ad web view once a page has finished loading
    static void refreshAdWebNavButtons(BubbleWebView view) {
        try {
            // Same icon and listener swapping as refreshNavButtons, but navigation state comes
            // from adWebView, the full-screen view. If initBubbleBar has not created the buttons
            // yet, the resulting exception is caught and printed.
            view.paused = false;
            if (view.adWebView.canGoBack()) {
                InputStream backIs = view.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_back.png");
                if (backIs == null) backIs = BubbleUtilTool.openAssetStream(view, "webview_bar_back.png");
                view.backButton.setImageDrawable(new BitmapDrawable(backIs));
                backIs.close();
                view.backButton.setOnTouchListener(new BarTouchListener(view));
            } else {
                InputStream backIs = view.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_back_grey.png");
                if (backIs == null) backIs = BubbleUtilTool.openAssetStream(view, "webview_bar_back_grey.png");
                view.backButton.setImageDrawable(new BitmapDrawable(backIs));
                backIs.close();
                view.backButton.setOnTouchListener(null);
            }
            if (view.adWebView.canGoForward()) {
                InputStream backIs = view.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_next.png");
                if (backIs == null) backIs = BubbleUtilTool.openAssetStream(view, "webview_bar_next.png");
                view.forwardButton.setImageDrawable(new BitmapDrawable(backIs));
                backIs.close();
                view.forwardButton.setOnTouchListener(new BarTouchListener(view));
            } else {
                InputStream backIs = view.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_next_grey.png");
                if (backIs == null) backIs = BubbleUtilTool.openAssetStream(view, "webview_bar_next_grey.png");
                view.forwardButton.setImageDrawable(new BitmapDrawable(backIs));
                backIs.close();
                view.forwardButton.setOnTouchListener(null);
            }
            InputStream backIs = view.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_refresh.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(view, "webview_bar_refresh.png");
            view.refreshButton.setImageDrawable(new BitmapDrawable(backIs));
            backIs.close();
            view.refreshButton.setId(3);
            view.refreshButton.setOnTouchListener(new BarTouchListener(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Interstitial video description taken from the s2s extra; playS2sVideo reads its URL,
     * extension and closable flag.
     */
    private S2sVideoInfo s2sVideo;
    @Override
    protected void onDestroy() {
        // The browser adapter hears of the close in every mode. Full-screen mode does nothing else
        // here. The interstitial mode drops its entry for this send count from the registry. The
        // plain mode cancels the timer, destroys the web view and removes the AdapterCache entry
        // without calling onPageComplete.
        if(bubbleAdapter != null) {
            bubbleAdapter.mogoBrowserClose();
            bubbleAdapter = null;
        }
        if (!fullScreenMode) {
            if(interstitialFlag) {
                InterstitialCallbackRegistry.init();
                HashMap adatorMap = InterstitialCallbackRegistry.getAdapters();
                if (adatorMap != null && adatorMap.containsKey(adsMogoSendCount)) {
                    adatorMap.remove(adsMogoSendCount);
                }
            }else {
                cancelTimer();
                if(webView != null) {
                    webView.stopLoading();
                    webView.destroy();
                    // Nulling the field after destroy leaves no reference to the destroyed view in
                    // the activity.
                    webView = null;
                }
                if(!TextUtils.isEmpty(singletonKey)) {
                    AdapterCache.init();
                    if(AdapterCache.getAdapters().containsKey(singletonKey)) {
                        AdapterCache.getAdapters().remove(singletonKey);
                    }
                }
            }
        }
        super.onDestroy();
    }
    
    /**
     * True while the middle button shows stop, as set by showStopButton, and false once a refresh
     * method shows refresh.
     */
    boolean paused = false;
    /**
     * Read only in the public (non-splash) browser path, defaulting to 0.
     */
    int promptInstall = 0;
    /**
     * Falls back to "APK" when the mogo_title extra is missing or empty.
     */
    String mogoTitle;
    private RelativeLayout rootLayout;
    private FrameLayout contentLayout;
    
    /**
     * -2 means the video has never lost focus, so a focus gain leaves starting to startVideo. A
     * value of 0 or more is the position saved when focus was lost. -1 means that position has
     * been restored, so later focus gains resume without seeking.
     */
    private int videoPosition = -2;
    VideoPlayer videoView = null;
    View customView;
    
    TextView videoMask = null;
    ImageView videoCloseButton = null;
    /**
     * Set by startVideo so its timer thread and start run only once per activity.
     */
    boolean videoStarted = false;
    boolean videoResumed = false;

    Handler handler;
    
    /**
     * Builds the interstitial video screen and replaces the content view with it; playback waits
     * for startVideo. The close button exists only when the video's closable flag is 1. Local
     * caching applies only when the video has an extension.
     */
    private void playS2sVideo() {
        String videoUrl = s2sVideo.getVideoUrl();
        // The pattern has no groups, so groupCount is 0 and the inner loop handles only group 0,
        // the single matched character. replaceAll swaps every copy of that character at once. A
        // repeated character still matches in the original text that the matcher scans, but
        // replaceAll then finds nothing left to replace. Each ideograph in this range is three
        // bytes in UTF-8 and so becomes three %XX escapes.
        Matcher matcher = Pattern.compile(chineseCharPattern).matcher(videoUrl);
        while (matcher.find()) {
            for (int i = 0; i <= matcher.groupCount(); i++) {
                try {
                    videoUrl = videoUrl.replaceAll(matcher.group(i), URLEncoder.encode(matcher.group(i), "utf-8"));
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Uri mediaUri = Uri.parse(videoUrl);
        // Created hidden; startVideo and focus changes show and hide it together with the close
        // button.
        videoMask = new TextView(this);
        videoMask.setVisibility(View.GONE);
        videoMask.setBackgroundColor(Color.argb(100, 128, 155, 173));
        videoMask.setTextColor(Color.WHITE);
        if (s2sVideo.getVideoClosable() == 1) {
            videoCloseButton = new ImageView(this);
            videoCloseButton.setVisibility(View.GONE);
            try {
                InputStream backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/adsmogo_fullad_close.png");
                if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "adsmogo_fullad_close.png");
                BitmapDrawable closeDrawable = new BitmapDrawable(backIs);
                backIs.close();
                videoCloseButton.setBackgroundDrawable(closeDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoCloseButton.setOnClickListener(new VideoCloseClickListener(this));
        }
        videoView = new VideoPlayer(this);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        MediaController controller = new MediaController(this);
        controller.hide();
        if (!TextUtils.isEmpty(s2sVideo.getVideoExt())) {
            // mkdir creates only the last directory level and its result is not checked. The cache
            // name is the MD5 of the encoded URL plus the given extension, so one video URL always
            // maps to one file, for example /sdcard/MOGO_VIDEO/<hash>.mp4 for extension mp4.
            File dir = new File("/sdcard/MOGO_VIDEO");
            if (!dir.exists()) {
                dir.mkdir();
            }
            videoLocalPath = "/sdcard/MOGO_VIDEO/" + MD5.MD5Encode(videoUrl) + "." + s2sVideo.getVideoExt();
            File file = new File(videoLocalPath);
            // On the first showing the file is absent, so the player streams from the network
            // while VideoDownloadRunnable saves a copy; a later showing of the same URL plays the
            // saved file.
            if (!file.exists()) {
                videoView.setVideoURI(mediaUri);
                new Thread(new VideoDownloadRunnable(this, videoUrl, videoLocalPath)).start();
            } else {
                videoView.setVideoPath(videoLocalPath);
            }
        } else {
            videoView.setVideoURI(mediaUri);
        }

        videoView.setOnErrorListener(new VideoErrorListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));

        videoView.setOnTouchListener(new VideoTouchListener(this));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The mask goes top-left and the close button top-right.
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.setMargins(0, 2, 2, 0);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp2.setMargins(0, 0, 0, 0);
        // Children draw in the order they are added, so the mask, added last, sits above the video
        // and the close button where they overlap.
        relativeLayout.addView(videoView);
        if (videoCloseButton != null) {
            relativeLayout.addView(videoCloseButton, lp2);
        }
        relativeLayout.addView(videoMask, lp);
        // setContentView replaces whatever content the activity had, so the video screen is all
        // that shows.
        setContentView(relativeLayout);
    }
    
    /**
     * Matches one character in the range U+4E00 to U+9FA5 of the CJK Unified Ideographs; used only
     * to percent-encode those characters in the video URL.
     */
    private String chineseCharPattern = "[\\u4e00-\\u9fa5]";
    
    public final void startVideo() { // start video to play
        // Does nothing until playS2sVideo has created the player and the mask, and only the first
        // call acts, because videoStarted stays true afterwards.
        if (videoView != null && videoMask != null && !videoStarted) {
            videoStarted = true;
            new VideoTimerThread(this).start();
            videoView.start();
            videoMask.setVisibility(View.VISIBLE);
            if (videoCloseButton != null) {
                videoCloseButton.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * The page opened in plain mode, and the text that shareLink sends.
     */
    String linkUrl;
    /**
     * These four are read only in the public (non-splash) browser path.
     */
    String durl;
    String rurl;
    String iurl;
    String pkg;
    /**
     * True when launched from a splash ad; finish() uses it to notify the splash listener once.
     */
    boolean isSplash = false;
    WebView webView;
    FrameLayout customViewFrame;
    boolean firstLoad = true;
    /**
     * Stays empty unless playS2sVideo computes a cache path.
     */
    public String videoLocalPath = "";
    AdWebView adWebView;
    /**
     * Static; set from the isopenweb extra. When it is true, onCreate registers this activity as
     * AdBaseController.browserView and closeWebView clears that field again.
     */
    private static boolean openWebFlag = false;

    /**
     * Callback for the custom view the page asked to show; closeWebView calls onCustomViewHidden
     * on it when a custom view is up.
     */
    WebChromeClient.CustomViewCallback customViewCallback;
    
    BitmapDrawable barBackground;
    BitmapDrawable barBackgroundPressed;
    ImageView backButton;
    ImageView forwardButton;
    ImageView refreshButton;
    
    /**
     * Created hidden and added as the last child of its frame, so when shown it draws over the
     * page.
     */
    WebBarView bubbleBar;
    BubbleAdapter bubbleAdapter;
    
    /**
     * Stopped and cleared by closeWebView.
     */
    RecordThread blowThread;

    /**
     * Created with the activity on the main thread, so anything posted to it runs on the UI
     * thread.
     */
    Handler uiHandler = new Handler();

    /**
     * Read from the isItl extra, and only when the full-screen extra is false.
     */
    private boolean interstitialFlag = false;
    /**
     * Key of this video's adapter in InterstitialCallbackRegistry, from the
     * adsMogoInterstitialSendCount extra.
     */
    String adsMogoSendCount;

    // The adapter of the interstitial video, registered under its send count; null once it is gone
    BubbleAdapter videoAdapter() {
        return (BubbleAdapter) InterstitialCallbackRegistry.getAdapters().get(adsMogoSendCount);
    }
    
    /**
     * Full-screen layout: rootFrame holds customViewFrame and then a LinearLayout wrapping
     * webContainer, which holds adWebView. Being added second, the web view's layout lies above
     * customViewFrame in the stack.
     */
    private FrameLayout rootFrame;
    private FrameLayout webContainer;
    /**
     * Defaults to true, but onCreate overwrites it from the istransparent extra, which reads as
     * false when absent.
     */
    private boolean transparentFlag = true;
    /**
     * 48 each, turned into pixels when full-screen onCreate multiplies them by the display
     * density.
     */
    private int buttonWidth = 48;
    private int buttonHeight = 48;
    /**
     * Builds the full-screen layout. rootLayout is created and contentLayout set as the content
     * view only on the first call; adWebView and its frames are also created only on the first
     * call. Later calls leave the view tree and page untouched. contentLayout must already exist;
     * onCreate creates it before the first call.
     */
    private void initWebView() {
        Display display = getWindowManager().getDefaultDisplay();
        if (display.getWidth()>display.getHeight()) {
            
        }else {
            
        }
        if (rootLayout == null) {
            rootLayout = new RelativeLayout(getApplicationContext()); 
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            contentLayout.addView(rootLayout);
            setContentView(contentLayout);
        }
        
        if (adWebView == null) {
            adWebView = new AdWebView(this);
            //设置WebView背景透明
            if(transparentFlag){
                // setLayerType exists only from API 11, so it is looked up and called by
                // reflection, with LAYER_TYPE_SOFTWARE read the same way. Any reflection failure
                // is ignored, and the view keeps its default layer type.
                if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() >= 11) {
                    try {
                        Method m = adWebView.getClass().getMethod(
                                "setLayerType", int.class, Paint.class);
                        m.invoke(adWebView, View.class.getField("LAYER_TYPE_SOFTWARE").getInt(
                                View.class), null);
                    } catch (Exception e) {
                    }
                }
                adWebView.setBackgroundColor(Color.TRANSPARENT);
            }
            //设置允许执行JavaScript脚本
            WebSettings mWebSettings = adWebView.getSettings();
            mWebSettings.setJavaScriptEnabled(true);
            // Wide viewport with overview mode opens pages zoomed out to fit their width.
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            adWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            //设置布局参数
            rootFrame = new FrameLayout(this);
            rootFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            // customViewFrame starts hidden and empty; it is added before the web view's layout,
            // so it lies beneath it.
            customViewFrame = new FrameLayout(this);
            customViewFrame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            customViewFrame.setVisibility(View.GONE);
            rootFrame.addView(customViewFrame);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            webContainer = new FrameLayout(this);
            webContainer.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            linearLayout.addView(webContainer);
            webContainer.addView(adWebView);
            rootFrame.addView(linearLayout);
            rootLayout.addView(rootFrame);
            // Click, action, page and chrome events go to helper objects that hold this activity;
            // downloads come to onDownloadStart below.
            adWebView.setAdWebOldSdkListener(new OldSdkClickListener(this));
            adWebView.setOnActionListener(new ActionListener(this));
            adWebView.setWebViewClient(new WebViewClientImpl(this));
            adWebView.setWebChromeClient(new WebChromeClientImpl(this));
            adWebView.setDownloadListener(this);
            
            adWebView.setOnTouchListener(new WebTouchListener(this));
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.dip2px(this, 64), Utils.dip2px(this, 64));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }
    
    final void closeWebView() {
        // Called by the back key and by onDownloadStart. In full-screen mode it tears down the ad
        // web view and any custom view, stops blowThread, fires and clears the static listeners
        // and the entity. It then finishes the activity in every mode.
        LogUtil.addLog("closeBubbleWebView");
        if (fullScreenMode) {
            if (adWebView != null) {
                adWebView.stopLoading();
                // clearCache(false) clears the in-memory cache and keeps disk files. The view is
                // detached from webContainer before destroy is called.
                adWebView.clearCache(false);//清除Cache
                webContainer.removeView(adWebView);
                adWebView.clearHistory();
                adWebView.freeMemory();
                adWebView.destroy();
                adWebView = null;
            }
            
            // A custom view still on screen is hidden and removed, its frame hidden, and the
            // page's callback told it was hidden.
            if (customView != null) {
                customView.setVisibility(View.GONE);  
                customViewFrame.removeView(customView);
                customView = null;
                customViewFrame.setVisibility(View.GONE);  
                customViewCallback.onCustomViewHidden();
            }
            try {
                if (blowThread != null) {
                    blowThread.stopBlow();
                    blowThread = null;
                }
                
                // Each registered listener hears that the landing page closed. Nulling all three
                // afterwards means a later launch that registers none won't call these again.
                if (bannerListener != null) {
                    bannerListener.bannerLandingPageResume();
                }
                if (fsListener != null) {
                    fsListener.fsLandingPageResume();
                }
                if (videoListener != null) {
                    videoListener.videoLandingPageResume();
                }
                bannerListener = null;
                fsListener = null;
                videoListener = null;
                // Clears the browser view only when the static openWebFlag is set, matching the
                // registration in onCreate.
                if (openWebFlag) {
                    AdBaseController.browserView = null;
                }
                adEntity = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    // Shows the stop button while a page is loading
    static void showStopButton(BubbleWebView view) {
        try {
            // paused set to true and id 6 mark the stop state, which the refresh methods reverse.
            view.paused = true;
            InputStream backIs = view.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_pause.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(view, "webview_bar_pause.png");
            view.refreshButton.setImageDrawable(new BitmapDrawable(backIs));
            backIs.close();
            view.refreshButton.setId(6);
            view.refreshButton.setOnTouchListener(new BarTouchListener(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Full-screen counterpart of loadBarButtons. It builds the same five-button bar, pins it to
     * the bottom of a RelativeLayout and adds that, then the hidden bubbleBar, to contentLayout
     * over the web view. It needs contentLayout from onCreate. Any exception is printed and leaves
     * the bar unadded, because the addView calls come last.
     */
    public final void initBubbleBar() {
        // Bar height 43 and bubbleBar height 10 are each passed with the display density to
        // BubbleScreenCalc to get their sizes.
        double sensity = BubbleScreenCalc.getDensity(this);
        double barHeight = BubbleScreenCalc.convertToScreenPixels(43,sensity);
        final double progressLayoutHeight = BubbleScreenCalc.convertToScreenPixels(10,sensity);
        FrameLayout.LayoutParams pbparams = null;
        pbparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,(int)progressLayoutHeight);
        bubbleBar = new WebBarView(this);
        bubbleBar.setVisibility(View.GONE);
        
        RelativeLayout layout01 = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams01 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams01.addRule(RelativeLayout.ABOVE, 51);
        RelativeLayout.LayoutParams layoutParams02 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)barHeight);
        // ALIGN_PARENT_BOTTOM pins the bar's row to the bottom edge; id 51, given to barLayout, is
        // what the ABOVE rules refer to.
        layoutParams02.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LinearLayout barLayout = new LinearLayout(this);
        barLayout.setId(51);
        barLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)barHeight);
        layoutpm.weight = 1f;
        layoutpm.gravity = Gravity.CENTER_VERTICAL;
        
        try {
            InputStream backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_bgimg.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "webview_bar_bgimg.png");
            barBackground = new BitmapDrawable(backIs);
            backIs.close();
            backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_bgimg_prs.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "webview_bar_bgimg_prs.png");
            barBackgroundPressed = new BitmapDrawable(backIs);
            backIs.close();
            
            backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_back_grey.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "webview_bar_back_grey.png");
            BitmapDrawable leftDrawable = new BitmapDrawable(backIs);
            backIs.close();
            
            backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_next_grey.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "webview_bar_next_grey.png");
            BitmapDrawable rightDrawable = new BitmapDrawable(backIs);
            backIs.close();
            
            backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_pause.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "webview_bar_pause.png");
            BitmapDrawable pauseDrawable = new BitmapDrawable(backIs);
            backIs.close();
            
            backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_share.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "webview_bar_share.png");
            BitmapDrawable shareDrawable = new BitmapDrawable(backIs);
            backIs.close();
            
            backIs = this.getClass().getResourceAsStream("/com/altedex/bubble/assets/webview_bar_close.png");
            if (backIs == null) backIs = BubbleUtilTool.openAssetStream(this, "webview_bar_close.png");
            BitmapDrawable closeDrawable = new BitmapDrawable(backIs);
            backIs.close();
            
            backButton = new ImageView(this);
            backButton.setId(1);
            backButton.setImageDrawable(leftDrawable);
            backButton.setBackgroundDrawable(barBackground);
            backButton.setPadding(0, 12, 0, 12);

            forwardButton = new ImageView(this);
            forwardButton.setId(2);
            forwardButton.setBackgroundDrawable(barBackground);
            forwardButton.setImageDrawable(rightDrawable);
            forwardButton.setPadding(0, 12, 0, 12);
            
            refreshButton = new ImageView(this);
            refreshButton.setId(6);
            refreshButton.setImageDrawable(pauseDrawable);
            refreshButton.setBackgroundDrawable(barBackground);
            refreshButton.setPadding(0, 12, 0, 12);
            
            ImageView shareButton = new ImageView(this);
            shareButton.setId(4);
            shareButton.setImageDrawable(shareDrawable);
            shareButton.setBackgroundDrawable(barBackground);
            shareButton.setOnTouchListener(new BarTouchListener(this));
            shareButton.setPadding(0, 12, 0, 12);
            
            ImageView closeButton = new ImageView(this);
            closeButton.setId(5);
            closeButton.setImageDrawable(closeDrawable);
            closeButton.setBackgroundDrawable(barBackground);
            closeButton.setOnTouchListener(new BarTouchListener(this));
            closeButton.setPadding(0, 12, 0, 12);
            barLayout.addView(backButton,layoutpm);
            barLayout.addView(forwardButton,layoutpm);
            barLayout.addView(refreshButton, layoutpm);
            barLayout.addView(shareButton, layoutpm);
            barLayout.addView(closeButton, layoutpm);
            // layout01 and bubbleBar are added to contentLayout after rootLayout, so they draw
            // over the web view.
            layout01.addView(barLayout, layoutParams02);
            contentLayout.addView(layout01);
            contentLayout.addView(bubbleBar,pbparams);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Reads the isaXdXcXhXiXnXa extra to pick full-screen mode, otherwise the isItl extra to
        // pick the interstitial. Each of the three branches builds its own views and none falls
        // back to another. requestWindowFeature comes first in the branches that use it, because
        // Android rejects it once content has been added.
        fullScreenMode = intent.getBooleanExtra("isaXdXcXhXiXnXa",false);
        L.e("AdsMOGO SDK","adsmogowebview isaXdXcXhXiXnXa: " + fullScreenMode);
        if (fullScreenMode) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Compound assignment truncates back to int: density 1.5 turns 48 into 72, and density
            // 2.75 turns 48 into 132.
            buttonWidth *= dm.density;
            buttonHeight *= dm.density;
            LogUtil.addLog("BubbleWebView onCreate");
            String url = "";
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Missing boolean keys read as false, so without istransparent the web view keeps
                // an opaque background, and without isopenweb no browser view is registered.
                openWebFlag = bundle.getBoolean("isopenweb");
                transparentFlag = bundle.getBoolean("istransparent");
                url = bundle.getString("browserurl");
                downloadTrack = bundle.getString("downloadtrack");
                if (openWebFlag) {
                    AdBaseController.browserView = this;
                }
            }
            // Listeners registered before launch get their parse callbacks before any view exists.
            if (bannerListener != null) {
                bannerListener.bannerLandingPageParse();
            }
            if (fsListener != null) {
                fsListener.fsLandingPageParse();
            }
            if (videoListener != null) {
                videoListener.videoLandingPageParse();
            }
            if (contentLayout == null) {
                contentLayout = new FrameLayout(this);
                contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // handler is assigned before BarInitThread starts, so the field is already set when
            // that thread runs.
            handler = new BarInitHandler(this);
            new BarInitThread(this).start();
            // initWebView needs contentLayout from above, and loadUrl needs the adWebView that
            // initWebView creates, so these steps must stay in this order.
            initWebView();
            adWebView.loadUrl(url);
            LogUtil.addLog(url);
        }else {
            interstitialFlag = intent.getBooleanExtra("isItl", false);
            if(interstitialFlag) {
                L.d("AdsMOGO SDK", "adsmogowebview :\u3000s2s video ");
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The interstitial video always runs in landscape with no title bar and no status
                // bar.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                try {
                    // A failed cast or a bad extra finishes the activity at once; a missing extra
                    // gives null, which the check below catches instead.
                    s2sVideo = (S2sVideoInfo) intent.getSerializableExtra("s2s");
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "BubbleInterstitialActivity getS2s err:" + e);
                    finish();
                    return;
                }
                adsMogoSendCount = getIntent().getStringExtra("adsMogoInterstitialSendCount");
    
                // Both the video and its registry key are required; without either the activity
                // finishes and shows nothing.
                if (s2sVideo == null || TextUtils.isEmpty(adsMogoSendCount)) {
                    finish();
                    L.e("AdsMOGO SDK", "BubbleInterstitialActivity s2s:" + s2sVideo + " and adsMogoInterstitialSendCount:" + adsMogoSendCount);
                }else {
                    playS2sVideo();
                }
            }else {
                // Plain browser: a FrameLayout holds the page above the bottom bar, plus the
                // hidden bubbleBar drawn over the top.
                double sensity = BubbleScreenCalc.getDensity(this);
                double barHeight = BubbleScreenCalc.convertToScreenPixels(43,sensity);
                final double progressLayoutHeight = BubbleScreenCalc.convertToScreenPixels(10,sensity);
                FrameLayout layout = new FrameLayout(this);
                FrameLayout.LayoutParams fullLayoputParams = null;
                FrameLayout.LayoutParams pbparams = null;
                fullLayoputParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                pbparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,(int)progressLayoutHeight);
                bubbleBar = new WebBarView(this);
                bubbleBar.setVisibility(View.GONE);
                
                RelativeLayout layout01 = new RelativeLayout(this);
                RelativeLayout.LayoutParams layoutParams01 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                // ABOVE 51 places the web view above barLayout, which gets id 51 a few lines
                // below; RelativeLayout resolves the id at layout time, so this order works.
                layoutParams01.addRule(RelativeLayout.ABOVE, 51);
                RelativeLayout.LayoutParams layoutParams02 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)barHeight);
                layoutParams02.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                webView = new WebView(this);
                webView.setVerticalScrollBarEnabled(false);
                LinearLayout barLayout = new LinearLayout(this);
                barLayout.setId(51);
                barLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)barHeight);
                layoutpm.weight = 1f;
                layoutpm.gravity = Gravity.CENTER_VERTICAL;
                loadBarButtons(barLayout, layoutpm);
                layout01.addView(barLayout, layoutParams02);
                layout01.addView(webView, layoutParams01);
                layout.addView(layout01,fullLayoputParams);
                layout.addView(bubbleBar,pbparams);
                // addContentView adds to the window's existing content instead of replacing it.
                addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                webView.setWebViewClient(new PlainWebViewClient(this));
                Bundle extras = getIntent().getExtras();
                linkUrl = extras.getString("link");
                singletonKey = extras.getString("sendClickSingleton");
                // When the click came with a singleton key, the matching adapter in
                // BrowserAdapterCache is told the browser opened; onDestroy later tells it the
                // browser closed.
                if(!TextUtils.isEmpty(singletonKey)) {
                    BrowserAdapterCache.init();
                    if(BrowserAdapterCache.getAdapters().containsKey(singletonKey)) {
                        bubbleAdapter = (BubbleAdapter) BrowserAdapterCache.getAdapters().get(singletonKey);
                        if (bubbleAdapter != null) {
                            bubbleAdapter.openMogoBrowser();
                        }
                    }
                }
                isSplash = extras.getBoolean("isSplash", false);
                mogoTitle=extras.getString("mogo_title");
                if(TextUtils.isEmpty(mogoTitle)){
                    mogoTitle="APK";
                }
                //如果是公共browser，进行以下初始化
                if(!isSplash){
                    L.d("AdsMOGO SDK", "adsmogowebview :\u3000mogo public webview ");
                    //公共browser中所有参数
                    durl=extras.getString("durl");
                    rurl=extras.getString("rurl");
                    iurl=extras.getString("iurl");
                    pkg=extras.getString("pkg");
                    promptInstall = extras.getInt("promptInstall",0);
                }else {
                    L.d("AdsMOGO SDK", "adsmogowebview :\u3000mogo splash webview ");
                }
                
                // The one-shot ClickCountTask fires after 2000 ms on the timer's own thread, not
                // the UI thread. Any earlier timer is cancelled first, so only one task is
                // pending.
                if(!TextUtils.isEmpty(singletonKey)) {
                    if(timer != null){
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(new ClickCountTask(this), 2000);
                }
                boolean handle = handleUrl(linkUrl) != -1;
                if(handle){
                    releaseAdapter();
                    finish();
                }else {
                    webView.setDownloadListener(new DownloadListenerImpl(this));
                    webView.setWebChromeClient(new PlainWebChromeClient(this));
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setUseWideViewPort(true);
                    webSettings.setJavaScriptEnabled(true);

                    // setPluginState exists from API 8; older systems use the boolean setter.
                    if (Build.VERSION.SDK_INT >= 8) {
                        webSettings.setPluginState(WebSettings.PluginState.ON);
                    } else {
                        webSettings.setPluginsEnabled(true);
                    }
                    webSettings.setSupportZoom(true);
                    webSettings.setBuiltInZoomControls(true);
                    BubbleUtilTool.disableZoomControls(webSettings, webView);
                    // An initial scale of 25 starts the page at 25 percent; with the wide viewport
                    // it opens zoomed far out.
                    webView.setInitialScale(25);
                    webView.loadUrl(linkUrl);
                }
            }
        }
    }
    
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        // Only the full-screen ad web view registers this activity as its download listener; the
        // plain web view uses DownloadListenerImpl. An APK link that arrives before any page
        // loaded is queued in DownloadManager, and everything else goes to ACTION_VIEW. Afterwards
        // the activity closes if the web view still has no URL, leaving no empty screen behind.
        try {
            LogUtil.addLog("onDownloadStart");
            int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
            // getUrl is null when the download came from the first navigation, with no page
            // committed. DownloadManager needs API 9, and mounted external storage is needed for a
            // public download folder.
            if (adWebView.getUrl() == null && sdkVersion >= 9 && mimetype.equalsIgnoreCase("application/vnd.android.package-archive")
                    && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // DownloadManager and its Request class are reached only by reflection, and
                    // the service name is read from Context.DOWNLOAD_SERVICE the same way, so this
                    // code has no compile-time link to them.
                    Object dlService = getSystemService(Context.class.getField("DOWNLOAD_SERVICE").get(null).toString());
                    Uri uri = Uri.parse(url);
                    
                    Class clazz = getClass().getClassLoader().loadClass("android.app.DownloadManager$Request");
                    Constructor con = clazz.getConstructor(Uri.class);
                    Object request = con.newInstance(uri);
                    Method md = clazz.getMethod("setAllowedNetworkTypes",int.class);
                    // The allowed networks are the bitwise OR of the mobile and Wi-Fi flags, so
                    // either may be used, but roaming is refused below.
                    int networktype = clazz.getField("NETWORK_MOBILE").getInt(null) | clazz.getField("NETWORK_WIFI").getInt(null);
                    md.invoke(request, networktype);

                    Method setOverRoaming = clazz.getMethod("setAllowedOverRoaming",boolean.class);
                    setOverRoaming.invoke(request, false);
                    
                    // The MIME type is inferred from the URL's extension; for an unknown extension
                    // getMimeTypeFromExtension returns null, and that null goes to setMimeType.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);  
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension); 
                    
                    clazz.getMethod("setMimeType", String.class).invoke(request, mime);
                    clazz.getMethod("setShowRunningNotification",boolean.class).invoke(request, true);
                    clazz.getMethod("setVisibleInDownloadsUi",boolean.class).invoke(request, true);

                    boolean sdCardExist = Environment.getExternalStorageState()  
                            .equals(Environment.MEDIA_MOUNTED);
                    Method setDestExtDir = clazz.getMethod("setDestinationInExternalPublicDir",String.class,String.class);
                    
                    // With T as the 14-digit yyyyMMddHHmmss stamp: .../Game.APK becomes gameT.apk
                    // (lower-cased, stamp before the extension), .../setup becomes setupT.apk, and
                    // a URL ending in / keeps T.apk.
                    Date nowTime = new Date();  
                    Format formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    String timeStr = formatter.format(nowTime);
                    String baseName = timeStr+".apk";
                    if (url != null && url.lastIndexOf("/") != -1) {
                        String baseName2 = url.substring(url.lastIndexOf("/")+1);
                        if (baseName2 != null && baseName2.length() > 0) {
                            if (!baseName2.toLowerCase().contains(".apk")) {
                                baseName = baseName2 + timeStr+".apk";
                            } else {
                                baseName = baseName2.toLowerCase().replace(".apk", timeStr+".apk");
                            }
                        }
                    }
                    
                     if (sdCardExist) {
                         String dc = contentDisposition;
                         if (dc != null && dc.length() > 0) {
                             // The text after the last '/' or '\' of the header's filename= value
                             // names the file. A header without one, and the names "." and "..",
                             // keep the URL-derived name.
                             Matcher dcMatcher = Pattern.compile("filename\\s*=\\s*\"?([^\";]*)", Pattern.CASE_INSENSITIVE).matcher(dc);
                             String dcName = dcMatcher.find() ? dcMatcher.group(1).trim() : "";
                             dcName = dcName.substring(Math.max(dcName.lastIndexOf('/'), dcName.lastIndexOf('\\')) + 1);
                             if (dcName.length() > 0 && !dcName.equals(".") && !dcName.equals("..")) {
                                 baseName = dcName;
                             }
                         }
                         // DIRECTORY_DOWNLOADS is read reflectively too; an empty value falls back
                         // to a download folder under Utils.getSDPath().
                         String external = Environment.class.getField("DIRECTORY_DOWNLOADS").get(null).toString();
                         if (external.length() == 0) {
                             external = Utils.getSDPath() + "/download";
                         }
                         setDestExtDir.invoke(request, external, baseName);
                     }
                     clazz.getMethod("setTitle",CharSequence.class).invoke(request, "下载应用");

                     Class dlMgrClz = getClass().getClassLoader().loadClass("android.app.DownloadManager");
                     Method md2 = dlMgrClz.getMethod("enqueue",clazz);
                     // enqueue returns the download's id. When downloadTrack is set, one private
                     // file per download is named with a timestamp and that id, and holds the
                     // track encrypted by EncryptUtil.
                     long reference =  (Long) md2.invoke(dlService, request);
                     if (downloadTrack != null && downloadTrack.length() > 0) {
                         FileOutputStream fos = openFileOutput("ad_download_"+formatter.format(new Date())+"_"+reference+".txt", Context.MODE_PRIVATE);
                         fos.write(EncryptUtil.encrypt(downloadTrack.getBytes()));
                         fos.flush();
                         fos.close();
                     }
                } catch (Exception e) {
                    // A failure anywhere in the reflection or the enqueue is printed and the
                    // download is dropped; the close check below still runs.
                    e.printStackTrace();
                }
            }else {
                Uri uri = Uri.parse(url);  
                
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only for video/mp4 is the MIME type put on the intent, so a player can claim it;
                // other types go out with only the URI, which setDataAndType would replace with
                // the same value.
                if(mimetype.equalsIgnoreCase("video/mp4")){
                    intent.setDataAndType(uri,mimetype);
                }
                startActivity(intent);  
            }

            if (adWebView.getUrl() == null) {
                closeWebView();
            }
        }catch (Exception e) {
            LogUtil.addErrorLog(e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full-screen mode Back walks back through the ad web view's history and closes only
        // when there is none. In interstitial mode it is consumed and ignored. In plain mode the
        // activity finishes, and the key still goes to super. Every other key goes to super, and
        // both of those paths return false.
        if(keyCode == KeyEvent.KEYCODE_BACK) 
        { 
            if (fullScreenMode) {
                if (adWebView != null && adWebView.canGoBack()) {
                    adWebView.goBack();
                    return true;
                }else{
                    closeWebView();
                    return true;
                }
            }
            if(interstitialFlag) {
                return true;
            }
            finish();
        } 
        super.onKeyDown(keyCode, event);
        return false; 
    }

    // However the splash's landing page is left, splash listeners are told of the close once, before it finishes.
    @Override
    public void finish() {
        if(BubbleSplash.listener != null && isSplash){
            // isSplash is cleared before the callback, so a finish call made during or after it
            // does not notify the listener again.
            isSplash = false;
            BubbleSplash.listener.onSplashClose();
        }
        super.finish();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Pauses the interstitial video when the window loses focus and resumes it when focus
        // returns. Example: focus lost at 12000 ms stores 12000 and pauses; focus back seeks to
        // 12000, stores -1 and starts; the next return starts without seeking. Before any loss
        // videoPosition is -2, so a focus gain does nothing and the first start is left to
        // startVideo.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) { // visual
            if (videoView != null && videoPosition != -2) {
                if (videoPosition >= 0) {
                    videoView.seekTo(videoPosition);
                    videoPosition = -1;
                }
                videoMask.setVisibility(View.VISIBLE);
                if (videoCloseButton != null) {
                    videoCloseButton.setVisibility(View.VISIBLE);
                }
                videoView.start();
                videoResumed = false;
            }
        } else {
            // videoMask is never null here, because playS2sVideo creates the mask before it
            // creates videoView.
            if (videoView != null) {
                videoMask.setVisibility(View.GONE);
                if (videoCloseButton != null) {
                    videoCloseButton.setVisibility(View.GONE);
                }
                videoPosition = videoView.getCurrentPosition();
                videoView.pause();
            }
        }
    }
}
