/*
 * Drives the library from a Robolectric activity in tests. A StubServer answers the config and
 * count hosts. The helpers then create a banner, interstitial or video place, wait on the main
 * looper for the events its listeners record, and find adapters, pages, requests and host events.
 * Listener callbacks only append short strings to events, of the form "name" or "name:detail", and
 * the wait helpers poll that list. Each start or banner call clears the library's static caches
 * first so that state does not carry over from earlier places.
 */
package com.altedex.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.adp.BubbleCustomEventPlatformEnum;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.controller.listener.BubbleListener;
import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.itl.BubbleInterstitialListener;
import com.altedex.bubble.itl.BubbleInterstitialStateListener;
import com.altedex.bubble.itl.HostInterstitialEvent;
import com.altedex.bubble.stub.StubServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * A host activity's use of the library against the stand-in: it serves the config on the cfg hosts (and answers the
 * count hosts), starts a banner or an interstitial (or video) place and records its listeners' calls.
 */
public class AdHost implements BubbleListener, BubbleInterstitialListener, BubbleInterstitialStateListener {
	/**
	 * Every served host is registered under each of these suffixes, so whichever one the library
	 * builds is answered.
	 */
	public static final String[] THIRDS = { "com", "org", "mobi", "net" };
	public static final String LAND = "http://ads.example.test/land";
	/**
	 * Callbacks may come from threads other than the test's, so a copy-on-write list lets them
	 * append while helpers iterate.
	 */
	public final List<String> events = new CopyOnWriteArrayList<String>();
	/**
	 * Returned from onInterstitialClickCloseButton, so a test can make the host claim the close
	 * button tap.
	 */
	public boolean takeOverClose = false;
	private BubbleInterstitial interstitial;
	/**
	 * Field initializers run in order, so the server is up before the activity is built.
	 */
	public final StubServer stub = startStub();
	public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Wraps the checked exception because a field initializer of a class with only the default
	 * constructor cannot throw one.
	 */
	private static StubServer startStub() {
		try {
			return StubServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A config of rations given as type, JSON key, ... */
	public static String config(String... typeKeys) {
		// Reads typeKeys as pairs: even indexes are types, odd indexes are raw JSON keys. For
		// example, config("1", "\"k\"") gives the ration
		// {"type":1,"nid":"n1","name":"N1","timeOut":5000,"key":"k"}. A key is inserted as given,
		// so a string key must carry its own quotes, and an odd count throws
		// ArrayIndexOutOfBoundsException.
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < typeKeys.length; i += 2) {
			list.append(i == 0 ? "" : ",").append("{\"type\":").append(typeKeys[i]).append(",\"nid\":\"n").append(typeKeys[i])
					.append("\",\"name\":\"N").append(typeKeys[i]).append("\",\"timeOut\":5000,\"key\":").append(typeKeys[i + 1]).append("}");
		}
		return "{\"countryCode\":\"cn\",\"extra\":{\"cycleTime\":30000},\"rations\":[" + list + "]}";
	}

	/** A config of one ration of that type and name (nid n1, key k1), with the extra settings given. */
	public static String oneRation(String extra, int type, String name) {
		// extra is raw JSON members placed inside the braces, e.g. "\"cycleTime\":30000".
		return "{\"countryCode\":\"cn\",\"extra\":{" + extra + "},\"rations\":[{\"type\":" + type + ",\"nid\":\"n1\",\"name\":\""
				+ name + "\",\"timeOut\":5000,\"key\":\"k1\"}]}";
	}

	/** Answers host.adsmogo.com, .org, .mobi and .net. */
	public void serve(String host, String path, String contentType, String body) {
		for (String third : THIRDS) {
			// Always answers with status 200.
			stub.serve(host + ".adsmogo." + third, path, 200, contentType, body);
		}
	}

	private void serveConfig(String config) {
		// The config goes to the cfg hosts at /getinfo, and any path on the imp hosts gets "ok",
		// so count requests never fail.
		serve("cfg", "/getinfo", "application/json", config);
		serve("imp", "/*", "text/plain", "ok");
	}

	/** Serves the config of the banner made next (and the ads' host), its caches cleared. */
	public void serveBanner(String config) {
		serveConfig(config);
		stub.serve("ads.example.test", "/*", 200, "text/plain", "ok");
		// Clears the static layout cache, turns all ads back on and empties the adapter list, so
		// adapters from earlier tests are not found by adapter().
		BubbleLayout.clear();
		BubbleLayout.setAllADEnable(true);
		BubbleAdapter.mogoAdapterList.clear();
	}

	/** Shows the banner in the activity, which the window manager makes visible. */
	public BubbleLayout show(BubbleLayout layout) {
		// The listener is set before the layout is attached, so events during attach are recorded.
		layout.setBubbleListener(this);
		activity.setContentView(layout);
		// Robolectric does not make the window visible by itself, so the decor view is told here.
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		return layout;
	}

	public BubbleLayout banner(String app, String config) {
		serveBanner(config);
		return show(new BubbleLayout(activity, app));
	}

	/** Serves the config and starts an interstitial (group null) or video place, host events in every custom slot. */
	public BubbleInterstitial start(boolean manual, String config, ViewGroup group) throws Exception {
		return start("app1", manual, config, group);
	}

	public BubbleInterstitial start(String app, boolean manual, String config, ViewGroup group) throws Exception {
		serveConfig(config);
		// Static state and HostInterstitialEvent's made list are cleared before the new place is
		// built. Every custom event slot then maps to HostInterstitialEvent, so whatever the
		// config selects is made as a host event.
		BubbleInterstitial.clear();
		HostInterstitialEvent.made.clear();
		for (BubbleCustomEventPlatformEnum slot : BubbleCustomEventPlatformEnum.values()) {
			BubbleInterstitial.setCustomEventPlatform(slot, HostInterstitialEvent.class);
		}
		// A null group builds the place with the three-argument constructor; a non-null group uses
		// the four-argument one.
		interstitial = group == null ? new BubbleInterstitial(activity, app, manual)
				: new BubbleInterstitial(activity, app, group, manual);
		interstitial.setBubbleInterstitialListener(this);
		interstitial.setBubbleInterstitialStateListener(this);
		// Returns only once onInitFinish has been heard, or fails after 10 s.
		idleUntilEvent("init");
		return interstitial;
	}

	/** Shows the interstitial once it is ready, until the host hears it shown. */
	public void showWhenReady(BubbleInterstitial itl) throws Exception {
		idleUntilEvent("ready");
		// Shows with false as the argument, then waits for onInterstitialShown.
		itl.interstitialShow(false);
		idleUntilEvent("shown");
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is real time, not looper time, so background threads such as the server get
		// real time to answer.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs every task due on the main looper before checking, so posted callbacks have
			// already run.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The condition is checked before the deadline, so a condition that holds on the last
			// pass still succeeds. Exceptions from the condition propagate at once.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Sleeps between passes so work on other threads can move forward.
			Thread.sleep(20);
		}
	}

