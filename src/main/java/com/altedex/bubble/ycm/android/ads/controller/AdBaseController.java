/*
 * Shared state and plumbing of the ad controllers. start() clears stopped and has the RunThread
 * start a new thread for the run content. requestAd, called on that thread, records the screen
 * values, GETs the ad server and parses the answer. A ConHandler takes the result on the main
 * thread and calls setData before the subclass handles it. stop() sets stopped and drops queued
 * messages, so a late answer is ignored. track() reports events on short-lived threads.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import java.net.URLEncoder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.ycm.android.ads.base.AdEntity;
import com.altedex.bubble.ycm.android.ads.common.AdManager;
import com.altedex.bubble.ycm.android.ads.util.LogUtil;

/**
 * Base of the four controllers. start() runs the run content on a new thread: it requests an ad
 * of its kind for adUnitId (GET adServer?unit=&kind=&sw=&sh=&o=, answered by an AdEntity JSON, any
 * other answer is no ad) and hands it to mConHandler on the main thread.
 */
public class AdBaseController {

	/** The landing page that was opened with "isopenweb". */
	public static Activity browserView;

	protected Context mContext;
	protected String adUnitId;
	Runnable mRunContent;
	final RunThread mRunThread = new RunThread();
	Handler mConHandler;
	AdEntity mData;
	String mDownloadTrack;
	boolean isLandingPageParse;
	boolean isExpandParse;
	boolean isResizeParse;
	boolean isPlayVideoParse;
	boolean isHiddenParse;
	int requestScreenOrientation;
	int requestScreenWidth;
	int requestScreenHeight;
	long beginShowTime;
	boolean stopped;

	public AdBaseController(Context context, String adUnitId) {
		mContext = context;
		this.adUnitId = adUnitId;
	}

	public void start() {
		stopped = false;
		mRunThread.postRunnable();
	}

	public void stop() {
		stopped = true;
		if (mConHandler != null) {
			// Removes every pending message and callback, including an ad result that was posted
			// but not yet handled.
			mConHandler.removeCallbacksAndMessages(null);
		}
	}

	/** Runs on the run thread; null when there is no ad. */
	final AdEntity requestAd(String kind) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		requestScreenWidth = dm.widthPixels;
		requestScreenHeight = dm.heightPixels;
		requestScreenOrientation = mContext.getResources().getConfiguration().orientation;
		try {
			// e.g. unit "my id" and kind banner on a 1080x1920 portrait screen gives
			// ?unit=my+id&kind=banner&sw=1080&sh=1920&o=1, followed by getQuery's text.
			String body = get(AdManager.adServer + "?unit=" + URLEncoder.encode(adUnitId, "UTF-8") + "&kind=" + kind
					+ "&sw=" + requestScreenWidth + "&sh=" + requestScreenHeight + "&o=" + requestScreenOrientation
					+ AdManager.getQuery());
			// A null or empty body means no ad; a body that is not JSON throws and is caught below
			// as no ad.
			return body == null || body.length() == 0 ? null : AdEntity.parse(body);
		} catch (Exception e) {
			LogUtil.addErrorLog("ad request failed: " + e);
			return null;
		}
	}

	/** Keeps the ad that the con handler received. */
	final void setData(AdEntity data) {
		mData = data;
		mDownloadTrack = data.getDownloadTrack();
	}

	/** Sends an AdTrackUtil event to the ad's tracking address ("{event}" is replaced by the id). */
	final void track(final int event) {
		if (mData == null || mData.getTrack() == null) {
			return;
		}
		// Every {event} in the track address is replaced; e.g. an address ending in ?e={event}
		// with event 3 ends in ?e=3. The answer to the GET is ignored.
		final String url = mData.getTrack().replace("{event}", String.valueOf(event));
		new Thread() {
			public void run() {
				get(url);
			}
		}.start();
	}

	/** The body of a 200 answer, else null. */
	static String get(String url) {
		return new BubbleNetWorkHelper(8000).getContentByGetType(url);
	}

	/** Runs the run content off the main thread, once per post. */
	static final class RunThread {

		private Runnable runContent;

		void setRunContent(Runnable content) {
			runContent = content;
		}

		void postRunnable() {
			// Each post starts a fresh thread, so two start() calls run two requests at the same
			// time.
			new Thread(runContent).start();
		}
	}
}
