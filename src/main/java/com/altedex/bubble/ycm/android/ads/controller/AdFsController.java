/*
 * Shows a full-screen ad in an FsDialog and handles clicks on it. The constructor sets up the fs
 * run content, handler and the listeners reused across shows. showFs needs a live Activity context
 * and builds a fresh non-cancelable dialog each time, taking its countdown from mData's rt value.
 * onClickFs opens the target URL either externally or in BubbleWebView, and stop stops the
 * dialog's timer and dismisses it before the base stop.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.ycm.android.ads.base.AdMaterial;
import com.altedex.bubble.ycm.android.ads.conListener.AdFsControllerListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdFsLaunchListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdFsTrackListener;
import com.altedex.bubble.ycm.android.ads.listener.OnActionListener;
import com.altedex.bubble.ycm.android.ads.listener.OnLandingPageListener;
import com.altedex.bubble.ycm.android.ads.util.LogUtil;
import com.altedex.bubble.ycm.android.ads.views.FsDialog;

/**
 * fs广告控制器
 *
 */
public class AdFsController extends AdBaseController {

	FsDialog dialog;

	AdFsControllerListener mControllerListener;

	AdFsTrackListener mAdFsTrackListener;

	private OnActionListener mOnActionListener;

	private AdFsLaunchListener mAdFsLaunchListener;

	/** 控制的广告 **/
	AdMaterial mAdMaterial;

	OnLandingPageListener onLandingPageListener;

	public AdFsController(Context context, String adUnitId) {
		super(context, adUnitId);
		initFs();
	}

	/**
	 * The track, action, launch and landing page listeners live in fields so every dialog built by
	 * showFs and every click share the same instances.
	 */
	private void initFs() {
		mRunContent = new FsRunContent(this);
		mRunThread.setRunContent(mRunContent);
		mConHandler = new FsConHandler(this);
		mAdFsTrackListener = new FsTrackListenerImpl(this);
		// The 102 code is shared with the landing page listener created below.
		mOnActionListener = new FsActionListener(this, 102);
		mAdFsLaunchListener = new FsLaunchListenerImpl(this);
		onLandingPageListener = new LandingPageListenerImpl(this, 102);
	}

	final void onClickFs(String targetUrl) {
		// Failures in either branch are only logged; unlike the banner there is no retry through
		// the system viewer, and no open-landing-page event is tracked.
		if(targetUrl.length()>0 && null != mContext )
		{
		try{
		if (mData.isOpenSys()) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.parse(targetUrl));
				mContext.startActivity(i);
				if (mAdFsTrackListener != null) {
					mAdFsTrackListener.onFsOpenLandingPage();
				}
			} else {
				// BubbleWebView gets its listeners and ad entity through static setters before the
				// activity is started.
				BubbleWebView.setFsListener(mAdFsLaunchListener);
				BubbleWebView.setLandingPageListener(onLandingPageListener);
				BubbleWebView.setAdEntity(mData);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putString("browserurl", targetUrl);
				bundle.putBoolean("istransparent", mAdMaterial.isTrans());
				if (mDownloadTrack != null) {
					bundle.putString("downloadtrack", mDownloadTrack);
				}
				intent.putExtras(bundle);
				intent.putExtra("isaXdXcXhXiXnXa", true);
				intent.setClass(mContext, BubbleWebView.class);
				mContext.startActivity(intent);
				if (mAdFsTrackListener != null) {
					mAdFsTrackListener.onFsOpenLandingPage();
				}
			}
		}catch(Exception e){
			LogUtil.addErrorLog("fs onClick targetUrl is error  or AdBrowserView is not in AdBrowserView");
		}
		}
	}

	public void setAdFsControllerListener(AdFsControllerListener listener) {
		mControllerListener = listener;
	}

	public void showFs() {

		// Dialogs need a running Activity, so a non-Activity context or one that is finishing
		// makes this a logged no-op.
		if (mContext instanceof Activity) {
			if (((Activity) mContext).isFinishing()) {
				LogUtil.addErrorLog("mcontext instanceof Activity is finishing");
					return;
			}
		} else {
			LogUtil.addErrorLog("context must instanceof Activity");
			return;
		}

		dialog = new FsDialog(mContext, mAdMaterial);
		if (null != mData.getRt()) {
			try {
				// The rt string sets the countdown only when it parses to a positive integer: "5"
				// gives 5, while "0" or "-3" keep the dialog's own default, and "abc" is logged
				// and ignored.
				int fsRuntime=Integer.valueOf(mData.getRt());
				if(fsRuntime>0)
				{
					dialog.setTimeNumber(fsRuntime);
				}
			} catch (NumberFormatException e) {
				LogUtil.addErrorLog("fs 倒计时时间错误");
			}
		}

		// Not cancelable, so the back key does not close it; it closes through its own flow or
		// through stop.
		dialog.setCancelable(false);
		dialog.setAdDownloadTrack(mDownloadTrack);
		dialog.setRequestOrientation(requestScreenOrientation, requestScreenWidth, requestScreenHeight);
		dialog.setAdWebViewLoadedListener(new FsWebViewLoadedListener(this));
		dialog.setAdOnTouchListener(new FsOnTouchListener(this));
		dialog.setAdTrackListener(mAdFsTrackListener);
		dialog.setOnActionListener(mOnActionListener);
		dialog.setAdWebOldSdkListener(new FsOldSdkListener(this));
		dialog.setAdFsLaunchListener(mAdFsLaunchListener);
		dialog.setBrowserShareListener(onLandingPageListener);
		if(mData!=null)
		{
			dialog.setMdata(mData);
		}
		dialog.show();
	}

	/**
	 * Both bodies are empty, so parse and resume do nothing for this controller.
	 */
	protected void parse() {}

	protected void resume() {}


	@Override
	public void start()
	{
		super.start();
	}

	@Override
	public void stop() {
		LogUtil.addLog("fs stop");
		// The timer is stopped before dismissing so the countdown does not keep running after the
		// dialog is gone.
		if ((dialog != null) && dialog.isShowing())
		{
			dialog.stopTimer();
			dialog.dismiss();
		}
		super.stop();
	}

}