	/** The value once it is not null. */
	public static <T> T until(Callable<T> value) throws Exception {
		idleUntil(() -> value.call() != null);
		// The value is computed a second time here, so it must stay non-null once it has become
		// non-null.
		return value.call();
	}

	/** Whether the host heard the event (with or without its ad name). */
	public boolean heard(String event) {
		for (String e : events) {
			// Matches the exact event or the event followed by ":". For example, heard("receive")
			// matches "receive:N1", but heard("close") matches neither "closeButton" nor
			// "closed:true".
			if (e.equals(event) || e.startsWith(event + ":")) {
				return true;
			}
		}
		return false;
	}

	public void idleUntilEvent(String event) throws Exception {
		idleUntil(() -> heard(event));
	}

	/** The last made adapter of that type that is ready, once there is one. */
	public static <T> T adapter(Class<T> type, Predicate<T> ready) throws Exception {
		return until(() -> {
			T found = null;
			// Scans a snapshot of the list, because the library may add adapters during the scan.
			// Later matches replace earlier ones, so the last ready adapter wins.
			for (Object adapter : BubbleAdapter.mogoAdapterList.toArray()) {
				found = type.isInstance(adapter) && ready.test(type.cast(adapter)) ? type.cast(adapter) : found;
			}
			return found;
		});
	}

	public static <T> T adapter(Class<T> type) throws Exception {
		return adapter(type, adapter -> true);
	}

	/** The adapter's ad page, in its field of that name (private in some adapters), once made. */
	public static WebView page(Object adapter, String field) throws Exception {
		// getDeclaredField looks only at the adapter's own class, not its superclasses, and throws
		// NoSuchFieldException when the field is missing there.
		Field page = adapter.getClass().getDeclaredField(field);
		page.setAccessible(true);
		// Waits until the field is set, since adapters may create their page after they are found.
		return until(() -> (WebView) page.get(adapter));
	}

	public static WebView page(Object adapter) throws Exception {
		return page(adapter, "webView");
	}

