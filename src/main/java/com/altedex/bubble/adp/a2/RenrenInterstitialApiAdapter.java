/*
 * Drives one interstitial request for the Renren source. handle() pulls the activity, scheduler
 * and config center from the weak config reference and checks that the ad type is 128. It then
 * starts a timeout and runs a RenrenRequestTask thread with the two ids parsed from the ration
 * key. showInterstitialAd() loads the HTML that the superclass keeps in htmlContent into webView,
 * and closing or finishing tears down the dialog and the web view cache. A bad key, a timeout or
 * missing content all report failure through sendInterstitialRequestResult(false).
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.webkit.WebView;

import com.altedex.bubble.av.ShowFullScreenDialog;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleLog;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.TaskScheduler;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 插屏实现
 * 
 * 
 */
public class RenrenInterstitialApiAdapter extends RenrenSuperAdapter {

	ShowFullScreenDialog fullScreenDialog;
	WebView webView;

	protected int adWidth;
	protected int adHeight;

	public RenrenInterstitialApiAdapter(BubbleConfigInterface i, Ration ration) {
		super(i, ration);

	}

	@Override
	public Ration click() {

		return null;
	}

	@Override
	public void closeInterstitialAD() {
		// The base close runs before the dialog is dismissed; fullScreenDialog stays null when
		// handle() returned early, hence the check.
		super.closeInterstitialAD();
		BubbleLog.d("AdsMOGO SDK", "Renren api closeInterstitialAD");
		if (fullScreenDialog != null) {
			fullScreenDialog.closeDialog();
		}
	}

	@Override
	public void finish() {
		BubbleLog.d("AdsMOGO SDK", "Renren api finish");
		if (webView != null) {

			webView.clearCache(true);
		}

	}

	@Override
	public void handle() {
		BubbleLog.i("AdsMOGO SDK", "renren API handle");
		// Each early return below also skips startTimer, which is only reached once every
		// dependency is present.
		configInterface = adsMogoConfigInterfaceReference
				.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();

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
	
		// Only ad type 128 is served here; other types log an error and stop.
		if (configCenter.getAdType() != 128) {
			BubbleLog.e("AdsMOGO SDK", "nonsupport type");

			return;
		}
		// User agent and density go into superclass fields that buildRequestParams reads later on
		// the request thread.
		userAgent = getUserAgent(activity);
		density = BubbleScreenCalc.getDensity(activity);

		fullScreenDialog = new ShowFullScreenDialog(activity);
		fullScreenDialog.setBubbleAdapter(this);

		try {
			// The timer allows 15000 ms more than TIMEOUT_TIME, the value postForm uses for each
			// HTTP timeout; requestTimeOut() fires when it runs out.
			startTimer(TIMEOUT_TIME + 15000);
			// The ration key must be a JSON object with string fields "publisher ID" (with the
			// space) and "adzoneid"; invalid JSON or a missing field throws into the catch below.
			JSONObject jsonObject = new JSONObject(getRation().key);
			String publisherID = jsonObject.getString("publisher ID");
			String adzoneid = jsonObject.getString("adzoneid");

			// The request runs on a new plain thread, not on the scheduler checked above.
			new Thread(new RenrenRequestTask(RenrenInterstitialApiAdapter.this,
					publisherID, adzoneid)).start();
		} catch (Exception e) {
			BubbleLog.e("AdsMOGO SDK", "renren api get key err:" + e);
			sendInterstitialRequestResult(false);

		}

	}

	@Override
	public void onPageComplete() {

		// A completed page load inside the ad counts as an interstitial click.
		sendInterstitialClickCount();
	}

	@Override
	public void requestTimeOut() {
		BubbleLog.e("AdsMOGO SDK", "renren API time out");
		sendInterstitialRequestResult(false);

	}

	@Override
	public void showInterstitialAd() {
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		Activity currentActivity = activityReference.get();
		// Nothing is shown and nothing is reported when the activity is gone or finishing.
		if (currentActivity != null && !currentActivity.isFinishing()) {
			super.showInterstitialAd();
			if (webView != null && htmlContent != null) {

				// With a null base URL the HTML loads as local data in UTF-8.
				webView.loadDataWithBaseURL(null, htmlContent, "text/html",
						"UTF-8", null);
			} else {
				sendInterstitialRequestResult(false);
			}
		}
	}
}
