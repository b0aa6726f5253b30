/*
 * Runs the request rounds of one interstitial or video place. startRotate resets a round, and
 * requestNext walks the config's rations from index 0, creating an adapter per ration and letting
 * it load. A failure ends that adapter and moves on; a success ends the round and keeps the
 * adapter as the ready ad. show hands the ready ad to shownAdapter, or with isWait sets waiting so
 * the next success shows at once. When the shown ad closes, its adapter is ended and, in auto
 * mode, a new round starts.
 */
package com.altedex.bubble.itl;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.controller.listener.BubbleCoreListener;
import com.altedex.bubble.model.AdPlatformInfo;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleUtilTool;
import com.altedex.bubble.util.L;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Loads interstitial (config ad type 128) or video (8) ads from the config's rations in list
 * order, keeps one ready, shows it on demand and starts the next load after a close. Adapter
 * reports arrive on any thread and are handled on the interstitial's handler.
 */
public class BubbleInterstitialCore implements BubbleInterstitialCloseedListener, BubbleCoreListener {

	// the host's adapter classes of the custom event slots (ration types 81 to 83)
	static final Class[] customEventPlatforms = new Class[3];

	private final BubbleInterstitial interstitial;
	private final Handler handler;
	private BubbleInterstitialStateListener stateListener;
	// true when no request round runs
	boolean requestFinished = true;
	/**
	 * Set when show was asked to wait; the next successful request shows its ad at once and clears
	 * the flag.
	 */
	private boolean waiting = false;
	// the adapter requesting or holding the ready ad
	private BubbleAdapter adapter;
	// the adapter whose ad is on screen
	private BubbleAdapter shownAdapter;
	/**
	 * The ration list of the current round, taken from the config when the round starts; a config
	 * refresh mid-round does not change it.
	 */
	private ArrayList<Ration> rations;
	/**
	 * Index of the next ration to try; it also moves past rations that have no adapter class.
	 */
	private int rationIndex;
	/**
	 * A new count for each round, shared by every adapter of that round.
	 */
	private BubbleInterstitialCount count;

	public BubbleInterstitialCore(BubbleInterstitial interstitial) {
		this.interstitial = interstitial;
		this.handler = interstitial.handler;
	}

	public void setStateListener(BubbleInterstitialStateListener stateListener) {
		this.stateListener = stateListener;
	}

	private BubbleConfigCenter configCenter() {
		return interstitial.configCenter;
	}

