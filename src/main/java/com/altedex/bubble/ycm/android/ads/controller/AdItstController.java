/*
 * Shows an interstitial ad in an ItstDialog and opens its target URL when clicked. Initialisation
 * sets the itst run content, handler, track listener and a landing page listener with code 103.
 * showItst needs an Activity context that is not finishing and builds a new dialog with freshly
 * created action, touch, load, old-SDK and launch listeners each time. onClickItst chooses the
 * system viewer or BubbleWebView from mData's isOpenSys flag and falls back to the system viewer
 * on any error.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.ycm.android.ads.base.AdMaterial;
import com.altedex.bubble.ycm.android.ads.conListener.AdItstControllerListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdItstTrackListener;
import com.altedex.bubble.ycm.android.ads.listener.OnLandingPageListener;
import com.altedex.bubble.ycm.android.ads.util.LogUtil;
import com.altedex.bubble.ycm.android.ads.views.ItstDialog;

public class AdItstController extends AdBaseController {


	/** Itst界面回调方法 **/
	AdItstControllerListener mControllerListener;

	ItstDialog dialog;
	//控制的广告
	AdMaterial mAdMaterial;
	//插屏点击打开URL监听
	protected AdItstTrackListener mAdItstTrackListener;

	OnLandingPageListener onLandingPageListener;

	public AdItstController(Context context, String adUnitId) {
		super(context, adUnitId);
		initItst();
	}

	/**
	 * The run content is created before it is handed to the inherited run thread, which must
	 * already exist from the base constructor.
	 */
	private void initItst(){
		mRunContent = new ItstRunContent(this);
		mRunThread.setRunContent(mRunContent);
		mConHandler = new ItstConHandler(this);
		mAdItstTrackListener = new ItstTrackListenerImpl(this);
		onLandingPageListener=new LandingPageListenerImpl(this, 103);
	}


	/**
	 * An empty URL or null context does nothing; otherwise one open-landing-page event is tracked
	 * per successful path.
	 */
	final void onClickItst(String targetUrl){
		if(targetUrl.length()>0 && null != mContext )
		{
			try{
				if(mData.isOpenSys())
				{
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri.parse(targetUrl));
					mContext.startActivity(i);
					if(mAdItstTrackListener != null)
					{
						mAdItstTrackListener.onItstOpenLandingPage();
					}
				}
				else
				{
					// Only the landing page listener and ad entity are handed to BubbleWebView
					// here; the itst launch listener goes to the dialog in showItst instead.
					BubbleWebView.setLandingPageListener(onLandingPageListener);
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
					if(mAdItstTrackListener != null)
					{
						mAdItstTrackListener.onItstOpenLandingPage();
					}
				}

			}
			catch(Exception e){
				// Any failure in the try retries the URL as a plain ACTION_VIEW intent; an
				// exception from that retry leaves the method.
				LogUtil.addErrorLog("itst onClick targetUrl is error  or AdBrowserView is not in AdBrowserView");

				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.parse(targetUrl));
				mContext.startActivity(i);
				if(mAdItstTrackListener != null)
				{
					mAdItstTrackListener.onItstOpenLandingPage();
				}
			}
		}
	}

	private void resetData() {
		mData = null;
	}

	public void setAdItstControllerListener(
			AdItstControllerListener listener) {
		mControllerListener = listener;
	}

	public void showItst() {

		if(mContext instanceof Activity)
		{
			if(!((Activity)mContext).isFinishing())
			{
				// A new dialog is built on every call, so listeners from an earlier dialog are not
				// reused.
				dialog = new ItstDialog(mContext, mAdMaterial);
				dialog.setAdDownloadTrack(mDownloadTrack);
				dialog.setRequestOrientation(requestScreenOrientation,requestScreenWidth,requestScreenHeight);
				dialog.setAdTrackListener(mAdItstTrackListener);
				// The 103 code matches the one given to the landing page listener in initItst.
				dialog.setOnActionListener(new ItstActionListener(this,103));
				dialog.setAdOnTouchListener(new ItstOnTouchListener(this));
				dialog.setAdWebViewLoadedListener(new ItstWebViewLoadedListener(this));
				dialog.setAdWebOldSdkListener(new ItstOldSdkListener(this));
				dialog.setAdItstLaunchListener(new ItstLaunchListenerImpl(this));
				dialog.setBrowserShareListener(onLandingPageListener);
				// Without ad data the dialog is shown with only the material passed to its
				// constructor.
				if(mData!=null)
				{
					dialog.setMdata(mData);
				}
				dialog.show();
			}
			else
			{
				LogUtil.addErrorLog("context instanceof Activity is finishing");
			}
		}
		else
		{
			LogUtil.addErrorLog("context must instanceof Activity");
		}

	}

}
