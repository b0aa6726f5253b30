/*
 * A scriptable interstitial custom event for tests. Each instance adds itself to the static made
 * list when constructed and records every library call into calls. Its ready, fail, shown, clicked
 * and expire methods let a test send the matching notification back to the library at a chosen
 * moment.
 */
package com.altedex.bubble.itl;

import com.altedex.bubble.adp.BubbleInterstitialCustomEventPlatformAdapter;
import com.altedex.bubble.model.obj.Ration;

import java.util.ArrayList;
import java.util.List;

/** A host app's custom event interstitial, as a host hands it in for ration types 81 to 83. */
public class HostInterstitialEvent extends BubbleInterstitialCustomEventPlatformAdapter {
	/**
	 * The list is static, so it collects instances across tests in one JVM until something empties
	 * it. Tests index it in build order.
	 */
	public static final List<HostInterstitialEvent> made = new ArrayList<HostInterstitialEvent>();
	/**
	 * Holds call names in the order they arrive. Tests compare it exactly, for example [request,
	 * video, pause, resume, activity].
	 */
	public final List<String> calls = new ArrayList<String>();

	public HostInterstitialEvent(BubbleConfigInterface config, Ration ration) {
		super(config, ration);
		made.add(this);
	}

	public void startRequestInterstitialAd() {
		calls.add("request");
	}

	public void startShowInterstitialAd() {
		calls.add("show");
	}

	public void onFinishClearCache() {
		calls.add("cleared");
	}

	// the host closes its own ad when the library asks
	public void closeInterstitialAD() {
		notifyAdsmogoAdCloseed();
	}

	public void sendAdapterCancel() {
		calls.add("cancel");
	}

	public void startVideo() {
		// super.startVideo runs before the call is recorded, so the base class's start behaviour
		// is kept.
		super.startVideo();
		calls.add("video");
	}

	public void PauseVideo() {
		calls.add("pause");
	}

	public void ResumeVideo() {
		calls.add("resume");
	}

	public void changeCurrentActivity() {
		calls.add("activity");
	}

	public void ready() {
		notifyAdsmogoAdRequestAdSuccess();
	}

	public void fail() {
		notifyAdsmogoAdRequestAdFail();
	}

	public void shown() {
		notifyAdsmogoAdShowSuccess();
	}

	public void clicked() {
		notifyAdsmogoAdClicked();
	}

	public void expire() {
		onStaleDatedTimeOut();
	}
}
