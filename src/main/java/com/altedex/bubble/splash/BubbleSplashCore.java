/*
 * Tries the config's rations one adapter at a time on the main thread. start takes the next ration
 * that yields an adapter, wires a fresh RationListener to it, posts that listener as a timeout and
 * calls handle. report then decides from the event whether the splash is shown, the next ration is
 * tried, or the splash ends. The shared state is next, current, shown and ended: only reports from
 * the current listener count, and nothing happens after end.
 */
package com.altedex.bubble.splash;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.count.AdsCount;
import com.altedex.bubble.controller.listener.BubbleCoreListener;
import com.altedex.bubble.model.AdPlatformInfo;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleUtilTool;
import com.altedex.bubble.util.L;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the splash rations of the config (ad type 32) in order until one shows, and reports the
 * splash's show and end to the host (BubbleSplash.listener). Each ration's adapter gets its own
 * RationListener, so a late report of an adapter already given up, or of the fetch of the next
 * run's stored ad, changes nothing. An adapter that reports nothing is given up after its
 * ration's timeOut (5000 ms when 0).
 */
public class BubbleSplashCore {

	/**
	 * Events a RationListener passes to report.
	 */
	private static final int SHOWN = 0;
	private static final int FAILED = 1;
	private static final int ERROR_END = 2;
	private static final int END = 3;

	private final BubbleSplash splash;
	private final List<Ration> rations;
	/**
	 * Index of the next ration to try; it only grows, so each ration gets at most one attempt per
	 * core.
	 */
	private int next = 0;
	private RationListener current;
	/**
	 * Once true, later failures no longer move on to another ration.
	 */
	private boolean shown = false;
	private boolean ended = false;

	public BubbleSplashCore(BubbleSplash splash) {
		this.splash = splash;
		this.rations = splash.getBubbleConfigCenter().adsMogoConfigDataList.getCurConfigData().getRationList();
	}

	/** Starts the rations in order; when none can start, the splash ends at once. Main thread. */
	public void start() {
		while (next < rations.size()) {
			// The index moves on before the adapter is created, so a ration with no adapter is
			// skipped for good.
			Ration ration = rations.get(next++);
			BubbleAdapter adapter = createAdapter(ration);
			if (adapter == null) {
				continue;
			}
			// A new listener per ration makes every earlier one stale, because report compares by
			// identity with current.
			current = new RationListener(this, ration);
			adapter.setBubbleSplashCore(this);
			adapter.setBubbleSplashListener(BubbleSplash.listener);
			adapter.setBubbleCoreListener(current);
			adapter.setAdCount(new AdsCount());
			// The listener doubles as the timeout runnable. For example, timeOut 3000 gives up the
			// ration after 3000 ms, and 0 gives it 5000 ms; a show removes it from the handler.
			splash.getHandler().postDelayed(current, ration.timeOut > 0 ? ration.timeOut : 5000);
			L.d("AdsMOGO SDK", "splash ration type " + ration.type);
			adapter.handle();
			// Only one adapter runs at a time; the next attempt comes only when report calls start
			// again.
			return;
		}
		// Reached when the list is used up, including an empty list, so the host still gets
		// onSplashClose.
		end();
	}

	/** The ration's splash adapter (API class first), or null when it has none in this build. */
	private BubbleAdapter createAdapter(Ration ration) {
		AdPlatformInfo info = BubbleUtilTool.getPlatformInfo(ration.type);
		return BubbleAdapter.create(splash, ration, info.splashApiAdapter, info.splashSdkAdapter);
	}

	public void countClick(final Ration ration) {
		count(ration, true);
	}

	private void count(final Ration ration, final boolean click) {
		final String appid = splash.getBubbleConfigCenter().getAppid();
		// The count runs on the scheduler's thread, keeping the work off the main thread; each
		// count gets a fresh AdsCount.
		splash.getScheduler().schedule(new Runnable() {
			@Override
			public void run() {
				if (click) {
					new AdsCount().countClick(appid, ration);
				} else {
					new AdsCount().countImpression(appid, ration);
				}
			}
		}, 0L, TimeUnit.SECONDS);
	}

	/** A report of a ration's adapter, taken on the main thread. */
	void report(final RationListener from, final int event) {
		// Adapters may report from any thread, so such calls are posted to the main looper, and
		// the state fields are only touched there.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			splash.getHandler().post(new Runnable() {
				@Override
				public void run() {
					report(from, event);
				}
			});
			return;
		}
		// Drops reports that come after the end or from listeners of rations already given up,
		// including an old listener's late timeout.
		if (ended || from != current) {
			return;
		}
		if (event == SHOWN && !shown) {
			shown = true;
			// Cancels this ration's timeout, so a splash that has shown is never given up for
			// time.
			splash.getHandler().removeCallbacks(from);
			count(from.ration, false);
			if (BubbleSplash.listener != null) {
				BubbleSplash.listener.onSplashShow();
			}
		} else if (!shown && (event == FAILED || event == ERROR_END)) {
			start();
		} else if (event == END || event == ERROR_END) {
			end();
		}
	}

	private void end() {
		// Set first, so any report still queued on the handler is dropped.
		ended = true;
		if (current != null) {
			splash.getHandler().removeCallbacks(current);
		}
		if (BubbleSplash.listener != null) {
			BubbleSplash.listener.onSplashClose();
		}
	}

	/** What one ration's adapter reports; run as a Runnable it gives the adapter up. */
	static class RationListener implements BubbleCoreListener, Runnable {

		private final BubbleSplashCore core;
		final Ration ration;

		RationListener(BubbleSplashCore core, Ration ration) {
			this.core = core;
			this.ration = ration;
		}

		@Override
		public void requestAdSuccess(ViewGroup adView, int rationType) {
			core.report(this, SHOWN);
		}

		@Override
		public void requestAdSuccess(ViewGroup adView, int rationType, int widthPx, int heightPx) {
			core.report(this, SHOWN);
		}

		@Override
		public void requestAdFail(ViewGroup adView) {
			core.report(this, FAILED);
		}

		@Override
		public void playEnd() {
			core.report(this, END);
		}

		@Override
		public void ErrorPlayEnd() {
			core.report(this, ERROR_END);
		}

		@Override
		public void run() {
			// Runs when the ration's time limit passes without a show, and counts as this ration's
			// failure.
			core.report(this, FAILED);
		}
	}
}
