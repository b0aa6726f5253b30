/*
 * Runs a splash ad through the library's AdDisplay and reports to the core listener either a
 * success followed by a play end, or an error play end. handle() resolves the weakly held config
 * interface and activity, starts the splash timer, and calls prepareAd with form 1 and type 0.
 * onLoadAdComplete stops the timer, displays the ad and reports success, and onAdDismiss later
 * reports playEnd. Failure, timeout and finish() all clear the listener, so once it is null later
 * callbacks send nothing.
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
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.L;

import java.io.File;
import java.lang.ref.WeakReference;

public class AdwoSplashAdapter extends BubbleAdapter implements FullScreenAdListener {

	private AdDisplay display;

	private BubbleConfigCenter configCenter;
	private BubbleConfigInterface adsMogoConfigInterface;

	private Activity activity;
	boolean isSuccess = false;
	public AdwoSplashAdapter(BubbleConfigInterface adsMogoConfigInterface, Ration ration) {
        super(adsMogoConfigInterface, ration);
    }

    @Override
    public Ration click() {

        return null;
    }

    /**
     * Deletes a file, or a directory tree depth first, because a directory can only be deleted
     * once it is empty. A directory whose listing is null or empty is deleted directly, a missing
     * path does nothing, and delete results are not checked.
     */
    public void DeleteFile(File temp) {

        if (temp.exists()) {
            if (temp.isFile()) {
                temp.delete();
            } else if (temp.isDirectory()) {
                File[] list = temp.listFiles();
                if (null == list || 0 == list.length) {
                    temp.delete();
                    return;
                }
                for (File item : list)
                    DeleteFile(item);
                temp.delete();
            }
        }
    }
    @Override
    public void handle() {
        L.d("AdsMOGO SDK", "adwo splash handle");
        try{
            isSuccess = false;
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
            // The timer starts before the AdDisplay is set up, so a load that never completes
            // still ends in requestTimeOut.
            startSplashTimer();
            AdwoAdView.setAggChannelId((byte) 3);

            display = new AdDisplay(activity,getRation().key,getRation().testmodel, this);
            display.setDesireAdForm((byte) 1);
            display.setDesireAdType((byte) 0);

            display.prepareAd();
        }catch (Exception e) {
            L.e("AdsMOGO SDK", "adwo splash err"+e);
            shoutdownTimer();
            if (adsMogoCoreListener != null) {
                adsMogoCoreListener.requestAdFail(null);

            }
            adsMogoCoreListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        // The base timeout handling runs first; then any display is dismissed and dropped before
        // the error play end is reported.
        super.requestTimeOut();
        L.e("AdsMOGO SDK", "AdWo splash Time out");
        if (display != null) {
            display.dismiss();
            display= null;
        }
        sendErrorPlayEnd();
    }

    /**
     * The listener is cleared even if ErrorPlayEnd throws, so the error is delivered at most once.
     */
    public void sendErrorPlayEnd() {

        try{
            if (adsMogoCoreListener == null) {
                return;
            }
            adsMogoCoreListener.ErrorPlayEnd();
        }catch (Exception e)
        {
            L.e("AdsMOGO SDK", "aduu splash "+e.getMessage());
        }
        adsMogoCoreListener = null;

    }

    /**
     * Delivers playEnd at most once, then clears the listener.
     */
    public void sendPlayEnd() {
        shoutdownTimer();


        if (adsMogoCoreListener == null) {
            return;
        }
        adsMogoCoreListener.playEnd();

        adsMogoCoreListener = null;
    }

    @Override
    public void onAdDismiss() {
        L.d("AdsMOGO SDK", "adwo splash onSplashDismiss");
        sendPlayEnd();
    }

    /**
     * Success keeps the listener so that onAdDismiss can still deliver playEnd. Failure goes to
     * sendErrorPlayEnd, which clears it. Nothing happens if the listener is already null.
     */
    public void sendResult(boolean isSuccess) {

        shoutdownTimer();
        if (adsMogoCoreListener != null) {
            if (isSuccess) {
                adsMogoCoreListener.requestAdSuccess(null, 33);
            } else {
                sendErrorPlayEnd();
            }
        }
    }

    @Override
    public void onFailedToReceiveAd(ErrorCode code) {
        L.e("AdsMOGO SDK", "adwo splash onFailedToReceiveAd: " + code);
        sendResult(false);
    }

    @Override
    public void onLoadAdComplete() {
        L.d_developer("AdsMOGO SDK", "adwo splash onLoadAdComplete");
        shoutdownTimer();

        display.displayAd();
        sendResult(true);
    }



    @Override
    public void onReceiveAd() {
        L.i("AdsMOGO SDK", "adwo splash onReceiveAd");
    }

    @Override
    public void finish() {
        L.d("AdsMOGO SDK", "adwoSplash finish");
        if(display != null) {
            display.dismiss();
            display = null;
        }
        if (adsMogoCoreListener != null) {
            adsMogoCoreListener = null;
        }
    }



}
