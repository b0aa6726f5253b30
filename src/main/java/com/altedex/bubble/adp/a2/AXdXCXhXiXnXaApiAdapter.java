/*
 * Shows a banner from the bundled AdView SDK, using the ration key as its id. handle resolves the
 * activity and config center through weak references and sets AdManager options with static calls.
 * For ad type 2 it picks layout params from the configured ad size, adds the view to the host and
 * starts it. The SDK then calls onReceiveAd or onFailedToReceiveAd, and requestTimeOut covers the
 * case where neither arrives. All three go through finishRequest, which reports to the core
 * listener at most once.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.ycm.android.ads.api.AdBannerListener;
import com.altedex.bubble.ycm.android.ads.api.AdView;
import com.altedex.bubble.ycm.android.ads.common.AdManager;

import java.lang.ref.WeakReference;

public class AXdXCXhXiXnXaApiAdapter
  extends BubbleAdapter
  implements AdBannerListener
{
  private AdView adView;
  private Activity activity;
  private BubbleConfigInterface configInterface;
  private BubbleConfigCenter configCenter;
  private boolean succeeded = true;
  
  public AXdXCXhXiXnXaApiAdapter(BubbleConfigInterface paramBubbleConfigInterface, Ration paramRation)
  {
    super(paramBubbleConfigInterface, paramRation);
  }
  
  /**
   * Always stops the timer. It reports only while the activity is alive and not finishing and no
   * result has been sent yet, then clears the listener. A failure also drops the interstitial
   * close listener; success passes 21.
   */
  private void finishRequest(boolean paramBoolean, ViewGroup paramViewGroup)
  {
    shoutdownTimer();
    if ((this.activity == null) || (this.activity.isFinishing()) || (this.adsMogoCoreListener == null)) {
      return;
    }
    if (!paramBoolean)
    {
      if (this.adsMogoInterstitialCloseedListener != null) {
        this.adsMogoInterstitialCloseedListener = null;
      }
      this.adsMogoCoreListener.requestAdFail(paramViewGroup);
    }
    else
    {
      this.adsMogoCoreListener.requestAdSuccess(paramViewGroup, 21);
    }
    this.adsMogoCoreListener = null;
  }
  
  /**
   * Empties and drops the AdView and clears the listener, so a later SDK callback reaches
   * finishRequest with no listener and reports nothing.
   */
  public void clearCache()
  {
    super.clearCache();
    L.d("AdsMOGO SDK", "ycm banner clearCache");
    if (this.adView != null)
    {
      this.adView.removeAllViews();
      this.adView = null;
    }
    this.adsMogoCoreListener = null;
  }
  
  public Ration click()
  {
    return getRation();
  }
  
  public void finish()
  {
    L.d("AdsMOGO SDK", "ycm banner finish");
  }
  
  public void handle()
  {
    L.i("AdsMOGO SDK", "ycm banner api handle");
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
    // AdManager is configured through static calls before any view exists; an exception here ends
    // the request as a failure.
    try
    {
      AdManager.setAnimation(false);
      AdManager.setLocationManager((LocationManager)this.activity.getSystemService(Context.LOCATION_SERVICE));
      AdManager.setDebugMode(false);
      AdManager.setLogMode(true);
    }
    catch (Exception localException)
    {
      L.e("AdsMOGO SDK", "adhcina err :" + localException);
      finishRequest(false, null);
      return;
    }
    try
    {
      if (this.configCenter.getAdType() == 2)
      {
        // The timer starts before the view is built, so the timeout also covers SDK setup.
        startTimer();
        this.adView = new AdView(this.activity, getRation().key, true, false);
        double d = BubbleScreenCalc.getDensity(this.activity);
        RelativeLayout.LayoutParams localLayoutParams;
        // Size 0 uses a fixed 320 by 50 dp box. Sizes 1 and 2 need getIsOtherSizes to be true, and
        // sizes 1, 2 and 3 use wrap-content with screen rotation handling turned on; any other
        // size fails. For example, size 2 with getIsOtherSizes false reports failure with a view
        // that was never added.
        if (this.configCenter.getAdSize() == 0)
        {
          localLayoutParams = new RelativeLayout.LayoutParams(BubbleScreenCalc.convertToScreenPixels(320, d), BubbleScreenCalc.convertToScreenPixels(50, d));
        }
        else if (this.configCenter.getAdSize() == 1)
        {
          if (!this.configInterface.getIsOtherSizes())
          {
            finishRequest(false, this.adView);
            return;
          }
          AdManager.setRelateScreenRotate(this.activity, true);
          localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        else if (this.configCenter.getAdSize() == 2)
        {
          if (!this.configInterface.getIsOtherSizes())
          {
            finishRequest(false, this.adView);
            return;
          }
          AdManager.setRelateScreenRotate(this.activity, true);
          localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        else if (this.configCenter.getAdSize() == 3)
        {
          AdManager.setRelateScreenRotate(this.activity, true);
          localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        else
        {
          finishRequest(false, this.adView);
          return;
        }
        // Whichever size was chosen, the view is centred in its parent before it is handed to the
        // host.
        localLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.configInterface.addMogoView(this.adView, localLayoutParams);
        this.succeeded = true;
        this.adView.setAdRefreshTime(-1);
        // The listener is set before start, so the first result callback reaches this adapter.
        this.adView.setAdBannerListener(this);
        this.adView.start();
      }
      else
      {
        L.e("AdsMOGO SDK", "nonsupport type");
        finishRequest(false, null);
      }
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      // An invalid argument thrown during view or layout setup is reported as a failed request.
      finishRequest(false, this.adView);
      L.e("AdsMOGO SDK", "ycm banner err :" + localIllegalArgumentException);
    }
  }
  
  public void onClickBanner(AdView paramAdView) {}
  
  /**
   * Reports failure with the stored view, then clears the drawing cache of the view passed to the
   * callback.
   */
  public void onFailedToReceiveAd(AdView paramAdView)
  {
    L.d("AdsMOGO SDK", "ycm banner onFailedToReceiveAd");
    finishRequest(false, this.adView);
    paramAdView.destroyDrawingCache();
  }
  
  /**
   * Reports success with the callback's view only when the activity is not finishing.
   */
  public void onReceiveAd(AdView paramAdView)
  {
    L.d_developer("AdsMOGO SDK", "ycm banner BannerAd success");
    if (!this.activity.isFinishing()) {
      finishRequest(true, paramAdView);
    }
  }
  
  /**
   * Reports failure after the parent's timeout handling; if a result was already sent,
   * finishRequest only stops the timer.
   */
  public void requestTimeOut()
  {
    super.requestTimeOut();
    L.e("AdsMOGO SDK", "ycm banner Time out");
    finishRequest(false, this.adView);
  }
}
