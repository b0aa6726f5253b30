package com.altedex.bubble.itl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.altedex.bubble.adp.BubbleCustomEventPlatformEnum;
import com.altedex.bubble.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A host activity's use of BubbleInterstitial against the stand-in config server, with its listeners. */
public class InterstitialHost implements BubbleInterstitialListener, BubbleInterstitialStateListener {
	public final List<String> events = new ArrayList<String>();
	public boolean takeOverClose = false;
	public final StubServer stub = startStub();

	private static StubServer startStub() {
		try {
			return StubServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Serves the config ({"extra":{...},"rations":[...]}) and starts an interstitial (group null) or video place. */
	public BubbleInterstitial start(Activity activity, boolean manual, String config, ViewGroup group) throws Exception {
		for (String third : new String[] { "com", "org", "mobi", "net" }) {
			stub.serve("cfg.adsmogo." + third, "/getinfo", 200, "application/json", config);
			stub.serve("imp.adsmogo." + third, "/*", 200, "text/plain", "");
		}
		BubbleInterstitial.clear();
		HostInterstitialEvent.made.clear();
		for (BubbleCustomEventPlatformEnum slot : BubbleCustomEventPlatformEnum.values()) {
			BubbleInterstitial.setCustomEventPlatform(slot, HostInterstitialEvent.class);
		}
		final BubbleInterstitial itl = group == null ? new BubbleInterstitial(activity, "app1", manual)
				: new BubbleInterstitial(activity, "app1", group, manual);
		itl.setBubbleInterstitialListener(this);
		itl.setBubbleInterstitialStateListener(this);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return events.contains("init");
			}
		});
		return itl;
	}

	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	public void idleUntilEvent(final String event) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return events.contains(event);
			}
		});
	}

	/** Waits for the stand-in to get a request of that path. */
	public StubServer.Request request(final String path) throws Exception {
		final StubServer.Request[] found = new StubServer.Request[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (StubServer.Request r : stub.requests()) {
					if (r.path.equals(path)) {
						found[0] = r;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	public static HostInterstitialEvent made(final int index) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return HostInterstitialEvent.made.size() > index;
			}
		});
		return HostInterstitialEvent.made.get(index);
	}

	public void onInitFinish() {
		events.add("init");
	}

	public void onInterstitialReady() {
		events.add("ready");
	}

	public void onInterstitialFailed() {
		events.add("failed");
	}

	public void onInterstitialShown() {
		events.add("shown");
	}

	public void onInterstitialClicked() {
		events.add("clicked");
	}

	public boolean onInterstitialClickCloseButton() {
		events.add("closeButton");
		return takeOverClose;
	}

	public void onInterstitialClosed(boolean automatic) {
		events.add("closed:" + automatic);
	}

	public void onVideoPlayEnd() {
		events.add("videoEnd");
	}

	public void onRequestStart(String adName) {
		events.add("start:" + adName);
	}

	public void onRequestResult(String adName, boolean success) {
		events.add("result:" + adName + ":" + success);
	}

	public void onStaleDated(String adName) {
		events.add("stale:" + adName);
	}
}
