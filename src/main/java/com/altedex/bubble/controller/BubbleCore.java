/*
 * Holds the state of one banner. requestingAdapter is the request in flight; currentAdapter and
 * currentView are the ad on screen; nextRation is a running index into the ration list; attempts
 * counts tries in this cycle. start resets attempts and calls requestNext, which walks the list
 * until an adapter is created and handled. The adapter answers through requestAdSuccess or
 * requestAdFail, both posted to the layout handler. Success swaps the view and calls endCycle;
 * failure moves to the next ration. A result that arrives after requestingAdapter was cleared is
 * ignored.
 */
package com.altedex.bubble.controller;

import android.view.View;
import android.view.ViewGroup;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.controller.count.AdsCount;
import com.altedex.bubble.controller.listener.BubbleCoreListener;
import com.altedex.bubble.controller.listener.BubbleListener;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.AdPlatformInfo;
import com.altedex.bubble.model.obj.Extra;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleUtilTool;
import com.altedex.bubble.util.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Banner core: takes the config's rations in list order, creates each one's adapter, shows the
 * first ad that loads, counts it, and rotates to the next ration after Extra.cycleTime (once per
 * refreshAd in manual mode). A ration that fails, times out or has no adapter class gives way to
 * the next. Adapter results are handled on the layout's main handler.
 */
public class BubbleCore implements BubbleCoreListener {

	/** Host classes of the custom event slots (ration types 81-83), by slot ordinal. */
	public static final Class[] customEventPlatforms = new Class[3];

	/**
	 * Starts true, so StartCoreTask starts a new core. Set again by pause, and by endCycle in
	 * manual mode.
	 */
	public boolean isStop = true;
	public View bannerView;
	/**
	 * Weak, so the core does not keep the layout alive; every path returns early once the layout
	 * is gone.
	 */
	private final WeakReference<BubbleLayout> layoutReference;
	private BubbleListener bubbleListener;
	private BubbleAdapter requestingAdapter;
	private BubbleAdapter currentAdapter;
	private ViewGroup currentView;
	private int adType;
	/**
	 * Never reset, so each cycle carries on after the last ration tried. It is taken modulo the
	 * list size.
	 */
	private int nextRation;
	/**
	 * Capped at the list size, so each ration is tried at most once per cycle.
	 */
	private int attempts;
	/**
	 * A single instance, so clearTasks can remove it from the handler.
	 */
	private final Runnable rotateTask = new Runnable() {
		public void run() {
			start();
		}
	};

	public BubbleCore(BubbleLayout layout, BubbleListener listener) {
		layoutReference = new WeakReference<BubbleLayout>(layout);
		bannerView = layout;
		bubbleListener = listener;
	}

	/** Starts a cycle: the next ration is requested. Main thread. */
	public void start() {
		isStop = false;
		attempts = 0;
		requestNext();
	}

	private void requestNext() {
		BubbleLayout layout = layoutReference.get();
		// The isStop check lets pause cut off a chain of failures.
		if (layout == null || isStop) {
			return;
		}
		ArrayList<Ration> rations = layout.configCenter.adsMogoConfigDataList.getCurConfigData().getRationList();
		// With 3 rations and nextRation 4, the loop tries index 1, then 2, then 0, and stops at
		// the first that yields an adapter. An empty list skips the loop and fails at once.
		while (attempts < rations.size()) {
			Ration ration = rations.get(nextRation % rations.size());
			nextRation++;
			attempts++;
			BubbleAdapter adapter = createAdapter(layout, ration);
			if (adapter != null) {
				adapter.setBubbleCore(this);
				adapter.setBubbleCoreListener(this);
				adapter.setAdCount(new AdsCount());
				requestingAdapter = adapter;
				L.d("AdsMOGO SDK", "request ration type:" + ration.type);
				// Returns once the request is handed off; the answer comes back through
				// requestAdSuccess or requestAdFail.
				adapter.handle();
				return;
			}
		}
		L.e("AdsMOGO SDK", "no ration gave an ad");
		if (bubbleListener != null) {
			bubbleListener.onFailedReceiveAd();
		}
		// Even when every ration fails, endCycle still runs, so outside manual mode the banner
		// tries again after cycleTime.
		endCycle(layout);
	}

	/**
	 * The SDK class where it loads, else the API class; types 81-83 take the host's class of their
	 * slot. Null when there is none.
	 */
	private static BubbleAdapter createAdapter(BubbleConfigInterface iface, Ration ration) {
		AdPlatformInfo info = BubbleUtilTool.getPlatformInfo(ration.type);
		// The offset from the first custom event type: with slots for 81-83, type 82 gives slot 1.
		int slot = ration.type - BubbleAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1;
		// An empty slot passes a null class name to create.
		if (info.bannerType == 3 && slot >= 0 && slot < customEventPlatforms.length) {
			Class custom = customEventPlatforms[slot];
			return BubbleAdapter.create(iface, ration, custom == null ? null : custom.getName());
		}
		return BubbleAdapter.create(iface, ration, info.bannerSdkAdapter, info.bannerApiAdapter);
	}

	private void endCycle(BubbleLayout layout) {
		Extra extra = layout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
		// Manual refresh with a cycle of 30000 ms or more stops after one ad. Otherwise start is
		// posted again after cycleTime ms.
		if (layout.configCenter.isManualRefresh() && extra.cycleTime >= 30000) {
			isStop = true;
		} else {
			layout.handler.postDelayed(rotateTask, extra.cycleTime);
		}
	}

