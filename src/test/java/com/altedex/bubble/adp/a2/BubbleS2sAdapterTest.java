/*
 * Runs the type-2000 banner adapter through the banner core. start() answers every api2 path with
 * "ok", serves the app's ad path an XML answer wrapping the given elements, starts a banner with
 * one such ration and returns the adapter once adInfo is parsed. The answer's elements choose the
 * path. la_type sends clicks to BubbleWebView or to the system, jsurl scripts take over counting,
 * and cc adds a two-click mask. networks are tried before the ad itself, rm selects
 * BubbleRMWebView, and pn with opt picks between alternative ads.
 */
package com.altedex.bubble.adp.a2;

import static com.altedex.bubble.AdHost.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.adp.BubbleCustomEventPlatformEnum;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.av.BubbleLayoutTest;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.controller.BrowserAdapterCache;
import com.altedex.bubble.controller.AdapterCache;
import com.altedex.bubble.encryption.MD5;
import com.altedex.bubble.mriad.view.BubbleRMWebView;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.util.RepeatCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The S2S banner (ration type 2000) started by the banner core, the stand-in serving config and answer. */
@RunWith(RobolectricTestRunner.class)
public class BubbleS2sAdapterTest {

	final AdHost host = new AdHost();
	final Activity activity = host.activity;

	/** A banner of app with one ration, type 2000, answered with ad. */
	BubbleS2sAdapter start(String app, String ad) throws Exception {
		// The catch-all answer covers report paths such as /req; the ad path gets its own XML
		// answer next.
		host.serve("api2", "/*", "text/plain", "ok");
		host.serve("api2", "/ad/328/" + app + "/2000", "text/xml",
				"<?xml version=\"1.0\"?><MogoADJson><status>1</status><sid>S1</sid>" + ad + "</MogoADJson>");
		host.banner(app, AdHost.oneRation("\"cycleTime\":30000", 2000, "S"));
		// A non-null adInfo means the answer has been parsed.
		return AdHost.adapter(BubbleS2sAdapter.class, adapter -> adapter.adInfo != null);
	}

