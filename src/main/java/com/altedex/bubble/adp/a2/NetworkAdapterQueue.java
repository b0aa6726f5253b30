/*
 * requestRation creates and starts one adapter at a time and keeps it in current. Its callbacks
 * come back here because this object is its core listener. Failures post showSdkAd to the layout's
 * handler, so the S2S adapter moves on. Success passes the view and its size to reportResultAt.
 * One AdsCount is shared by every adapter this queue starts.
 */
package com.altedex.bubble.adp.a2;

import android.view.ViewGroup;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.count.AdsCount;
import com.altedex.bubble.controller.listener.BubbleCoreListener;
import com.altedex.bubble.model.AdPlatformInfo;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleUtilTool;

/**
 * Runs the networks of an S2S answer (&lt;networks&gt;) one at a time, each through its banner
 * adapter, made as the core makes it (the host's class of a custom event slot, else the SDK class,
 * else the API class), with this as its core listener and one count that lists the networks tried.
 * A network that shows its ad is reported by the S2S adapter; one that fails, or has no adapter in
 * this build, gives way to the next (showSdkAd).
 */
class NetworkAdapterQueue implements BubbleCoreListener {
	private final BubbleS2sAdapter s2s;
	private final BubbleLayout layout;
	/**
	 * Every network tried adds a "nid|type" entry to this shared count, as both key and value, so
	 * a repeated network adds nothing new; for example, nid a1 with type 27 gives "a1|27".
	 */
	private final AdsCount adsCount = new AdsCount();
	private BubbleAdapter current;

	NetworkAdapterQueue(BubbleS2sAdapter s2s, BubbleLayout layout) {
		this.s2s = s2s;
		this.layout = layout;
	}

	void requestRation(Ration ration) {
		adsCount.getNidAndType().put(ration.nid + "|" + ration.type, ration.nid + "|" + ration.type);
		AdPlatformInfo info = BubbleUtilTool.getPlatformInfo(ration.type);
		// slot is the type's offset from the first custom-event type: that type gives slot 0, and
		// a type below it gives a negative slot.
		int slot = ration.type - BubbleAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1;
		// A host class is used only when bannerType is 3 and the slot lies inside
		// customEventPlatforms; the bounds check keeps other types from indexing the array.
		Class custom = info.bannerType == 3 && slot >= 0 && slot < BubbleCore.customEventPlatforms.length
				? BubbleCore.customEventPlatforms[slot] : null;
		// create gets the host class name or null, plus the SDK and API adapter names; null means
		// none of them gave an adapter.
		current = BubbleAdapter.create(layout, ration, custom == null ? null : custom.getName(), info.bannerSdkAdapter,
				info.bannerApiAdapter);
		if (current == null) {
			// With no adapter, the queue moves on without setting up a listener or count.
			next();
			return;
		}
		// Core, listener and count are all set before handle(), so the adapter has them when it
		// starts reporting.
		current.setBubbleCore(s2s.adsMogoCoreReference.get());
		current.setBubbleCoreListener(this);
		current.setAdCount(adsCount);
		current.handle();
	}

	private void next() {
		// The call is posted rather than made directly, so showSdkAd runs on the layout's handler
		// after the current callback has returned.
		layout.handler.post(new Runnable() {
			public void run() {
				s2s.showSdkAd();
			}
		});
	}

	BubbleAdapter getCurrentAdapter() {
		return current;
	}

	AdsCount getAdsCount() {
		return adsCount;
	}

	public void requestAdSuccess(ViewGroup adView, int rationType) {
		// Without a size, both width and height default to WRAP_CONTENT.
		requestAdSuccess(adView, rationType, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	// The network's own ad: the core counts its clicks (click() hands the ration back).
	public void requestAdSuccess(ViewGroup adView, int rationType, int widthPx, int heightPx) {
		s2s.clickBlocked = false;
		s2s.reportResultAt(true, adView, widthPx, heightPx);
	}

	public void requestAdFail(ViewGroup adView) {
		next();
	}

	/**
	 * A normal play end does nothing; only ErrorPlayEnd moves to the next network.
	 */
	public void playEnd() {
	}

	public void ErrorPlayEnd() {
		next();
	}
}
