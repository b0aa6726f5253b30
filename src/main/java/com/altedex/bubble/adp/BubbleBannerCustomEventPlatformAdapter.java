/*
 * Banner base for custom event platforms whose settings are a JSON object in ration.key. handle
 * starts the full timeout and then calls the subclass's startRequestBannerAd. The subclass passes
 * its view to addAdView and then calls the success or failure notifier. notifyRequestResult
 * cancels the timeout and reports to the core listener once, and only while the activity is alive
 * and not finishing.
 */
package com.altedex.bubble.adp;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.L;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class BubbleBannerCustomEventPlatformAdapter extends BubbleAdapter {

	/**
	 * Set by addAdView; a success notice is ignored until this is set.
	 */
	private ViewGroup adView = null;

	public BubbleBannerCustomEventPlatformAdapter(BubbleConfigInterface iface, Ration ration) {
		super(iface, ration);
		L.d("AdsMOGO SDK", "BubbleBannerCustomEventPlatform start,name:"+ration.name);
	}

	@Override
	public void handle() {
        // The timeout starts before the request so it also covers a request that never answers.
        startFullTimer();
        L.d("AdsMOGO SDK", "BubbleBannerCustomEventPlatform startRequestBannerAd");
		startRequestBannerAd();

	}

	/**
	 *通知广告请求成功
	 */
	protected void notifyAdsmogoAdRequestAdSuccess() {
		L.d("AdsMOGO SDK", "BubbleBannerCustomEventPlatform notifyAdsmogoAdRequestAdSuccess");
		// With no view, nothing is reported and the timer keeps running, so requestTimeOut later
		// reports a failure instead.
		if (adView != null) {
			notifyRequestResult(true);
		}
	}

	/**
	 *通知广告请求失败
	 */
	protected void notifyAdsmogoAdRequestAdFail() {
		L.d("AdsMOGO SDK", "BubbleBannerCustomEventPlatform notifyAdsmogoAdRequestAdFail");
		notifyRequestResult(false);
	}

	public abstract void onFinishClearCache();

	/**
	 * 通知请求广告结果
	 */
	private void notifyRequestResult(boolean isSuccess) {
		// The timeout is cancelled first, even when nothing is reported. If the activity is gone
		// or finishing, the listener is kept and stays unnotified; after a report it is nulled, so
		// a late timeout or a second notice does nothing.
		shoutdownTimer();
		Activity bubbleActivity = findActivity();
		if (bubbleActivity != null && !bubbleActivity.isFinishing()) {
			if (adsMogoCoreListener != null) {
				if (!isSuccess) {
					adsMogoCoreListener.requestAdFail(adView);
				} else {
					adsMogoCoreListener.requestAdSuccess(adView , getRation().type);
				}
				adsMogoCoreListener = null;
			}
		}
	}

	/**
	 * 添加广告视图
	 */
	public void addAdView(ViewGroup contentView) {
		L.d("AdsMOGO SDK", "BubbleBannerCustomEventPlatform adView:"+contentView);
        adView = contentView;
        RelativeLayout.LayoutParams bannerLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        BubbleConfigInterface bci = adsMogoConfigInterfaceReference.get();
		// If the config object is gone, the view cannot be placed, so the request is reported as
		// failed.
		if (bci == null) {
			notifyRequestResult(false);
		} else {
			bci.addMogoView(contentView, bannerLayout);
		}
	}

	/**
	 * 获取广告平台应用id
	 */
	public String getAPPID_1() {
		L.d("AdsMOGO SDK", "BubbleBannerCustomEventPlatform getAPPID_1");
        // Example: key {"APPID-1":"abc"} gives "abc"; a missing key or invalid JSON gives "".
        return getConfigValue("APPID-1");

	}

	/**
	 * 获取广告平台应用id
	 */
	public String getAPPID_2() {
		L.d("AdsMOGO SDK", "BubbleBannerCustomEventPlatform getAPPID_2");
        return getConfigValue("APPID-2");
	}

	/**
	 * 获取广告平台名称
	 */
	protected String getAdsPlatformName() {
        String name = "";
        if(getRation() != null){
        	name = getRation().name;
        }
		L.d("AdsMOGO SDK", "BubbleBannerCustomEventPlatform getAdsPlatformName:"+name);
        return name;
	}

	/**
	 * 启动请求广告
	 */
	public abstract void startRequestBannerAd();

	/**
	 * 获取Activity对象
	 */
	protected Activity getBubbleActivity() {
        L.d("AdsMOGO SDK", "BubbleBannerCustomEventPlatform getBubbleActivity");
		Activity activity = findActivity();
		// Reports failure as a side effect, so callers should stop their request when this returns
		// null.
		if (activity == null) {
			notifyRequestResult(false);
		}
		return activity;
	}

	/**
	 * The activity, or null once the layout or the activity is gone; notifyRequestResult uses it
	 * so that it does not call back into itself through getBubbleActivity.
	 */
	private Activity findActivity() {
		BubbleConfigInterface bci = adsMogoConfigInterfaceReference.get();
		WeakReference<Activity> reference = bci == null ? null : bci.getActivityReference();
		return reference == null ? null : reference.get();
	}

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void clearCache() {
		L.d("AdsMOGO SDK", "BubbleBannerCustomEventPlatform onFinishClearCache");
		super.clearCache();
		// Runs after the base removes the adapter from the shared list, so subclass cleanup runs
		// after deregistration.
		onFinishClearCache();
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "ad : " + getAdsPlatformName() + " time out");
		// Turns the base no-op into a reported failure, unless a result was already reported and
		// the listener is gone.
		notifyRequestResult(false);
	}

	@Override
	public void finish() {

	}
	
    /**
     * 获取自定义配置的键值对
     */
    private String getConfigValue(String key){
    	L.d("AdsMOGO SDK", "BubbleBannerCustomEventPlatform getAPPID");
        String value = "";
        try {
            // Parses ration.key again on every call. Any exception, such as a missing key from
            // getString, is logged and the value stays "".
            JSONObject json = new JSONObject(getRation().key);
            value = json.getString(key);
        } catch (Exception e) {
        	L.e("AdsMOGO SDK", "CustomEventPlatform getAPPID error:"+e.getMessage());
        }
        return value;
    }
}
