/*
 * Base for interstitial adapters whose request and show steps come from subclasses: handle starts
 * the full timer and then calls startRequestInterstitialAd, showInterstitialAd runs the parent's
 * show step before startShowInterstitialAd, and subclasses report back through the notifyAdsmogo
 * methods, which forward to the parent's send calls. A successful show arms a close timer, and a
 * close notification cancels it. Whichever comes first, the close notification or the timer
 * firing, the timer is cancelled and a close is sent with false. Subclass settings such as the two
 * app ids are read from the ration key, which is parsed as a JSON object.
 */
package com.altedex.bubble.adp;

import android.app.Activity;

import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.L;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONObject;

public abstract class BubbleInterstitialCustomEventPlatformAdapter extends BubbleAdapter
{
  /**
   * Null whenever no close countdown is pending; only notifyAdsmogoAdShowSuccess creates it and
   * only shutdownCloseTimer clears it.
   */
  private Timer closeTimer;
  
  public BubbleInterstitialCustomEventPlatformAdapter(BubbleConfigInterface iface, Ration ration)
  {
    super(iface, ration);
    this.closeTimer = null;
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform start,name:" + ration.name);
  }
  
  /**
   * Parses the whole ration key as JSON on every call and returns the named field. A key that is
   * not JSON, a missing field or a null ration is caught, logged and turned into an empty string,
   * so callers get "" rather than an exception.
   */
  private String getKeyValue(String key)
  {
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform getAPPID");
    String str = "";
    try
    {
      JSONObject json = new JSONObject(getRation().key);
      return json.getString(key);
    }
    catch (Exception e)
    {
      L.e("AdsMOGO SDK", "CustomEventPlatform getAPPID error:" + e.getMessage());
    }
    return str;
  }
  
  /**
   * Cancels and drops the pending close timer; when no timer exists the call does nothing, so it
   * can run on every close path.
   */
  final void shutdownCloseTimer()
  {
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform shoutdownColseedTimer");
    if (this.closeTimer != null)
    {
      this.closeTimer.cancel();
      this.closeTimer = null;
    }
  }
  
  // Called when the ad was shown but not closed within the close timeout.
  static void closeTimeOut(BubbleInterstitialCustomEventPlatformAdapter adapter)
  {
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform colseedTimeOut");
    adapter.shutdownCloseTimer();
    adapter.sendInterstitialCloseed(false);
  }
  
  /**
   * Runs the parent's cleanup first, then gives the subclass its onFinishClearCache hook.
   */
  public void clearCache()
  {
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform onFinishClearCache");
    super.clearCache();
    onFinishClearCache();
  }
  
  public Ration click()
  {
    return null;
  }
  
  public void finish() {}
  
  public String getAPPID_1()
  {
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform getAPPID_1");
    return getKeyValue("APPID-1");
  }
  
  public String getAPPID_2()
  {
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform getAPPID_2");
    return getKeyValue("APPID-2");
  }
  
  protected String getAdsPlatformName()
  {
    String str = "";
    if (getRation() != null) {
      str = getRation().name;
    }
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform getAdsPlatformName:" + str);
    return str;
  }
  
  /**
   * Follows two weak references, config interface then activity, and returns null if either link
   * is missing or already collected, so callers must check the result.
   */
  protected Activity getCurrActivity()
  {
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform getBubbleActivity");
    Activity activity = null;
    BubbleConfigInterface bci = this.adsMogoConfigInterfaceReference.get();
    WeakReference<Activity> reference = null;
    if (bci != null) {
      reference = bci.getActivityReference();
    }
    if (reference != null) {
      activity = reference.get();
    }
    return activity;
  }
  
  /**
   * The full timer starts before the subclass request begins, so the timeout covers the whole
   * request.
   */
  public void handle()
  {
    startFullTimer();
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform startRequestInterstitialAd");
    startRequestInterstitialAd();
  }
  
  protected void notifyAdsmogoAdClicked()
  {
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform notifyAdsmogoAdClicked");
    sendInterstitialClickCount();
  }
  
  /**
   * The close timer is stopped first so a pending CloseTimeoutTask cannot send a second close for
   * the same ad.
   */
  protected void notifyAdsmogoAdCloseed()
  {
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform notifyAdsmogoAdCloseed");
    shutdownCloseTimer();
    sendInterstitialCloseed(false);
  }
  
  protected void notifyAdsmogoAdRequestAdFail()
  {
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform notifyAdsmogoAdRequestAdFail");
    sendInterstitialRequestResult(false);
  }
  
  protected void notifyAdsmogoAdRequestAdSuccess()
  {
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform notifyAdsmogoAdRequestAdSuccess");
    sendInterstitialRequestResult(true);
  }
  
  /**
   * Reports the show, then replaces any earlier timer with a fresh one. The new CloseTimeoutTask
   * runs after 90000 ms (90 seconds) unless shutdownCloseTimer cancels it first.
   */
  protected void notifyAdsmogoAdShowSuccess()
  {
    sendInterstitialShowSucceed();
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform startColseedTimer");
    shutdownCloseTimer();
    this.closeTimer = new Timer();
    this.closeTimer.schedule(new CloseTimeoutTask(this), 90000L);
  }
  
  public abstract void onFinishClearCache();
  
  /**
   * After the parent's timeout handling, logs the timeout under the ration name and reports a
   * failed request.
   */
  public void requestTimeOut()
  {
    super.requestTimeOut();
    L.e("AdsMOGO SDK", "ad : " + getAdsPlatformName() + " time out");
    sendInterstitialRequestResult(false);
  }
  
  public void showInterstitialAd()
  {
    L.d("AdsMOGO SDK", "BubbleInterstitialCustomEventPlatform startShowInterstitialAd");
    super.showInterstitialAd();
    startShowInterstitialAd();
  }
  
  public abstract void startRequestInterstitialAd();
  
  public abstract void startShowInterstitialAd();
}
