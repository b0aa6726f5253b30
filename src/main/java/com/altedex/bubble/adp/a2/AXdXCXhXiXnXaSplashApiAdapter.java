/*
 * Runs a full-screen splash ad from the bundled AdFullScreen SDK for the splash core. handle
 * resolves the activity and config center, starts the splash timer and starts the ad with the
 * ration key. The SDK then calls back: onReceiveFullScreenAd stops the timer and shows the ad,
 * onDisplayFullScreenAd reports success, and onFinishFullScreenAd reports the end of play. A
 * failed load or requestTimeOut reports an error end instead. Each end path clears the core
 * listener, so at most one end report reaches it.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.splash.BubbleSplashCore;
import com.altedex.bubble.util.L;
import com.altedex.bubble.ycm.android.ads.api.AdFsListener;
import com.altedex.bubble.ycm.android.ads.api.AdFullScreen;

import java.lang.ref.WeakReference;

public class AXdXCXhXiXnXaSplashApiAdapter
  extends BubbleAdapter
  implements AdFsListener
{
  private AdFullScreen fullScreen;
  private BubbleConfigInterface configInterface;
  private BubbleConfigCenter configCenter;
  private Activity activity;
  /**
   * Lets onFinishFullScreenAd report the end only once per handle call; handle sets it back to
   * true.
   */
  private boolean finishPending = true;
  
  public AXdXCXhXiXnXaSplashApiAdapter(BubbleConfigInterface paramBubbleConfigInterface, Ration paramRation)
  {
    super(paramBubbleConfigInterface, paramRation);
  }
  
  public Ration click()
  {
    return null;
  }
  
  /**
   * Stops the SDK ad and drops the listener, so later callbacks report nothing.
   */
  public void finish()
  {
    if (this.fullScreen != null) {
      this.fullScreen.stop();
    }
    if (this.adsMogoCoreListener != null) {
      this.adsMogoCoreListener = null;
    }
  }
  
  public void handle()
  {
    L.d("AdsMOGO SDK", "adchina api splash handle");
    this.configInterface = ((BubbleConfigInterface)this.adsMogoConfigInterfaceReference.get());
    if (this.configInterface == null) {
      return;
    }
    WeakReference localWeakReference = this.configInterface.getActivityReference();
    if (localWeakReference == null) {
      return;
    }
    this.activity = ((Activity)localWeakReference.get());
    if (this.activity == null) {
      return;
    }
    this.configCenter = this.configInterface.getBubbleConfigCenter();
    if (this.configCenter == null) {
      return;
    }
    startSplashTimer();
    this.finishPending = true;
    this.fullScreen = new AdFullScreen(this.activity, getRation().key);
    this.fullScreen.setAdFsListener(this);
    this.fullScreen.start();
  }
  
  /**
   * Clicks are counted on the splash core, reached through its own weak reference, and are not
   * reported to the core listener.
   */
  public void onClickFullScreenAd()
  {
    L.d("AdsMOGO SDK", " adchana splash onClickFullScreenAd");
    BubbleSplashCore localBubbleSplashCore = (BubbleSplashCore)this.adsmogosplashCoreReference.get();
    if (localBubbleSplashCore != null) {
      localBubbleSplashCore.countClick(getRation());
    }
  }
  
  /**
   * Success is reported on display rather than on receipt, with a null view and 21. The listener
   * is kept so the later end-of-play report can still reach it.
   */
  public void onDisplayFullScreenAd()
  {
    L.d_developer("AdsMOGO SDK", "adchinaSplash onDisplayFullScreenAd");
    shoutdownTimer();
    if (this.adsMogoCoreListener != null) {
      this.adsMogoCoreListener.requestAdSuccess(null, 21);
    }
  }
  
  public void onEndFullScreenLandpage() {}
  
  /**
   * An exception from the listener is logged and swallowed, so the listener is still cleared
   * afterwards.
   */
  public void onFailedToReceiveFullScreenAd()
  {
    L.e("AdsMOGO SDK", "adchina splash onFailedToReceiveFullScreenAd");
    shoutdownTimer();
    try
    {
      if (this.adsMogoCoreListener != null) {
        this.adsMogoCoreListener.ErrorPlayEnd();
      }
    }
    catch (Exception localException)
    {
      L.e("AdsMOGO SDK", "adchina splash onFailedToReceiveFullScreenAd  " + localException.getMessage());
    }
    this.adsMogoCoreListener = null;
  }
  
  public void onFinishFullScreenAd()
  {
    if (this.finishPending)
    {
      L.d("AdsMOGO SDK", "adchina splash onFinishFullScreenAd");
      if (this.adsMogoCoreListener != null)
      {
        this.adsMogoCoreListener.playEnd();
        this.adsMogoCoreListener = null;
      }
      this.finishPending = false;
    }
  }
  
  /**
   * Only stops the timer and shows the ad; success is reported later, in onDisplayFullScreenAd.
   */
  public void onReceiveFullScreenAd()
  {
    L.d("AdsMOGO SDK", "adchina splash onReceiveFullScreenAd ");
    shoutdownTimer();
    if (this.fullScreen != null) {
      this.fullScreen.showFs();
    }
  }
  
  public void onStartFullScreenLandPage() {}
  
  /**
   * Reports an error end and detaches this adapter from the SDK ad, so late callbacks from that ad
   * no longer reach it. An exception from either step is only logged, and the listener is cleared
   * in every case.
   */
  public void requestTimeOut()
  {
    super.requestTimeOut();
    L.e("AdsMOGO SDK", "AdChina splash Time out");
    try
    {
      if (this.adsMogoCoreListener != null) {
        this.adsMogoCoreListener.ErrorPlayEnd();
      }
      if (this.fullScreen != null) {
        this.fullScreen.setAdFsListener(null);
      }
    }
    catch (Exception localException)
    {
      L.e("AdsMOGO SDK", "AdChina splash error " + localException.getMessage());
    }
    this.adsMogoCoreListener = null;
  }
}