	public void requestAdSuccess(ViewGroup view, int type) {
		requestAdSuccess(view, type, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void requestAdSuccess(final ViewGroup view, final int type, final int width, final int height) {
		// Posted to the layout handler, so adapters may answer from any thread.
		post(new Runnable() {
			public void run() {
				BubbleLayout layout = layoutReference.get();
				BubbleAdapter adapter = requestingAdapter;
				// A null requestingAdapter means the request was paused or already answered, so
				// the late view is dropped.
				if (layout == null || adapter == null) {
					return;
				}
				requestingAdapter = null;
				BubbleAdapter previous = currentAdapter;
				currentAdapter = adapter;
				// The previous view is passed along so the layout can replace it; it is null for
				// the first ad.
				layout.pushSubView(currentView, view, type, width, height);
				currentView = view;
				adType = type;
				// The old adapter is finished only after the new view is in place, so the banner
				// is never empty between ads. The same adapter succeeding again is kept.
				if (previous != null && previous != adapter) {
					previous.finish();
					previous.clearCache();
				}
				if (bubbleListener != null) {
					bubbleListener.onReceiveAd(view, adapter.getRation().name);
				}
				// Only success schedules rotation from here; failure goes on through requestNext
				// instead.
				endCycle(layout);
			}
		});
	}

	public void requestAdFail(ViewGroup view) {
		post(new Runnable() {
			public void run() {
				BubbleAdapter adapter = requestingAdapter;
				if (adapter == null) {
					return;
				}
				requestingAdapter = null;
				L.e("AdsMOGO SDK", "ration type " + adapter.getRation().type + " failed");
				adapter.finish();
				adapter.clearCache();
				// Tries the next ration in the same cycle; the attempts cap keeps this from
				// looping forever.
				requestNext();
			}
		});
	}

	/**
	 * Nothing to do for banners; rotation is driven by rotateTask.
	 */
	public void playEnd() {
	}

	public void ErrorPlayEnd() {
		// A show error is handled like a failed request and moves on to the next ration.
		requestAdFail(null);
	}

	private void post(Runnable runnable) {
		BubbleLayout layout = layoutReference.get();
		if (layout != null) {
			layout.handler.post(runnable);
		}
	}

	/** Impression of the ad on screen; called off the main thread (AdViewThread). */
	public void countImpression(BubbleAdapter adapter) {
		BubbleLayout layout = layoutReference.get();
		// Not counted here when the config's getIsJsCount is true, or when the adapter has no
		// counter.
		if (layout != null && adapter != null && adapter.getRIBAdcount() != null && !layout.configCenter.getIsJsCount()) {
			adapter.getRIBAdcount().countImpression(layout.configCenter.getAppid(), adapter.getRation());
		}
	}

	/** Counts a click on the given ration's ad on the layout's scheduler and tells the host. */
	public void countClick(final Ration ration) {
		final BubbleLayout layout = layoutReference.get();
		if (layout == null || ration == null) {
			return;
		}
		BubbleAdapter adapter = currentAdapter;
		// The current adapter's counter is reused only when the ration is that adapter's own,
		// compared by reference. Otherwise a new AdsCount does the count.
		final AdsCount count = adapter != null && adapter.getRation() == ration && adapter.getRIBAdcount() != null
				? adapter.getRIBAdcount() : new AdsCount();
		// The count runs on the scheduler with no delay, off the caller's thread. The host
		// callback is posted to the main thread.
		layout.scheduler.schedule(new Runnable() {
			public void run() {
				count.countClick(layout.configCenter.getAppid(), ration);
			}
		}, 0L, TimeUnit.SECONDS);
		post(new Runnable() {
			public void run() {
				if (bubbleListener != null) {
					bubbleListener.onClickAd(ration.name);
				}
			}
		});
	}

	/** A touch on the banner: counts the click for adapters whose click() hands their ration back. */
	public void onTouchDown() {
		BubbleAdapter adapter = currentAdapter;
		if (adapter != null) {
			// click() may return null; countClick then does nothing.
			countClick(adapter.click());
		}
	}

	public BubbleAdapter getCurrentAdapter() {
		return currentAdapter;
	}

	public int getAdType() {
		return adType;
	}

	public BubbleListener getBubbleListener() {
		return bubbleListener;
	}

	public void setBubbleListener(BubbleListener listener) {
		bubbleListener = listener;
	}

	/** Stops the rotation and the request under way, whose late result is not taken; the ad on screen stays. */
	public void pause() {
		// Clearing requestingAdapter makes any result already posted return early. Detaching the
		// listener and stopping the adapter's timer keeps it from reporting later.
		isStop = true;
		clearTasks();
		BubbleAdapter adapter = requestingAdapter;
		requestingAdapter = null;
		if (adapter != null) {
			adapter.setBubbleCoreListener(null);
			adapter.shoutdownTimer();
			adapter.finish();
			adapter.clearCache();
		}
	}

	public void clearTasks() {
		BubbleLayout layout = layoutReference.get();
		if (layout != null) {
			layout.handler.removeCallbacks(rotateTask);
		}
	}

	/**
	 * Does pause's work, then also finishes the ad on screen and drops every view reference.
	 */
	public void release() {
		pause();
		if (currentAdapter != null) {
			currentAdapter.finish();
			currentAdapter.clearCache();
		}
		currentAdapter = null;
		currentView = null;
		bannerView = null;
	}
}
