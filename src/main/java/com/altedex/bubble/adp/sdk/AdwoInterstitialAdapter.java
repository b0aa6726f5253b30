/*
 * Prepares and later displays a full-screen ad through the library's AdDisplay, reporting request,
 * show and close events to the interstitial core. handle() resolves the weakly held config
 * interface and activity, accepts only ad type 128, starts a timer and calls prepareAd.
 * FullScreenAdListener callbacks then report failure on onFailedToReceiveAd and readiness on
 * onLoadAdComplete, while onReceiveAd only logs. showInterstitialAd relies on handle() having run,
 * because it uses the stored interface and calls displayAd on the prepared ad. The preferred form
 * and type are static, so they apply to every instance prepared after they are set.
 */
package com.altedex.bubble.adp.sdk;

import android.app.Activity;

import com.five.adwoad.AdDisplay;
import com.five.adwoad.AdwoAdView;
import com.five.adwoad.ErrorCode;
import com.five.adwoad.FullScreenAdListener;
import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.itl.BubbleInterstitialCore;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.L;

import java.lang.ref.WeakReference;

public class AdwoInterstitialAdapter extends BubbleAdapter implements FullScreenAdListener {
    private AdDisplay ad;
    private BubbleConfigCenter configCenter;
    private BubbleConfigInterface adsMogoConfigInterface;
    /**
     * When null, handle() requests form 0; the type field below works the same way.
     */
    private static ADWODesireAdForm adwoDisplayerForm;
    private static ADWODesireAdTYPE adwoDisplayerType;

    /**
     * Static, so the setting affects every later handle() call on any instance, not only the
     * current one.
     */
    public static void setAdwoDisplayerForm(ADWODesireAdForm adwoDisplayerForm) {
        AdwoInterstitialAdapter.adwoDisplayerForm = adwoDisplayerForm;
    }

    public static void setAdwoDisplayerType(ADWODesireAdTYPE adwoDisplayerType) {
        AdwoInterstitialAdapter.adwoDisplayerType = adwoDisplayerType;
    }

    public AdwoInterstitialAdapter(BubbleConfigInterface adsMogoConfigInterface, Ration ration) {
        super(adsMogoConfigInterface, ration);
    }

    @Override
    public Ration click() {

        return getRation();
    }
    final int SPLASH_AD_REQUEST = 0x000A;
    public void handle() {
        adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
        if (adsMogoConfigInterface == null) {
            return;
        }
        WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
        Activity activity;
        if (activityReference != null) {
            activity = activityReference.get();
            if (null == activity) {
                return;
            }
        } else {
            return;
        }
        configCenter = adsMogoConfigInterface.getBubbleConfigCenter();
        if (configCenter == null) {
            return;
        }
        try{
            AdwoAdView.setAggChannelId((byte) 3);

            if (configCenter.getAdType() != 128){
                L.e("AdsMOGO SDK", "nonsupport type");
                sendInterstitialRequestResult(false);
                return;
            }

            // If the full-screen timer throws, the ordinary timer is started instead.
            try {
                startFullTimer();
            } catch (Exception e) {
                startTimer();
            }
            ad = new AdDisplay(activity, getRation().key, getRation().testmodel, this);
            // The enum ordinal becomes the byte sent to the library, so reordering the constants
            // changes the request. Example: ADWO_FS_ENTRY sends 1, and a null setting sends 0.
            ad.setDesireAdForm(adwoDisplayerForm == null ? (byte) 0 : (byte) adwoDisplayerForm.ordinal());
            ad.setDesireAdType(adwoDisplayerType == null ? (byte) 0 : (byte) adwoDisplayerType.ordinal());
            ad.prepareAd();
            L.d("FullScreenActivity", "onCreate");
        }catch (Exception e) {
            sendInterstitialRequestResult(false);
        }
    }


    @Override
    public void requestTimeOut() {
        L.e("AdsMOGO SDK", "AdWo Time out");
        sendInterstitialRequestResult(false);
    }

    @Override
    public void finish() {
        adsMogoCoreListener = null;
        L.d("AdsMOGO SDK", "AdWo finish");
    }

    @Override
    public void onAdDismiss() {
        L.i("AdsMOGO SDK", "adwo onAdDismiss");
        sendInterstitialCloseed(false);
    }


    @Override
    public void onFailedToReceiveAd(ErrorCode code) {
        L.d("AdsMOGO SDK", "AdWo failure, code is " + code.getErrorString());
        sendInterstitialRequestResult(false);
    }

    @Override
    public void onLoadAdComplete() {
        L.i("AdsMOGO SDK", "adwo onLoadAdComplete");
        sendInterstitialRequestResult(true);
    }

    @Override
    public void onReceiveAd() {
        L.d_developer("AdsMOGO SDK", "AdWo onReceiveAd");
    }

    @Override
    public void showInterstitialAd() {
        // Returns without any report if the activity is gone or finishing.
        WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
        if (activityReference != null) {
            Activity activity = activityReference.get();
            if ((activity == null)  || activity.isFinishing()) {
                return;
            }
        } else {
            return;
        }
        super.showInterstitialAd();
        BubbleInterstitialCore adsMogoInterstitialCore = adsMogoInterstitialCoreReference.get();
        // The ad is displayed only while the interstitial core is still held and returns a view;
        // otherwise a failed request is reported.
        if (adsMogoInterstitialCore != null && adsMogoInterstitialCore.onInterstitialGetView() != null) {
            ad.displayAd();
            sendInterstitialShowSucceed();
        } else {
            sendInterstitialRequestResult(false);
        }
    }

    /**
     * Declaration order matters, since handle() sends each constant's ordinal as a byte.
     */
    public enum ADWODesireAdForm {
        ADWO_FS_INTERCEPT,
        ADWO_FS_ENTRY,
        ADWO_FS_TRANSPOSITION
    }

    public enum ADWODesireAdTYPE {
        ADWO_FS_TYPE_ALL,
        ADWO_FS_TYPE_APP_FUN,
        ADWO_FS_TYPE_NO_APP_FUN
    }

}
