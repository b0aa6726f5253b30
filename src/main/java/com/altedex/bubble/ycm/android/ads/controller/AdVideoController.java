/*
 * Plays a video ad in a VideoDialog and opens its target URL on click. Initialisation sets the
 * video run content, handler, track listener and launch listener, which are reused for every
 * dialog and click. showVideo needs a live Activity context, shows a non-cancelable dialog and
 * records when showing began in the inherited beginShowTime. stop halts playback, dismisses and
 * drops the dialog before the base stop, and parse and resume are empty.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.ycm.android.ads.base.AdMaterial;
import com.altedex.bubble.ycm.android.ads.conListener.AdVideoControllerListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdVideoLaunchListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdVideoTrackListener;
import com.altedex.bubble.ycm.android.ads.util.LogUtil;
import com.altedex.bubble.ycm.android.ads.views.VideoDialog;

public class AdVideoController extends AdBaseController {

	/** video界面回调方法 **/
	AdVideoControllerListener mControllerListener;
	protected AdVideoTrackListener mAdVideoTrackListener;
	private AdVideoLaunchListener mAdLaunchListener;
	VideoDialog dialog;
	//控制的广告
	AdMaterial mAdMaterial;

	protected void parse() {

	}

	public AdVideoController(Context context, String adUnitId) {
		super(context, adUnitId);
		initVideo();
	}

	/**
	 * Order matters: the run content must be set on the inherited run thread before the handler
	 * and listeners are built around this controller.
	 */
	private void initVideo(){
		mRunContent = new VideoRunContent(this);
		mRunThread.setRunContent(mRunContent);
		mConHandler = new VideoConHandler(this);
		mAdVideoTrackListener = new VideoTrackListenerImpl(this);
		mAdLaunchListener = new VideoLaunchListenerImpl(this);
	}


	/**
	 * An empty URL or null context is ignored, and the external path versus BubbleWebView is
	 * chosen by mData's isOpenSys flag.
	 */
	final  void onClickVideo(String targetUrl){
		if(targetUrl.length()>0 && null != mContext )
		{
			try{
				if(mData.isOpenSys())
				{
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri.parse(targetUrl));
					mContext.startActivity(i);
					if(mAdVideoTrackListener != null)
					{
						mAdVideoTrackListener.onVideoOpenLandingPage();
					}
				}
				else
				{
					BubbleWebView.setVideoListener(mAdLaunchListener);
					// A new landing page listener with code 104 is created on every click rather
					// than kept in a field.
					BubbleWebView.setLandingPageListener(new LandingPageListenerImpl(this,104));
					BubbleWebView.setAdEntity(mData);
					Intent intent = new Intent();
					intent.putExtra("isaXdXcXhXiXnXa", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle=new Bundle();
					bundle.putString("browserurl", targetUrl);
					bundle.putBoolean("istransparent", mAdMaterial.isTrans());
					if (mDownloadTrack != null) {
						bundle.putString("downloadtrack", mDownloadTrack);
					}
					intent.putExtras(bundle);
					intent.setClass(mContext, BubbleWebView.class);
					mContext.startActivity(intent);
					if(mAdVideoTrackListener != null)
					{
						mAdVideoTrackListener.onVideoOpenLandingPage();
					}
				}

			}
			catch(Exception e){
				// Errors are only logged, with no fallback to the system viewer and no
				// open-landing-page event.
				LogUtil.addErrorLog("video onClick targetUrl is error  or AdBrowserView is not in AdBrowserView");
			}
		}
	}

	/**
	 * 重置数据
	 */
	private void resetData() {
		mData = null;
	}

	public void setAdVideoControllerListener(AdVideoControllerListener listener) {
		mControllerListener = listener;
	}

	protected void resume() {

	}

	public void showVideo()
	{
		if(mContext instanceof Activity)
		{
			if(((Activity)mContext).isFinishing())
			{
				LogUtil.addErrorLog("context instanceof Activity is finishing");
			}
			else
			{
				dialog = new VideoDialog(mContext, mAdMaterial);
				// Not cancelable, so the back key cannot close the video; it ends through the
				// dialog's own controls or through stop.
				dialog.setCancelable(false);
				dialog.setAdTrackListener(mAdVideoTrackListener);
				dialog.setAdOnTouchListener(new VideoOnTouchListener(this));
				dialog.setAdVideoLaunchListener(mAdLaunchListener);
				dialog.show();
				// The timestamp is taken right after show, so it marks the moment the dialog was
				// shown.
				beginShowTime = System.currentTimeMillis();
			}
		}
		else
		{
			LogUtil.addErrorLog("context must instanceof Activity");
		}

	}
	@Override
	public void stop() {

		LogUtil.addLog("video stop");
		// Playback is stopped before dismissing so the video does not keep playing behind a closed
		// dialog.
		if ((dialog != null) && dialog.isShowing())
		{
			dialog.stopPlayback();
			dialog.dismiss();
			// Clearing the reference means a second stop skips straight to the base stop.
			dialog=null;
		}
		super.stop();

	}

}
