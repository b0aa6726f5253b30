/*
 * Runs a banner ad inside a host AdView, which is the one controller kind here that refreshes
 * itself. The constructor builds an AdContentView, centres it in the AdView and wires a set of
 * banner listeners into it, each holding this controller. A click goes through onClickBanner,
 * which opens the target URL in the system viewer or in BubbleWebView. Refresh is gated on shared
 * state: resume only posts to the inherited run thread when the refresh time is not -1 and none of
 * the inherited pause flags are set. visibileParse and visibileResume toggle the hidden flag
 * around that check.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout.LayoutParams;

import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.ycm.android.ads.api.AdView;
import com.altedex.bubble.ycm.android.ads.base.AdMaterial;
import com.altedex.bubble.ycm.android.ads.conListener.AdBannerControllerListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdBannerLaunchListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdBannerTrackListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdOnTouchListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdWebViewLoadedListener;
import com.altedex.bubble.ycm.android.ads.listener.AdWebOldSdkListener;
import com.altedex.bubble.ycm.android.ads.listener.OnLandingPageListener;
import com.altedex.bubble.ycm.android.ads.util.LogUtil;
import com.altedex.bubble.ycm.android.ads.views.AdContentView;

/**
 * 无弹窗广告控制器
 **/
public class AdBannerController extends AdBaseController {

    private int aOrientation;

    /**
     * 广告界面回调方法
     **/
    AdBannerControllerListener mControllerListener;

    AdContentView mContentView;


    /**
     * banner
     **/
    AdMaterial mAdMaterial;
    /**
     * handler
     **/
    Handler mBannerHandler;
    private AdView mAdView;

    private AdWebOldSdkListener mOldSdkListener;

    AdBannerLaunchListener mAdLaunchListener;

    protected AdBannerTrackListener mAdBannerTrackListener;

    private AdOnTouchListener mOnTouchListener;

    OnLandingPageListener onLandingPageListener;

    private AdWebViewLoadedListener mWebViewLoadedListener;

    /**
     * The base constructor runs first, so the inherited mContext and mRunThread must already exist
     * when initBanner dereferences them.
     */
    public AdBannerController(Context context, String adUnitId, AdView adview) {
        super(context, adUnitId);
        mAdView = adview;
        initBanner();
    }

    private void initBanner() {
        // The run content has to be created before it is handed to mRunThread, since the thread is
        // given this instance and not a later one.
        mRunContent = new BannerRunContent(this);
        mRunThread.setRunContent(mRunContent);
        mConHandler = new BannerConHandler(this);
        if (null != mAdView) {
            //将banner内容水平垂直居中放置在banner区域视图中
            mAdView.setGravity(Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER_VERTICAL);
        }
        // The content view is always created and wired, but it is only attached when an AdView was
        // supplied; with a null AdView it stays detached.
        mContentView = new AdContentView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (null != mAdView) {
            mAdView.addView(mContentView, params);
        }
        // Every listener is built around this controller, so callbacks from the content view reach
        // back into its fields such as mData and the pause flags.
        mAdBannerTrackListener = new BannerTrackListenerImpl(this);
        mWebViewLoadedListener = new BannerWebViewLoadedListener(this);
        mOnTouchListener = new BannerOnTouchListener(this);
        mOldSdkListener = new BannerOldSdkListener(this);

        mAdLaunchListener = new BannerLaunchListenerImpl(this);
        // The same 101 code is passed here and to BannerActionListener below, so both report under
        // one value.
        onLandingPageListener = new LandingPageListenerImpl(this, 101);

        mContentView.setAdTrackListener(mAdBannerTrackListener);
        mContentView.setAdWebViewLoadedListener(mWebViewLoadedListener);
        mContentView.setAdOnTouchListener(mOnTouchListener);
        mContentView.setOnActionListener(new BannerActionListener(this, 101));
        mContentView.setAdLaunchListener(mAdLaunchListener);
        mContentView.setAdWebOldSdkListener(mOldSdkListener);
        mContentView.setBrowserShareListener(onLandingPageListener);
        mBannerHandler = new BannerHandler(this);
    }