	private boolean isAutoMode() {
		try {
			// Auto mode holds unless manual refresh is set and insc is 30000 or more; for example,
			// manual refresh with insc 20000 is still auto, and a missing config counts as auto.
			return !configCenter().isManualRefresh()
					|| configCenter().adsMogoConfigDataList.getCurConfigData().getExtra().insc < 30000;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Starts a request round from the first ration; an unshown ready ad is dropped.
	 */
	public void startRotate() {
		requestFinished = false;
		// A ready but unshown ad is finished and its cache cleared before the new round starts.
		endAdapter(adapter);
		adapter = null;
		count = new BubbleInterstitialCount();
		rationIndex = 0;
		try {
			rations = configCenter().adsMogoConfigDataList.getCurConfigData().getRationList();
		} catch (Exception e) {
			rations = new ArrayList<Ration>();
		}
		// The first request is posted, so it runs on the handler's thread after startRotate
		// returns.
		handler.post(new Runnable() {
			public void run() {
				requestNext();
			}
		});
	}

	public void startInterstitial(boolean isManual) {
		// Does nothing while a round runs or while a loaded ad is ready. After a failed round
		// (adapter null, requestFinished true) it starts a new round.
		if (requestFinished && (adapter == null || !adapter.isRequestSucceed())) {
			startRotate();
		}
	}

	private void requestNext() {
		while (rations != null && rationIndex < rations.size()) {
			Ration ration = rations.get(rationIndex++);
			BubbleAdapter next = createAdapter(ration);
			// A ration whose adapter class is absent is skipped without any report.
			if (next == null) {
				continue;
			}
			adapter = next;
			next.setBubbleInterstitialCore(this);
			next.setBubbleCoreListener(this);
			next.setBubbleInterstitialCloseedListener(this);
			next.setBubbleCorePlayEndListener(this);
			// Clears the tracking lists left by the previous adapter, so its URLs are not counted
			// for this ration.
			count.setImpList(null);
			count.setClickList(null);
			next.setRIBInterstitialCount(count);
			if (stateListener != null) {
				stateListener.onRequestStart(ration.name);
			}
			// A pending show is passed on to each new adapter of the round.
			if (waiting) {
				next.sendAdapterIswait(true);
			}
			// handle starts the load, and its result comes back through requestAdSuccess or
			// requestAdFail.
			next.handle();
			return;
		}
		L.e("AdsMOGO SDK", "interstitial: all rations failed");
		// Every ration was tried, or none was configured: the round ends and the host is told
		// once.
		requestFinished = true;
		BubbleInterstitialListener listener = interstitial.getInterstitialListener();
		if (listener != null) {
			listener.onInterstitialFailed();
		}
	}

	/**
	 * The adapter class of a ration for this ad type: SDK class first, then API class; 81-83 are
	 * the host's custom event classes. Null when the class is absent.
	 */
	private BubbleAdapter createAdapter(Ration ration) {
		AdPlatformInfo info = BubbleUtilTool.getPlatformInfo(ration.type);
		// Ad type 8 selects the video adapter names; every other type uses the interstitial names.
		boolean video = configCenter().getAdType() == 8;
		String[] names;
		if (ration.type >= BubbleAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1
				&& ration.type <= BubbleAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3) {
			// Slots follow type order from the first custom event type, so the second custom type
			// uses customEventPlatforms[1]; an empty slot gives the name "".
			Class custom = customEventPlatforms[ration.type - BubbleAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1];
			names = new String[] { custom == null ? "" : custom.getName() };
		} else if (video) {
			names = new String[] { info.videoSdkAdapter, info.videoApiAdapter };
		} else {
			names = new String[] { info.interstitialSdkAdapter, info.interstitialApiAdapter };
		}
		BubbleAdapter created = BubbleAdapter.create(interstitial, ration, names);
		if (created != null) {
			// The platform's flag for this ad type is turned into the adapter's load support,
			// which holds only when the flag is 1.
			created.setSupportLoad((video ? info.videoFlag : info.interstitialFlag) == 1);
		}
		return created;
	}

	private void endAdapter(BubbleAdapter ended) {
		if (ended != null) {
			// finish runs before clearCache, the same way for ready, failed and shown adapters.
			ended.finish();
			ended.clearCache();
		}
	}

	// BubbleCoreListener

	public void requestAdSuccess(ViewGroup adView, int rationType) {
		handler.post(new Runnable() {
			public void run() {
				// A report arriving after the adapter was dropped, by a new round, a show or a
				// failure, is ignored.
				if (adapter == null) {
					return;
				}
				// A success ends the round; rationIndex is kept, but the next round starts again
				// from 0.
				requestFinished = true;
				if (stateListener != null) {
					stateListener.onRequestResult(adapter.getRation().name, true);
				}
				BubbleInterstitialListener listener = interstitial.getInterstitialListener();
				if (listener != null) {
					listener.onInterstitialReady();
				}
				// A show that was waiting gets this ad now.
				if (waiting) {
					showReady();
				}
			}
		});
	}

	public void requestAdSuccess(ViewGroup adView, int rationType, int widthPx, int heightPx) {
		// The pixel size is not used by this core.
		requestAdSuccess(adView, rationType);
	}

	public void requestAdFail(ViewGroup adView) {
		handler.post(new Runnable() {
			public void run() {
				if (adapter == null) {
					return;
				}
				if (stateListener != null) {
					stateListener.onRequestResult(adapter.getRation().name, false);
				}
				// The failed adapter is finished and the round moves on to the next ration, still
				// on the handler.
				endAdapter(adapter);
				adapter = null;
				requestNext();
			}
		});
	}

	public void playEnd() {
		handler.post(new Runnable() {
			public void run() {
				BubbleInterstitialListener listener = interstitial.getInterstitialListener();
				if (listener != null) {
					listener.onVideoPlayEnd();
				}
			}
		});
	}

	public void ErrorPlayEnd() {
		// A playback error is handled like a failed request: the current adapter is dropped and
		// the next ration tried.
		requestAdFail(null);
	}

	// showing

	public void show(boolean isWait) {
		// A loaded ad past its expiry is not shown; with isWait a new round fetches a fresh one.
		if (adapter != null && adapter.isRequestSucceed() && !adapter.isStaleDated()) {
			showReady();
		} else if (isWait) {
			waiting = true;
			if (adapter != null) {
				adapter.sendAdapterIswait(true);
			}
			// A round starts only when none is running; otherwise the running round's success
			// shows the ad.
			if (requestFinished) {
				startRotate();
			}
		} else {
			L.e("AdsMOGO SDK", "interstitial is not ready");
		}
	}

	private void showReady() {
		waiting = false;
		shownAdapter = adapter;
		// Moving the adapter to shownAdapter leaves no ready ad, so a new round can start while
		// this ad is on screen.
		adapter = null;
		// Type 8 plays a video; every other type shows the interstitial.
		if (configCenter().getAdType() == 8) {
			shownAdapter.startVideo();
		} else {
			shownAdapter.showInterstitialAd();
		}
	}

	public boolean isWaiting() {
		return waiting;
	}

	public void cancel() {
		waiting = false;
		if (adapter != null) {
			// The core keeps the adapter, so a load that finishes later still counts as the ready
			// ad.
			adapter.sendAdapterCancel();
		}
	}

	// Nothing here depends on whether an ad is on screen beyond shownAdapter.
	public void setInterstitialShown(boolean interstitialShown) {
	}

	public void close() {
		if (shownAdapter != null) {
			shownAdapter.closeInterstitialAD();
		}
	}

	public void pauseVideo() {
		// Prefers the ad on screen and falls back to the one loading or ready.
		BubbleAdapter current = shownAdapter != null ? shownAdapter : adapter;
		if (current != null) {
			current.PauseVideo();
		}
	}

	public void resumeVideo() {
		BubbleAdapter current = shownAdapter != null ? shownAdapter : adapter;
		if (current != null) {
			current.ResumeVideo();
		}
	}

	public void onActivityChanged() {
		if (adapter != null) {
			adapter.changeCurrentActivity();
		}
		if (shownAdapter != null) {
			shownAdapter.changeCurrentActivity();
		}
	}

	/**
	 * Non-null while the host activity can show an ad.
	 */
	public Object onInterstitialGetView() {
		// A cleared reference or a finishing activity gives null.
		Activity activity = (Activity) interstitial.getActivityReference().get();
		return activity == null || activity.isFinishing() ? null : activity.getWindow().getDecorView();
	}

	// counting and events of the shown ad

	public void onAdShown(Ration ration) {
		sendCount(ration, false);
		BubbleInterstitialListener listener = interstitial.getInterstitialListener();
		if (listener != null) {
			listener.onInterstitialShown();
		}
	}

	public void countClick(Ration ration) {
		sendCount(ration, true);
		BubbleInterstitialListener listener = interstitial.getInterstitialListener();
		if (listener != null) {
			listener.onInterstitialClicked();
		}
	}

	// The page's script counts when the config center says so.
	private void sendCount(final Ration ration, final boolean click) {
		// Captures this round's count, so a round starting before the task runs does not change
		// where the count goes.
		final BubbleInterstitialCount adCount = count;
		// No count is sent before the first round, or when the script does the counting.
		if (adCount == null || configCenter().getIsJsCount()) {
			return;
		}
		final String appid = configCenter().getAppid();
		// The network calls run on the scheduler's thread, not on the handler; with delay 0 they
		// run as soon as the scheduler is free.
		interstitial.scheduler.schedule(new Runnable() {
			public void run() {
				if (click) {
					adCount.countClick(appid, ration);
				} else {
					adCount.countImpression(appid, ration);
				}
			}
		}, 0L, TimeUnit.SECONDS);
	}

	/**
	 * The close control was pressed: true when the host takes the close over.
	 */
	public boolean handleCloseButtonClick() {
		BubbleInterstitialListener listener = interstitial.getInterstitialListener();
		// False when no listener is set.
		return listener != null && listener.onInterstitialClickCloseButton();
	}

	/**
	 * A ready ad outlived its ration's expiry: it is dropped and a fresh one loaded.
	 */
	public void onAdStaleDated(final String name) {
		handler.post(new Runnable() {
			public void run() {
				// Ignored while a round runs, or when the ready ad was replaced or is no longer
				// stale.
				if (adapter == null || !adapter.isStaleDated() || !requestFinished) {
					return;
				}
				if (stateListener != null) {
					stateListener.onStaleDated(name);
				}
				startRotate();
			}
		});
	}

	// BubbleInterstitialCloseedListener

	public void onInterstitialCloseed() {
		closed(false);
	}

	public void onInterstitialAutomaticClosingCloseed() {
		closed(true);
	}

	public void onInterstitialEnd() {
		closed(false);
	}

	private void closed(final boolean automatic) {
		handler.post(new Runnable() {
			public void run() {
				if (shownAdapter == null) {
					// the ready ad ended before it was shown
					endAdapter(adapter);
					adapter = null;
				} else {
					// The shown adapter is finished before the host hears of the close.
					endAdapter(shownAdapter);
					shownAdapter = null;
					BubbleInterstitialListener listener = interstitial.getInterstitialListener();
					if (listener != null) {
						listener.onInterstitialClosed(automatic);
					}
				}
				// A new round starts only in auto mode, with no round running and no ready ad; a
				// ready ad loaded during the show starts nothing.
				if (isAutoMode() && requestFinished && adapter == null) {
					startRotate();
				}
			}
		});
	}
}
