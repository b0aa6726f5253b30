/*
 * Exercises the adapters that fetch from outside ad servers: types 66, 39 and 110 as banners, and
 * types 44 and 110 as interstitials. AdHost's StubServer answers each server and records the
 * requests. Each test serves an answer, starts a banner or interstitial whose config holds the
 * ration, checks the request the adapter sent, then finishes the page and taps a link so the click
 * is counted at an imp.adsmogo. host's /clk. The Renren helpers encrypt served answers and decrypt
 * sent requests with one DES setup, so both sides of that exchange are checked as plain JSON.
 */
package com.altedex.bubble.adp.a2;

import static com.altedex.bubble.AdHost.config;
import static com.altedex.bubble.AdHost.formValue;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.encryption.MD5;
import com.altedex.bubble.encryption.SHA1;
import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** The outside-server adapters of types 66, 39, 44 and 110, each started by its core, the stand-in serving their servers. */
@RunWith(RobolectricTestRunner.class)
public class ApiAdaptersTest {
	/**
	 * The AnMob host and its first-step path; the second step's body is served at this path with
	 * "body" appended.
	 */
	static final String ANMOB = "sapi.suizong.com", ANMOB_PATH = "/libra-node-ads-frontend/union/webapi/get";
	/**
	 * The Renren ration key is JSON held inside a JSON string, so it is escaped once for the
	 * config and again for Java.
	 */
	static final String RENREN_KEY = "\"{\\\"publisher ID\\\":\\\"p1\\\",\\\"adzoneid\\\":\\\"z1\\\"}\"";
	final AdHost host = new AdHost();
	final StubServer stub = host.stub;
	final Activity activity = host.activity;

	/** A banner of app whose config holds the rations (type, JSON key, ...). */
	void banner(String app, String... typeKeys) {
		// Event.mh answers "ok" for every banner, so the type-66 click report gets an answer.
		stub.serve("api.adsmogo.net", "/Event.mh", 200, "text/plain", "ok");
		host.banner(app, config(typeKeys));
	}

	/** Taps the link: BubbleWebView opens it and, as it runs, hands the adapter its click, counted. */
	void tap(WebView page, String link) throws Exception {
		host.browse(page, link, link);
		// A counted tap shows as at least one /clk request to an imp.adsmogo. host.
		AdHost.idleUntil(() -> clicks() > 0);
	}

	int clicks() {
		return host.requests("imp.adsmogo.", "/clk");
	}