    /**
     * An empty URL or a null context does nothing at all, and no open-landing-page event is
     * tracked; an in-app failure falls back to the system viewer.
     */
    final void onClickBanner(String targetUrl) {
        if (targetUrl.length() > 0 && null != mContext) {
            try {
                // mData's isOpenSys flag chooses between an external ACTION_VIEW intent and the
                // in-app BubbleWebView activity.
                if (mData.isOpenSys()) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(targetUrl));
                    // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity,
                    // and Android refuses startActivity from other contexts without it.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                    if (mAdBannerTrackListener != null) {
                        mAdBannerTrackListener.onBannerOpenLandingPage();
                    }
                } else {
                    // The launch listener, landing page listener and ad entity reach BubbleWebView
                    // through static setters, not through the intent, so they must be set before
                    // the activity starts.
                    BubbleWebView.setBannerListener(mAdLaunchListener);
                    BubbleWebView.setLandingPageListener(onLandingPageListener);
                    BubbleWebView.setAdEntity(mData);
                    Intent intent = new Intent();
                    intent.putExtra("isaXdXcXhXiXnXa", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putString("browserurl", targetUrl);
                    // mAdMaterial must be set by this point; otherwise the exception lands in the
                    // catch below and the URL opens externally instead.
                    bundle.putBoolean("istransparent", mAdMaterial.isTrans());
                    if (mDownloadTrack != null) {
                        bundle.putString("downloadtrack", mDownloadTrack);
                    }
                    intent.putExtras(bundle);
                    intent.setClass(mContext, BubbleWebView.class);
                    mContext.startActivity(intent);
                    if (mAdBannerTrackListener != null) {
                        mAdBannerTrackListener.onBannerOpenLandingPage();
                    }
                }
            } catch (Exception e) {
                // Any exception from either branch ends here and is retried as a plain
                // ACTION_VIEW; if that startActivity also throws, the exception leaves this
                // method.
                LogUtil.addErrorLog("banner onClick targetUrl is error or AdBrowserView is not in AdBrowserView");
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(targetUrl));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
                if (mAdBannerTrackListener != null) {
                    mAdBannerTrackListener.onBannerOpenLandingPage();
                }
            }
        }

    }

    /**
     * Clears all five pause flags so a later resume can post again, then ends the content view's
     * current display through endblow.
     */
    final void resetData() {
        isLandingPageParse = false;
        isExpandParse = false;
        isResizeParse = false;
        isPlayVideoParse = false;
        isHiddenParse = false;
        if (null != mContentView) {
            mContentView.endblow();
        }
    }


    //最小刷新时间
    final int minDelay = 20;

    /**
     * Refresh interval set through setRefreshTime; -1 turns refresh off, and the default 0 still
     * lets resume post.
     */
    int userRefreshTime = 0;

    public final void resume() {
        LogUtil.addLog(String.valueOf(userRefreshTime != -1) + String.valueOf(isLandingPageParse) + String.valueOf(isExpandParse)
                + String.valueOf(isPlayVideoParse) + String.valueOf(isResizeParse) + String.valueOf(isHiddenParse));

        // Posting happens only when every pause reason is clear; for example, an open landing page
        // (isLandingPageParse true) blocks it even with a valid refresh time.
        if (userRefreshTime != -1 && !isLandingPageParse && !isExpandParse
                && !isResizeParse && !isPlayVideoParse && !isHiddenParse) {
            if (mRunThread != null) {
                mRunThread.postRunnable();
            }
        }


    }

    public void setAdBannerControllerListener(AdBannerControllerListener listener) {
        mControllerListener = listener;
    }


    /**
     * Keeps -1 as the off value and raises anything else below 20 up to 20: 5 becomes 20, 0
     * becomes 20, 30 stays 30.
     */
    public void setRefreshTime(int time) {
        userRefreshTime = time;
        if (time != -1 && time < minDelay) {
            userRefreshTime = minDelay;
        }
    }

    /**
     * 不可见时的方法
     ***/
    public final void visibileParse() {
        LogUtil.addLog("visibileParse");

        // Only sets the flag, so later resume calls skip posting until visibileResume clears it.
        isHiddenParse = true;

    }

    /**
     * 可见时的方法
     ***/
    public final void visibileResume() {
        LogUtil.addLog("visibileResume");
        // The flag must be cleared before resume, or resume would still see the ad as hidden and
        // not post.
        isHiddenParse = false;
        resume();
    }
}
