/*
 * Tests the outside-server API adapters that request JSON and show the returned image or text ad
 * in a WebView. Each test serves the answer on the stub, starts a banner or interstitial, then
 * checks the request's form body or query, the page HTML, the beacon and event URLs requested, and
 * the host's events. banner always serves the event path that type 60 posts to. The type 33 API
 * adapter is built by hand in adwoApi. It is wired to the core of the running SDK adapter of type
 * 33 and to a listener that records success and failure in host.events.
 */
package com.altedex.bubble.adp.a2;

import static com.altedex.bubble.AdHost.LAND;
import static com.altedex.bubble.AdHost.adapter;
import static com.altedex.bubble.AdHost.config;
import static com.altedex.bubble.AdHost.formValue;
import static com.altedex.bubble.AdHost.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.adp.sdk.AdwoAdapter;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The outside-server adapters of types 60, 33, 50 and 46, started by their core, the stand-in serving their servers. */
@RunWith(RobolectricTestRunner.class)
public class OutsideApiAdaptersTest {
	/**
	 * Escaped JSON key holding accountId acc and adunit u1, which the type 46 query must start
	 * with.
	 */
	static final String LM_KEY = "\"{\\\"accountId\\\":\\\"acc\\\",\\\"adunit\\\":\\\"u1\\\"}\"";
	final AdHost host = new AdHost();
	final StubServer stub = host.stub;
	final Activity activity = host.activity;
	/**
	 * Set by banner; adwoApi builds its adapter on this layout.
	 */
	BubbleLayout layout;

	void banner(String... typeKeys) {
		// Answers the event posts of type 60 (show, then click); other types never request it.
		stub.serve("api.adcome.cn", "/v1/evt", 200, "text/plain", "ok");
		layout = host.banner("app" + typeKeys[0], config(typeKeys));
	}