	static Cipher des(int mode) throws Exception {
		// DES in CBC mode with PKCS5 padding, a key built from a fixed string's bytes and a fixed
		// eight-byte IV. Encrypting and decrypting both go through this setup, so the two must
		// match for serveRenren and renrenRequest to round-trip.
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("YOUR_KEY".getBytes())),
				new IvParameterSpec(new byte[] { (byte) 0xB9, (byte) 0xAB, (byte) 0xD8, 0x42, 0x66, 0x45, (byte) 0xF3, 0x13 }));
		return cipher;
	}

	/** The Renren server's answer: the JSON encrypted with the request's key, in Base64. */
	void serveRenren(String json) throws Exception {
		// The answer body is the DES-encrypted UTF-8 JSON, Base64-encoded as plain text.
		stub.serve("renren.example.test", "/ad", 200, "text/plain",
				Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE).doFinal(json.getBytes("UTF-8"))));
	}

	JSONObject renrenRequest() throws Exception {
		// Waits up to 5000 ms for the POST, takes its form field "data", then Base64-decodes,
		// decrypts and parses it as JSON.
		String data = formValue(stub.await("renren.example.test", "/ad", 5000).body, "data");
		return new JSONObject(new String(des(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data)), "UTF-8"));
	}

	// Type 66 GETs its ad, shows it as a page, and a tap opens BubbleWebView, counted and reported once.
	@Test
	public void apiBannerShowsItsAdAndCountsTheTap() throws Exception {
		// The answer's sid S9 is the session id that the later click report carries.
		stub.serve("api.adsmogo.net", "/ad.mh", 200, "application/json",
				"{\"sid\":\"S9\",\"ad_img\":\"http://ads.example.test/a.png\",\"link_url\":\"http://ads.example.test/land\"}");
		banner("apiA", "66", "\"k\"");
		final APIAdapter adapter = AdHost.adapter(APIAdapter.class);
		// A type-66 banner asks for 320 by 50 under the app id.
		assertTrue(stub.await("api.adsmogo.net", "/ad.mh", 5000).query.startsWith("appid=apiA&width=320&height=50&"));
		// Polls until the adapter has created bannerWebView.
		WebView page = AdHost.until(() -> adapter.bannerWebView);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<img src='http://ads.example.test/a.png'"));
		// Finishing the page load is what lets the adapter report receive.
		AdHost.finish(page);
		host.idleUntilEvent("receive");
		tap(page, "http://ads.example.test/land");
		// The tap sends one click report, type=2, with the app and the session id from the answer.
		assertEquals("type=2&appid=apiA&sessionid=S9", stub.await("api.adsmogo.net", "/Event.mh", 5000).query);
		// The pause leaves time for a second click or report to arrive, which the two counts below
		// rule out.
		Thread.sleep(300);
		assertEquals(1, clicks());
		assertEquals(1, stub.requests("api.adsmogo.net", "/Event.mh").size());
	}

	// Type 39's signed request (ad facts in the headers), then its body, shown in AnMobAdView; a tap is counted.
	@Test
	public void anMobBannerSignsBothStepsAndShowsTheBody() throws Exception {
		// AnMob's first step answers with an empty body and carries the ad's facts in headers;
		// status 0 means an ad follows.
		stub.serve(ANMOB, ANMOB_PATH, 200, null, "").header("status", "0").header("Adid", "A1").header("Updatetime", "U1")
				.header("Sid", "S1").header("Width", "300").header("Height", "50");
		stub.serve(ANMOB, ANMOB_PATH + "body", 200, "text/html", "<a href='http://ads.example.test/land'>ad</a>");
		banner("anmob", "39", "\"appkey1\"");
		final AnMobAPIAdapter adapter = AdHost.adapter(AnMobAPIAdapter.class);
		// The ad page is the first child of the adapter's adView once that exists.
		WebView page = AdHost.until(() -> adapter.adView == null ? null : (WebView) adapter.adView.getChildAt(0));
		String get = stub.requests(ANMOB, ANMOB_PATH).get(0).body;
		StringBuilder signed = new StringBuilder();
		// The first step's pcheck is SHA1 of these twelve form values joined in this order;
		// another order gives another hash.
		for (String name : "appkey uuid client ip os_ver density aw ah pw ph sdk_ver net".split(" ")) {
			signed.append(formValue(get, name));
		}
		assertEquals("appkey1", formValue(get, "appkey"));
		// The first step asks for an ad area of 320 by 48.
		assertEquals("320/48", formValue(get, "aw") + "/" + formValue(get, "ah"));
		assertEquals(SHA1.SHA(signed.toString()), formValue(get, "pcheck"));
		String body = stub.requests(ANMOB, ANMOB_PATH + "body").get(0).body;
		// The second step's pcheck is SHA1 of the Adid, Sid and Updatetime headers joined, here
		// "A1S1U1"; icheck is MD5 of that hash followed by a fixed API key.
		assertEquals(SHA1.SHA("A1S1U1"), formValue(body, "pcheck"));
		assertEquals(MD5.MD5Encode(SHA1.SHA("A1S1U1") + "YOUR_API_KEY"), formValue(body, "icheck"));
		assertEquals("<a href='http://ads.example.test/land'>ad</a>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		AdHost.finish(page);
		host.idleUntilEvent("receive");
		tap(page, "http://ads.example.test/land");
	}

	// Type 110's encrypted request, its decrypted page shown hidden until loaded; a tap is counted.
	@Test
	public void renrenBannerPostsTheEncryptedRequestAndShowsTheDecryptedPage() throws Exception {
		serveRenren("{\"html\":\"<a href='http://ads.example.test/land'>ad</a>\"}");
		banner("renrenB", "110", RENREN_KEY);
		final RenrenApiAdapter adapter = AdHost.adapter(RenrenApiAdapter.class);
		JSONObject request = renrenRequest();
		assertEquals("p1/z1", request.getString("publisherid") + "/" + request.getString("adzoneid"));
		WebView page = AdHost.until(() -> adapter.webView);
		// The page stays invisible while it loads and is made visible only once it is finished and
		// received.
		assertEquals(View.INVISIBLE, page.getVisibility());
		assertEquals("<a href='http://ads.example.test/land'>ad</a>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		AdHost.finish(page);
		host.idleUntilEvent("receive");
		assertEquals(View.VISIBLE, page.getVisibility());
		tap(page, "http://ads.example.test/land");
	}

	// A refused answer of each banner server gives way to the next ration; all refused is reported.
	@Test
	public void refusedBannerAnswersFail() throws Exception {
		// Status 1 with a Msg header is AnMob's refusal, so the body step must never be requested.
		stub.serve(ANMOB, ANMOB_PATH, 200, null, "").header("status", "1").header("Msg", "no ad");
		// Only AnMob's refusal is served, so types 66 and 110 get no ad either; each ration is
		// asked once before the next is tried, and fail is reported after the last.
		banner("refused", "66", "\"k\"", "39", "\"appkey1\"", "110", RENREN_KEY);
		host.idleUntilEvent("fail");
		assertEquals(1, stub.requests("api.adsmogo.net", "/ad.mh").size());
		assertEquals(0, stub.requests(ANMOB, ANMOB_PATH + "body").size());
		assertEquals(1, stub.requests("renren.example.test", "/ad").size());
		assertFalse(host.heard("receive"));
	}

	// Type 44's image ad in ShowFullScreenDialog; show, click-log and monitor URLs called; a tap counted.
	@Test
	public void baiduInterstitialShowsTheImageAdAndCallsItsMonitors() throws Exception {
		// Every path on ads.example.test answers "ok", so the clklog and monitor requests below
		// can be awaited.
		host.stub.serve("ads.example.test", "/*", 200, "text/plain", "ok");
		host.stub.serve("mobads.baidu.com", "/cpro/ui/mads.php", 200, "application/json", "{\"ad\":[{\"type\":\"image\",\"act\":1,"
				+ "\"curl\":\"http://ads.example.test/land\",\"w_picurl\":\"http://ads.example.test/p.png\",\"clklogurl\":"
				+ "\"http://ads.example.test/clklog?x=1\",\"mon\":{\"c\":\"http://ads.example.test/monc\",\"s\":\"http://ads.example.test/mons\"}}]}");
		// AppID and AppSEC come from the twice-escaped JSON key of the type-44 ration.
		BubbleInterstitial itl = host.start(false, config("44", "\"{\\\"AppID\\\":\\\"id1\\\",\\\"AppSEC\\\":\\\"sec\\\"}\""), null);
		final BaiDuInterstitialApiAdapter adapter = AdHost.adapter(BaiDuInterstitialApiAdapter.class);
		// The query carries AppSEC with "_cpr" appended as q, the AppID, a 300 by 250 size and
		// prod=int.
		assertTrue(host.request("/cpro/ui/mads.php").query.contains("&q=sec_cpr&appid=id1&w=300&h=250&prod=int&"));
		WebView page = AdHost.until(() -> adapter.webView);
		// The landing link is wrapped in a mobads.baidu.com ad.html address, URL-encoded, with an
		// sn value after it.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(
				"<a href='http://mobads.baidu.com/ad.html?url=http%3A%2F%2Fads.example.test%2Fland&sn="));
		AdHost.finish(page);
		host.showWhenReady(itl);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Showing the ad calls clklog with its own "x=1" kept first and the adapter's v and extra2
		// values after it, then the "s" monitor URL.
		assertTrue(host.request("/clklog").query.startsWith("x=1&v=mgKGg1D8nafb&extra2="));
		host.request("/mons");
		String link = "http://mobads.baidu.com/ad.html?url=x";
		// The tapped link starts BubbleWebView with the link as an extra. Starting that activity
		// is what reports clicked and then calls /clk and the "c" monitor.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(link, browser.getStringExtra("link"));
		Robolectric.buildActivity(BubbleWebView.class, browser).setup();
		host.idleUntilEvent("clicked");
		host.request("/clk");
		host.request("/monc");
	}

	// Type 110's interstitial: decrypted page and size, shown in ShowFullScreenDialog once loaded; a tap counted.
	@Test
	public void renrenInterstitialShowsTheDecryptedPageInTheDialog() throws Exception {
		// The answer's width and height, 300 by 250, size the dialog.
		serveRenren("{\"html\":\"<b>ad</b>\",\"width\":300,\"height\":250}");
		BubbleInterstitial itl = host.start(false, config("110", RENREN_KEY), null);
		final RenrenInterstitialApiAdapter adapter = AdHost.adapter(RenrenInterstitialApiAdapter.class);
		assertEquals("z1", renrenRequest().getString("adzoneid"));
		host.idleUntilEvent("ready");
		itl.interstitialShow(false);
		WebView page = adapter.webView;
		assertEquals("<b>ad</b>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		AdHost.finish(page);
		host.idleUntilEvent("shown");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The page's container is 300 dp wide, that is 300 times the display density in pixels,
		// within one pixel.
		assertEquals(300 * activity.getResources().getDisplayMetrics().density, ((View) page.getParent()).getLayoutParams().width, 1);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://ads.example.test/land");
		Robolectric.buildActivity(BubbleWebView.class, shadowOf(activity).getNextStartedActivity()).setup();
		host.idleUntilEvent("clicked");
	}

	// A refused answer of each interstitial server is a failure; all refused is reported.
	@Test
	public void refusedInterstitialAnswersFail() throws Exception {
		// Neither interstitial server gets an ad served here, so both rations report false and
		// failed follows. Renren's server is asked exactly once.
		host.start(false, config("44", "\"{\\\"AppID\\\":\\\"id1\\\",\\\"AppSEC\\\":\\\"sec\\\"}\"", "110", RENREN_KEY), null);
		host.idleUntilEvent("failed");
		assertTrue(host.events.contains("result:N44:false"));
		assertTrue(host.events.contains("result:N110:false"));
		assertEquals(1, host.stub.requests("renren.example.test", "/ad").size());
	}
}