	/** The page's load finished, as the engine reports it. */
	public static void finish(WebView page) {
		// Calls the page's WebViewClient directly, because Robolectric does not load pages or
		// report their loads by itself.
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
	}

	/** Opens the url the way a tap does: BubbleWebView shows the link it is handed. */
	public void browse(WebView page, String url, String link) throws Exception {
		// The client must refuse to load the url itself; the assertion fails otherwise.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
		// peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity on the
		// next line can take it.
		until(() -> shadowOf(activity).peekNextStartedActivity());
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(BubbleWebView.class.getName(), browser.getComponent().getClassName());
		assertEquals(link, browser.getStringExtra("link"));
		// Creating and setting up the browser activity is what hands the click back to the
		// adapter.
		Robolectric.buildActivity(BubbleWebView.class, browser).setup();
	}

	/** A tap on the page opens the link in BubbleWebView, which hands the adapter its click; the host hears it. */
	public void tap(WebView page, String link) throws Exception {
		browse(page, "http://click/", link);
		// Waits for the host's onClickAd, recorded as "click:" plus the ad name.
		idleUntilEvent("click");
	}

	/** The page loaded is the success; a tap opens the link in BubbleWebView and is counted. */
	public void loadedAndTapped(WebView page, String link) throws Exception {
		finish(page);
		// The finished load must make the host hear onReceiveAd before the tap is made.
		idleUntilEvent("receive");
		tap(page, link);
	}

	/** The last request to a host starting with host, of that path (a path ending in '*' matches by prefix), once made. */
	public StubServer.Request request(String host, String path) throws Exception {
		return until(() -> {
			StubServer.Request found = null;
			for (StubServer.Request r : stub.requests()) {
				boolean match = path.endsWith("*") ? r.path.startsWith(path.substring(0, path.length() - 1)) : r.path.equals(path);
				// Later requests replace earlier ones, so the last match is returned; an empty
				// host matches any host.
				found = r.host.startsWith(host) && match ? r : found;
			}
			return found;
		});
	}

	public StubServer.Request request(String path) throws Exception {
		return request("", path);
	}

	/** The number of requests so far to a host starting with host, of a path starting with path. */
	public int requests(String host, String path) {
		int n = 0;
		for (StubServer.Request r : stub.requests()) {
			// Counts without waiting, and '*' has no special meaning here because host and path
			// are both plain prefixes.
			n += r.host.startsWith(host) && r.path.startsWith(path) ? 1 : 0;
		}
		return n;
	}

	public static String formValue(String body, String name) throws Exception {
		// Returns the first pair named name, URL-decoded as UTF-8, e.g. "b" in "a=1&b=x%20y" gives
		// "x y". Returns null when there is none; the name itself is compared undecoded.
		for (String pair : body.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}

	/** The index-th host event made for this host's interstitial (a finished test's core may still make some). */
	public HostInterstitialEvent made(int index) throws Exception {
		return until(() -> {
			int n = 0;
			// Scans a snapshot, because the library may keep making events during the scan.
			for (HostInterstitialEvent event : HostInterstitialEvent.made.toArray(new HostInterstitialEvent[0])) {
				// Counts only events whose reference points at this host's interstitial. The
				// post-increment makes index 0 the first such event, index 1 the second, and so
				// on.
				if (event.adsMogoConfigInterfaceReference.get() == interstitial && n++ == index) {
					return event;
				}
			}
			return null;
		});
	}

	public void onInitFinish() {
		events.add("init");
	}

	public void onReceiveAd(ViewGroup adView, String adName) {
		events.add("receive:" + adName);
	}

	public void onFailedReceiveAd() {
		events.add("fail");
	}

	public void onClickAd(String adName) {
		events.add("click:" + adName);
	}

	public boolean onCloseAd() {
		// Returning false leaves the close to the library.
		return false;
	}

	public void onCloseMogoDialog() {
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
		// The event is recorded whatever takeOverClose says.
		return takeOverClose;
	}

	public void onInterstitialClosed(boolean automatic) {
		// Recorded as "closed:true" or "closed:false".
		events.add("closed:" + automatic);
	}

	public void onVideoPlayEnd() {
		events.add("videoEnd");
	}

	public void onRequestStart(String adName) {
		events.add("start:" + adName);
	}

	public void onRequestResult(String adName, boolean success) {
		// Recorded as "result:" plus the name and success, e.g. "result:N1:true".
		events.add("result:" + adName + ":" + success);
	}

	public void onStaleDated(String adName) {
		events.add("stale:" + adName);
	}
}
