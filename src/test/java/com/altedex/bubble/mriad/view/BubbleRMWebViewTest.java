/*
 * Drives BubbleRMWebView under Robolectric through page load, ready, failure, open and close, and
 * the serving of its scripts. Every BubbleRMWebViewListener callback is recorded as a string in
 * events, so each test can assert the exact order. setUp gives each test a fresh view and its
 * ShadowWebView. Tests fetch the view's WebViewClient and JavaScript bridge objects from the
 * shadow and call them directly, as the page would. injected idles the main looper before reading
 * the last loaded URL, so posted javascript: injections have run.
 */
package com.altedex.bubble.mriad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.altedex.bubble.mriad.controller.BubbleDisplayController;
import com.altedex.bubble.mriad.controller.BubbleUtilityController;
import com.altedex.bubble.mriad.listeners.BubbleRMWebViewListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BubbleRMWebViewTest {

	/**
	 * Callback log shared with the listener; tests compare its toString form, such as "[ready]" or
	 * "[open x, close]".
	 */
	private final List<String> events = new ArrayList<String>();
	private BubbleRMWebView view;
	private ShadowWebView shadow;

	@Before
	public void setUp() {
		// The view is built on an Activity that has gone through setup, not on a bare context.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new BubbleRMWebView(activity, new BubbleRMWebViewListener() {
			public void onReady() { events.add("ready"); }
			public void onFail() { events.add("fail"); }
			public void onOpen(String url) { events.add("open " + url); }
			public void onClose() { events.add("close"); }
		}, false);
		shadow = shadowOf(view);
	}

	/**
	 * Returns the latest javascript: URL the view loaded, after running whatever was posted to the
	 * main looper; without the idle, a just-requested injection may not show yet.
	 */
	private String injected() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadow.getLastLoadedUrl();
	}

	@Test
	public void pageLoadsThenReportsReadyAndIsShownFull() {
		// Finishing the page is what triggers the initial injection: state default, not yet
		// viewable, placement interstitial.
		shadow.getWebViewClient().onPageFinished(view, "about:blank");
		String init = injected();
		assertTrue(init, init.startsWith("javascript:window.mogoview.fireChangeEvent({ state: 'default'"));
		assertTrue(init, init.contains("viewable: false,placementType: 'interstitial'"));

		((BubbleUtilityController) shadow.getJavascriptInterface("ADSMOGOUtilityControllerBridge")).activate("ready");
		// Idling runs anything activate posted before events is read, so "[ready]" appears only
		// after it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[ready]", events.toString());

		// Showing full sends a single change event that marks the ad viewable; closing full then
		// sends one that moves the state to hidden.
		view.onShowFull();
		assertEquals("javascript:window.mogoview.fireChangeEvent({ viewable: true});", injected());
		view.onCloseFull();
		assertTrue(injected().contains("state: 'hidden'"));
	}

	// The page's scripts (run in Rhino, as no page runs here) see the properties of init in their ready handler.
	@Test
	public void readyHandlerSeesTheAdsProperties() throws Exception {
		shadow.getWebViewClient().onPageFinished(view, "about:blank");
		// Strips the javascript: scheme so that Rhino can evaluate the rest as plain script.
		String init = injected().substring("javascript:".length());
		// Context.enter binds a Rhino context to this thread; the exit in finally must pair with
		// it even when an assertion fails.
		Context js = Context.enter();
		try {
			Scriptable window = js.initStandardObjects();
			// The scripts expect a window global and a utility bridge, so window is made the
			// global scope and activate is a no-op.
			js.evaluateString(window, "var window = this; window.ADSMOGOUtilityControllerBridge = { activate: function() {} };",
					"bridges", 1, null);
			// Both scripts load as resources next to the BubbleRMWebView class, in this order,
			// before the ad's own script runs.
			for (String script : new String[] { "android_mogo_bridge.js", "android_mraid.js" }) {
				js.evaluateReader(window, new InputStreamReader(BubbleRMWebView.class.getResourceAsStream(script), "UTF-8"),
						script, 1, null);
			}
			// The ready listener joins four values into seen, so seen is set only if evaluating
			// init fires ready; the expected "interstitial,false,object,true" means: placement
			// from init, not viewable, getSize gives an object, and screen is supported.
			js.evaluateString(window, "var seen; mraid.addEventListener('ready', function() { seen = [mraid.getPlacementType(),"
					+ " mraid.isViewable(), typeof mraid.getSize(), mraid.supports('screen')].join(); });", "ad", 1, null);
			js.evaluateString(window, init, "init", 1, null);
			assertEquals("interstitial,false,object,true", Context.toString(window.get("seen", window)));
		} finally {
			Context.exit();
		}
	}

	@Test
	public void firstOfReadyAndErrorWins() {
		// An error received before ready reports fail; the later onRmAndAdReady(false) adds no
		// ready event, so the log holds only "[fail]".
		WebViewClient client = shadow.getWebViewClient();
		client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "http://ads.example.test/");
		view.onRmAndAdReady(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[fail]", events.toString());
	}

	@Test
	public void pageOpensClosesAndAsksForCustomClose() {
		// The display bridge's useCustomClose sets the flag that getUseCustomClose reads; the flag
		// is false until the page asks.
		BubbleDisplayController display = (BubbleDisplayController) shadow
				.getJavascriptInterface("ADSMOGODisplayControllerBridge");
		assertFalse(view.getUseCustomClose());
		display.useCustomClose(true);
		assertTrue(view.getUseCustomClose());

		// A bridge open and a link the page navigates to both reach onOpen;
		// shouldOverrideUrlLoading returns true, so the WebView does not load the link itself, and
		// close's callback is logged after idling.
		display.open("http://ads.example.test/landing");
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://ads.example.test/a"));
		display.close();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[open http://ads.example.test/landing, open http://ads.example.test/a, close]", events.toString());
	}

	@Test
	public void servesBothScriptsFromTheLibrary() throws Exception {
		WebViewClient client = shadow.getWebViewClient();
		// Only the two script names under this base path are answered from the library's
		// resources; another file under the base, or the same name on another host, gets null, and
		// the WebView then fetches it normally.
		String base = "http://my.adsmogo.com/SDK/IOS/rm/mogoRM/";
		assertNotNull(client.shouldInterceptRequest(view, base + "android_mogo_bridge.js").getData());
		assertNotNull(client.shouldInterceptRequest(view, base + "android_mraid.js").getData());
		assertNull(client.shouldInterceptRequest(view, base + "BubbleRMWebView.class"));
		assertNull(client.shouldInterceptRequest(view, "http://ads.example.test/android_mraid.js"));
	}
}