	// Type 60 POSTs with the appid of its key, shows the picture ad, posts the show and click events; a tap counts.
	@Test
	public void adcomeBannerShowsThePictureAndPostsItsEvents() throws Exception {
		// One ad whose reqid R1 and adid A1 must come back in the show event, and whose
		// clickcontent is the landing URL the tap opens.
		stub.serve("api.adcome.cn", "/v1/adlist", 200, "application/json", "{\"reqid\":\"R1\",\"ads\":[{\"showtype\":\"2\",\"adid\":\"A1\","
				+ "\"feecode\":\"0\",\"feetype\":\"0\",\"clicktype\":\"1\",\"clickcontent\":\"" + LAND + "\",\"pic\":\"http://ads.example.test/p.png\"}]}");
		banner("60", "\"[\\\"a60\\\",\\\"p1\\\"]\"");
		WebView page = page(adapter(AXdXuXuAdapter.class));
		// formValue reads one field of the form-encoded POST body; appid is the first element of
		// the key's array.
		assertEquals("a60", formValue(host.request("api.adcome.cn", "/v1/adlist*").body, "appid"));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("src='http://ads.example.test/p.png'"));
		// The show event is posted only after the page finishes and receive is heard.
		AdHost.finish(page);
		host.idleUntilEvent("receive");
		String shown = host.request("api.adcome.cn", "/v1/evt*").body;
		// Joined so one assertion checks all three: evttype 1 with the answer's reqid and adid
		// gives 1/R1/A1.
		assertEquals("1/R1/A1", formValue(shown, "evttype") + "/" + formValue(shown, "reqid") + "/" + formValue(shown, "adid"));
		host.tap(page, LAND);
		// The click event arrives asynchronously, so the test waits for a second event request,
		// whose evttype must be 2.
		AdHost.idleUntil(() -> stub.requests("api.adcome.cn", "/v1/evt").size() == 2);
		assertEquals("2", formValue(stub.requests("api.adcome.cn", "/v1/evt").get(1).body, "evttype"));
	}

	/** Type 33's API adapter, made as the core makes it where the SDK is absent, requesting the ad served. */
	AXdXwXoApiAdapter adwoApi(String ad) throws Exception {
		stub.serve("a-ad.adwo.com", "/adserver", 200, "application/json", "{\"resultcode\":\"1\",\"ad\":" + ad + "}");
		banner("33", "\"pid33\"");
		// The ration repeats the config's type 33 and key pid33, because the adapter is built here
		// rather than by the core.
		Ration ration = new Ration();
		ration.type = 33;
		ration.key = "pid33";
		ration.name = "N33";
		ration.timeOut = 5000;
		AXdXwXoApiAdapter adapter = new AXdXwXoApiAdapter(layout, ration);
		// The core comes from the SDK adapter the banner start made for type 33, so the hand-built
		// adapter reports to the same running core.
		BubbleCore core = (BubbleCore) adapter(AdwoAdapter.class).getBubbleCore().get();
		adapter.setBubbleCore(core);
		// The listener overrides only the success and fail callbacks and records them in
		// host.events, where the tests look for success:33 and fail:33.
		adapter.setBubbleCoreListener(new BubbleCore(layout, null) {
			public void requestAdSuccess(ViewGroup view, int type, int width, int height) {
				host.events.add("success:" + type);
			}

			public void requestAdFail(ViewGroup view) {
				host.events.add("fail:33");
			}
		});
		adapter.handle();
		return adapter;
	}

	// Type 33 POSTs to port 18080, shows the ad, calls the show beacons; a tap calls the charge URL off the
	// main thread and the click beacons, opens the landing page and is counted.
	@Test
	public void adwoApiBannerShowsTheAdAndChargesTheTap() throws Exception {
		AXdXwXoApiAdapter adapter = adwoApi("{\"actiontype\":\"1\",\"adclickinfo\":\"" + LAND + "\",\"adid\":\"A33\","
				+ "\"adtype\":\"1\",\"adurl\":\"http://ads.example.test/w.png\",\"chargeurl\":\"http://ads.example.test/charge\","
				+ "\"showbeaconurl\":[{\"url\":\"http://ads.example.test/show\"}],\"beaconurl\":[{\"url\":\"http://ads.example.test/clicked\"}]}");
		WebView page = page(adapter);
		StubServer.Request request = host.request("a-ad.adwo.com", "/adserver*");
		// The POST body carries pid from the key and pit 6, joined as pid33/6.
		assertEquals("pid33/6", formValue(request.body, "pid") + "/" + formValue(request.body, "pit"));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("src='http://ads.example.test/w.png'"));
		AdHost.finish(page);
		// The listener hears success only after the page finishes, and the show beacon is
		// requested after that.
		assertTrue(host.events.contains("success:33"));
		host.request("ads.example.test", "/show*");
		host.tap(page, LAND);
		host.request("ads.example.test", "/charge*");
		host.request("ads.example.test", "/clicked*");
	}

	// An ad that lacks one of its fields is a failure, not shown.
	@Test
	public void adwoApiAdWithoutAllItsFieldsFails() throws Exception {
		// The ad lacks adclickinfo, chargeurl and both beacon lists, so the adapter fails it and
		// its webView stays null.
		AXdXwXoApiAdapter adapter = adwoApi("{\"actiontype\":\"1\",\"adid\":\"A33\",\"adurl\":\"http://ads.example.test/w.png\"}");
		host.idleUntilEvent("fail:33");
		assertNull(adapter.webView);
	}

	// Type 50 POSTs its pid, shows the image ad, calls the beacon on load; click type 1 opens its URL, counted.
	@Test
	public void fractalBannerCallsItsBeaconAndOpensTheClickUrl() throws Exception {
		// adviewurl1 is the image, adclicktype 1 opens adclickurl1, and beacon must be called; the
		// remaining fields are present but empty.
		stub.serve("www.admarket.mobi", "/ftad/apiadreq", 200, "application/json", "{\"ftad\":{\"adcontents\":{\"adcontent\":[{"
				+ "\"adviewparam1\":\"\",\"adviewparam2\":\"\",\"adviewurl1\":\"http://ads.example.test/f.png\",\"adviewurl2\":\"\","
				+ "\"adclicktype\":\"1\",\"adclickslogan\":\"\",\"adclickurl1\":\"" + LAND + "\",\"adclickurl2\":\"\",\"adclickurl3\":\"\","
				+ "\"adviewtype\":3,\"adtitle\":\"\",\"beacon\":\"http://ads.example.test/beacon\",\"addesc\":\"\"}]}}}");
		banner("50", "\"pid50\"");
		WebView page = page(adapter(FXrXaXcXtXaXlAdapter.class));
		assertEquals("pid50", formValue(host.request("www.admarket.mobi", "/ftad/apiadreq*").body, "pid"));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("src='http://ads.example.test/f.png'"));
		host.loadedAndTapped(page, LAND);
		// The beacon is expected only after the page has loaded.
		host.request("ads.example.test", "/beacon*");
	}

	// Type 46 GETs with the key's account and unit, shows the image ad, calls its beacons; a tap is counted.
	@Test
	public void lmMobBannerShowsTheImageAdAndCallsItsBeacons() throws Exception {
		// statuscode 200 with type 2 (image); data is keyed by campaign, and beaconnum 1 names one
		// beacon, beacon1.
		stub.serve("adserving.immob.cn", "/squeryad", 200, "application/json", "{\"statuscode\":200,\"type\":2,\"data\":{\"camp1\":{"
				+ "\"clickurl\":\"" + LAND + "\",\"beacon\":{\"beaconnum\":1,\"beacon1\":\"http://ads.example.test/b1\"},"
				+ "\"content\":{\"imgurl\":\"http://ads.example.test/i.png\"}}}}");
		banner("46", LM_KEY);
		WebView page = page(adapter(LXmXMXoXbAPIAdapter.class));
		assertTrue(host.request("adserving.immob.cn", "/squeryad*").query.startsWith("accountId=acc&adunit=u1&bundleid="));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("src='http://ads.example.test/i.png'"));
		host.loadedAndTapped(page, LAND);
		host.request("ads.example.test", "/b1*");
	}

	// Type 46's interstitial text ad, shown in ShowFullScreenDialog once loaded; a tap is counted.
	@Test
	public void lmMobInterstitialShowsTheTextAdInTheDialog() throws Exception {
		// Every path on the ad host is answered, so whatever the interstitial requests there gets
		// a reply.
		host.stub.serve("ads.example.test", "/*", 200, "text/plain", "ok");
		// Type 3 carries text instead of an image, and beaconnum 0 means no beacons are listed.
		host.stub.serve("adserving.immob.cn", "/squeryad", 200, "application/json", "{\"statuscode\":200,\"type\":3,\"data\":{\"camp1\":{"
				+ "\"clickurl\":\"" + LAND + "\",\"beacon\":{\"beaconnum\":0},\"content\":{\"txt\":\"Hello\"}}}}");
		BubbleInterstitial itl = host.start(false, config("46", LM_KEY), null);
		WebView page = page(adapter(LXmXMXoXbInterstitialAPIAdapter.class));
		// The interstitial's query carries adformat=8 instead of the banner's format.
		assertTrue(host.request("/squeryad").query.contains("&adformat=8&"));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(">Hello</p>"));
		AdHost.finish(page);
		host.showWhenReady(itl);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://click/");
		// The intent the tap started is launched as a real BubbleWebView activity; the clicked
		// event is awaited only after that.
		Robolectric.buildActivity(BubbleWebView.class, shadowOf(activity).getNextStartedActivity()).setup();
		host.idleUntilEvent("clicked");
	}

	// A refused or empty answer fails the ration and the next is tried; all failed is reported.
	@Test
	public void refusedOrEmptyAnswersFail() throws Exception {
		// Three failing answers: an error result, an empty body and statuscode 204; each ration is
		// tried once in order before fail is heard, with no receive.
		stub.serve("api.adcome.cn", "/v1/adlist", 200, "application/json", "{\"result\":1,\"msg\":\"no ad\"}");
		stub.serve("www.admarket.mobi", "/ftad/apiadreq", 200, "application/json", "");
		stub.serve("adserving.immob.cn", "/squeryad", 200, "application/json", "{\"statuscode\":204}");
		banner("60", "\"[\\\"a60\\\",\\\"p1\\\"]\"", "50", "\"pid50\"", "46", LM_KEY);
		host.idleUntilEvent("fail");
		assertEquals(1, stub.requests("api.adcome.cn", "/v1/adlist").size());
		assertEquals(1, stub.requests("www.admarket.mobi", "/ftad/apiadreq").size());
		assertEquals(1, stub.requests("adserving.immob.cn", "/squeryad").size());
		assertFalse(host.heard("receive"));
	}
}