	// The signed POST with the device's location; an html ad's count scripts and handshake; its size; la_type 0
	// opens the browser.
	@Test
	public void bannerPostsShowsHtmlAdWithHandshakeAndOpensBrowser() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.5);
		here.setLongitude(116.25);
		// This last known GPS fix is what the POST sends as P22, longitude first: "116.25,39.5".
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		host.stub.serve("ads.example.test", "/count.js", 200, "text/javascript", "var counted=1;");
		BubbleS2sAdapter adapter = start("s2sA", "<type>1001</type><la_type>0</la_type><wh>300,60</wh>"
				+ "<ad_html>&lt;a href='http://ads.example.test/land'&gt;ad&lt;/a&gt;</ad_html>"
				+ "<imp_url><url>http://ads.example.test/imp1</url></imp_url>"
				+ "<jsurl><url>http://ads.example.test/count.js</url></jsurl>");
		StubServer.Request post = host.request("api2.adsmogo.", "/ad/328/s2sA/2000*");
		assertEquals("POST", post.method);
		assertEquals("mogo_sdk", post.header("AuthKey"));
		// Signature is MD5 of "328", the app id, "2000", the ration key k1 and the P12 value
		// joined without separators; AuthKey is fixed.
		assertEquals(MD5.MD5Encode("328s2sA2000k1" + AdHost.formValue(post.body, "P12")), post.header("Signature"));
		// P33 is 2 for a banner.
		assertEquals("2", AdHost.formValue(post.body, "P33"));
		assertEquals("116.25,39.5", AdHost.formValue(post.body, "P22"));

		WebView page = page(adapter);
		AdHost.finish(page);
		// The jsurl script is fetched and its body queued in jsCommands, here the single line
		// served at count.js.
		assertEquals("[var counted=1;]", adapter.jsCommands.toString());
		String handshake = shadowOf(page).getLastLoadedUrl();
		// The handshake passes type 1001, nid n1, app s2sA, "cn", the impression URLs, an empty
		// list, the 300 by 60 size and la_type 0.
		assertTrue(handshake, handshake.startsWith("javascript:mogoHandshake("));
		assertTrue(handshake, handshake.contains("\"1001\",\"n1\",\"s2sA\",\"cn\",[\"http:"));
		assertTrue(handshake, handshake.endsWith("imp1\"],[],\"300\",\"60\",\"0\")"));
		host.idleUntilEvent("receive");
		// The page's width follows the adapter's widthPx, derived from the answer's wh.
		assertEquals((int) adapter.widthPx, page.getLayoutParams().width);

		// With la_type 0 the tap is handled by starting BubbleWebView. Its sendClickSingleton key
		// maps to this adapter in both AdapterCache and BrowserAdapterCache.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://ads.example.test/land"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(BubbleWebView.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://ads.example.test/land", browser.getStringExtra("link"));
		String key = browser.getStringExtra("sendClickSingleton");
		assertSame(adapter, AdapterCache.getAdapters().get(key));
		assertSame(adapter, BrowserAdapterCache.getAdapters().get(key));
	}

	// Without count scripts Java counts: a la_type 1 click goes to the system, counted once.
	@Test
	public void urlAdClickGoesToTheSystemAndIsCountedOnce() throws Exception {
		BubbleS2sAdapter adapter = start("s2sB", "<la_type>1</la_type><ad_url>http://ads.example.test/page</ad_url>"
				+ "<clk_url><url>http://ads.example.test/clk1</url></clk_url>");
		WebView page = page(adapter);
		assertEquals("http://ads.example.test/page", shadowOf(page).getLastLoadedUrl());
		// The url ad's load is finished by hand, after which receive is reported.
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://ads.example.test/page");
		host.idleUntilEvent("receive");
		// No jsurl came with the answer, so counting stays on the Java side.
		assertFalse(adapter.configCenter.getIsJsCount());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://ads.example.test/land");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://ads.example.test/land", view.getDataString());
		host.idleUntilEvent("click");
		// The click is counted at /clk with appid, nid and type, and at the answer's clk_url.
		assertEquals("appid=s2sB&nid=n1&type=2000", host.request("imp.adsmogo.", "/clk*").query);
		host.request("ads.example.test", "/clk1*");
		// The pause lets any second click arrive; exactly one click:S must be recorded.
		Thread.sleep(200);
		assertEquals(1, Collections.frequency(host.events, "click:S"));
	}

	// A two-click ad shows the open button first (counted at /pclk); the button opens the link.
	@Test
	public void twoClickAdShowsTheOpenButtonFirst() throws Exception {
		BubbleS2sAdapter adapter = start("s2sC", "<cc>1</cc><la_type>1</la_type><ad_html>x</ad_html>");
		WebView page = page(adapter);
		AdHost.finish(page);
		host.idleUntilEvent("receive");
		// With cc 1 the page's parent is the adapter's containerLayout.
		assertSame(adapter.containerLayout, page.getParent());
		// The ACTION_DOWN at (7,9) is the touch point later sent as cp=7,9.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 7, 9, 0));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://ads.example.test/land");
		// The first tap opens nothing: it shows maskLayout and is counted at /pclk/app/sid/2000/2.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.VISIBLE, adapter.maskLayout.getVisibility());
		StubServer.Request pclk = host.request("imp.adsmogo.", "/pclk/s2sC/S1/2000/2*");
		assertEquals("cp=7,9", pclk.query);
		MotionEvent up = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0);
		// An ACTION_UP on openButtonWebView is what opens the landing link through the system.
		adapter.openButtonWebView.dispatchTouchEvent(up);
		assertEquals("http://ads.example.test/land", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	// The answer's networks are tried in turn before its own ad; the outcome is reported.
	@Test
	public void networksAreTriedInTurnAndTheOutcomeReported() throws Exception {
		// Both custom event platforms map to HostAdapter, so networks 2081 and 2082 can both be
		// loaded, as ration types 81 and 82.
		BubbleLayout.setCustomEventPlatform(BubbleCustomEventPlatformEnum.BubbleCustomEventPlatform_1, BubbleLayoutTest.HostAdapter.class);
		BubbleLayout.setCustomEventPlatform(BubbleCustomEventPlatformEnum.BubbleCustomEventPlatform_2, BubbleLayoutTest.HostAdapter.class);
		// The first network does not take the ad and the second does, leaving type 82 as the
		// current adapter.
		BubbleS2sAdapter adapter = start("s2sN", "<ad_html>own</ad_html><networks>"
				+ "<nw type=\"2081\"><key>{\"APPID-1\":\"fail\"}</key></nw>"
				+ "<nw type=\"2082\"><key>{\"APPID-1\":\"ok\"}</key></nw></networks>");
		host.idleUntilEvent("receive");
		// Because a network took the ad, the answer's own ad_html is never loaded and webView
		// stays null.
		assertNull(adapter.webView);
		assertTrue(adapter.networkQueue.getCurrentAdapter() instanceof BubbleLayoutTest.HostAdapter);
		assertEquals(82, adapter.networkQueue.getCurrentAdapter().getRation().type);
		// The outcome goes to /req/328/app/sid/1, listing each tried network as "null|81" and
		// "null|82", with "|" URL-encoded as %7C.
		StubServer.Request report = host.request("api2.adsmogo.", "/req/328/s2sN/S1/1*");
		assertTrue(report.path, report.path.contains("null%7C81") && report.path.contains("null%7C82"));
	}

	// A rich-media ad is shown in BubbleRMWebView and is ready when the page says so.
	@Test
	public void richMediaAdIsReadyWhenThePageSaysSo() throws Exception {
		BubbleS2sAdapter adapter = start("s2sR", "<rm>1</rm><ad_html>&lt;script src=\"mraid.js\"&gt;&lt;/script&gt;</ad_html>");
		WebView page = page(adapter);
		assertTrue(page instanceof BubbleRMWebView);
		// The rich-media page loads the mraid script from the SDK's rm path.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("/SDK/IOS/rm/mogoRM/android_mraid.js"));
		((BubbleRMWebView) page).onRmAndAdReady(false);
		host.idleUntilEvent("receive");
	}

	// An rm ad whose page fetch failed is shown as a plain page.
	@Test
	public void richMediaAdWithoutItsPageFallsBackToAPlainPage() throws Exception {
		BubbleS2sAdapter adapter = start("s2sM", "<rm>1</rm><ad_url>http://nosuchhost.test/rm</ad_url>");
		WebView page = page(adapter);
		assertFalse(page instanceof BubbleRMWebView);
		assertEquals("http://nosuchhost.test/rm", shadowOf(page).getLastLoadedUrl());
	}

	// With the named package installed, opt 1 takes the alternative html, opt 0 the <ad2> ad.
	@Test
	public void installedPackageSelectsTheAlternativeAd() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		// Refreshes the installed-app list so the added package counts as installed.
		RepeatCheck.getInstalledApps(activity);
		BubbleS2sAdapter adapter = start("s2sP", "<pn>com.example.installed</pn><opt>1</opt>"
				+ "<ad_html>first</ad_html><ad_html2>second</ad_html2>");
		// With pn installed and opt 1, ad_html2 ("second") is loaded in place of ad_html.
		assertEquals("second", shadowOf(page(adapter)).getLastLoadDataWithBaseURL().data);

		String ad2 = "<?xml version=\"1.0\"?><MogoADJson><status>1</status><pn>%s</pn><opt>0</opt><ad_html>first</ad_html>"
				+ "<ad2><ad_html>other</ad_html></ad2></MogoADJson>";
		// With opt 0, an installed pn takes the ad2 block's ad_html and an absent pn keeps the
		// first. With pn installed and no ad2 block, parsing gives null.
		assertEquals("other", adapter.parseS2sXml(String.format(ad2, "com.example.installed")).getAd_html());
		assertEquals("first", adapter.parseS2sXml(String.format(ad2, "com.example.absent")).getAd_html());
		assertNull(adapter.parseS2sXml(String.format(ad2, "com.example.installed").replaceAll("</?ad2>", "")));
	}

	// An answer with a status other than 1 has no ad.
	@Test
	public void noAdIsAFailure() throws Exception {
		// The answer holds status 1 and then status 0; the banner ends in fail, so the 0 is the
		// one that counts.
		start("s2sF", "<status>0</status>");
		host.idleUntilEvent("fail");
	}
}
