/*
 * Serves a banner through the library's AdwoAdView and reports the outcome once to the core
 * listener. handle() resolves the weakly held config interface and activity, rejects any ad type
 * other than 2, starts the timer, builds the view from the ration's key and test flag, and adds it
 * centered to the host layout. The view's AdListener callbacks then drive sendResult. Success,
 * failure, the timeout and an exception in handle() all end in sendResult, which clears the
 * listener so that only the first outcome is delivered.
 */
package com.altedex.bubble.adp.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.five.adwoad.AdListener;
import com.five.adwoad.AdwoAdView;
import com.five.adwoad.ErrorCode;
import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.L;

import java.lang.ref.WeakReference;

public class AdwoAdapter extends BubbleAdapter implements AdListener{

    private AdwoAdView adView;
	private BubbleConfigCenter configCenter;
	private BubbleConfigInterface adsMogoConfigInterface;
	private Activity activity;

	public AdwoAdapter(BubbleConfigInterface adsMogoConfigInterface, Ration ration) {
        super(adsMogoConfigInterface, ration);
    }

    @Override
    public Ration click() {

        // Clicks are attributed to this adapter's ration.
        return getRation();
    }

    /**
     * Destroys only the first WebView child found in the ad view, then empties and drops the view.
     * Any exception is logged so that super.clearCache() still runs.
     */
    @Override
    public void clearCache() {
        try{
            L.d("AdsMOGO SDK", "adwo clear clearCache");
            if(adView != null){
                for (int i = 0; i < adView.getChildCount(); i++) {
                    View view = adView.getChildAt(i);
                    if (view instanceof WebView) {
                        ((WebView) view).removeAllViews();
                        ((WebView) view).destroy();

                        L.d("AdsMOGO SDK", "adwo clear webview");
                        break;
                    }
                }		    		
                adView.removeAllViews();
                adView = null;
            }
        }catch (Exception e) {
            L.e("AdsMOGO SDK", "adwo clear webview e:" + e.getMessage());
        }

        super.clearCache();
    }

    public void handle() {

        adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
        if (adsMogoConfigInterface == null) {

            return;
        }
        WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
        if (activityReference != null) {
            activity = activityReference.get();
            if (null != activity) {
                configCenter = adsMogoConfigInterface.getBubbleConfigCenter();
            } else {
                return;
            }
        } else {
            return;
        }

        if(configCenter == null){
            return;
        }

        try{
            // Applied before the type check, so it is set even when the request is rejected.
            AdwoAdView.setAggChannelId((byte) 3);

            if (configCenter.getAdType() != 2){
                L.e("AdsMOGO SDK", "nonsupport type");
                sendResult(false,null);
                return;
            }

            startTimer();

            AdwoAdView.setBannerMatchScreenWidth(true);
            adView = new AdwoAdView(activity,getRation().key,getRation().testmodel,0);
            // The view is added only when other sizes are allowed or the configured size is 0.
            // Otherwise the request fails with no view, the listener is never attached, and
            // sendResult stops the timer already started.
            if (adsMogoConfigInterface.getIsOtherSizes() || configCenter.getAdSize() == 0) {
                adView.setListener(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                adsMogoConfigInterface.addMogoView(adView, params);
            }else{
                L.e("AdsMOGO SDK", "adwo nonsupport adsize");
                sendResult(false,null);
            }


        } catch (Exception e) {
            sendResult(false, adView);
        }

    }

    @Override
    public void requestTimeOut() {
        L.e("AdsMOGO SDK", "AdWo Time out");
        sendResult(false, adView);
    }

    /**
     * Stops the timer first, then notifies nothing if the activity is gone or finishing, which
     * leaves the listener in place. Otherwise success reports the view with the value 33, failure
     * reports the view, and the listener is then cleared so later calls send nothing.
     */
    private void sendResult(boolean isSuccess,ViewGroup adViewg){
        shoutdownTimer();
        if ((activity == null)  || activity.isFinishing()) {
            return;
        }
        if (adsMogoCoreListener == null){
            return;
        }
        if (!isSuccess) adsMogoCoreListener.requestAdFail(adViewg);
        else {
            adsMogoCoreListener.requestAdSuccess(adViewg, 33);
        }
        adsMogoCoreListener = null;
    }

    @Override
    public void finish() {
        adsMogoCoreListener = null;
        L.d("AdsMOGO SDK", "AdWo finish");
    }

    @Override
    public void onDismissScreen() {
    }

    @Override
    public void onFailedToReceiveAd(AdwoAdView view, ErrorCode code) {
        if ((activity == null)  || activity.isFinishing()) {
            return;
        }
        sendResult(false, adView);
    }

    @Override
    public void onPresentScreen() {
    }


    @Override
    public void onReceiveAd(AdwoAdView view) {
        // The callback's view argument is not used; the adView field is reported instead.
        sendResult(true, adView);
    }

}
