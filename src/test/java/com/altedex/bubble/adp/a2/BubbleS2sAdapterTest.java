package com.altedex.bubble.adp.a2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.adp.BubbleCustomEventPlatformEnum;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.av.BubbleLayoutTest;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.controller.ActivityCache;
import com.altedex.bubble.controller.AdapterCache;
import com.altedex.bubble.controller.listener.BubbleListener;
import com.altedex.bubble.encryption.MD5;
import com.altedex.bubble.mriad.view.BubbleRMWebView;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.util.RepeatCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The S2S banner (ration type 2000) started by the banner core, the stand-in serving config and answer. */
@RunWith(RobolectricTestRunner.class)
public class BubbleS2sAdapterTest {

	static final String[] THIRDS = { "com", "org", "mobi", "net" };
	final List<String> heard = new CopyOnWriteArrayList<String>();
	StubServer stub;
	Activity activity;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start();
		for (String third : THIRDS) {
			stub.serve("imp.adsmogo." + third, "/*", 200, "text/plain", "ok");
			stub.serve("api2.adsmogo." + third, "/*", 200, "text/plain", "ok");
		}
		stub.serve("ads.example.test", "/*", 200, "text/plain", "ok");
		BubbleLayout.clear();
		BubbleLayout.setAllADEnable(true);
		BubbleAdapter.mogoAdapterList.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A banner of app with one ration, type 2000, answered with ad. */
	BubbleS2sAdapter start(String app, String ad) throws Exception {
		String config = "{\"countryCode\":\"cn\",\"extra\":{\"cycleTime\":30000},\"rations\":[{\"type\":2000,"
				+ "\"nid\":\"n1\",\"name\":\"S\",\"timeOut\":5000,\"key\":\"k1\"}]}";
		for (String third : THIRDS) {
			stub.serve("cfg.adsmogo." + third, "/getinfo", 200, "application/json", config);
			stub.serve("api2.adsmogo." + third, "/ad/328/" + app + "/2000", 200, "text/xml",
					"<?xml version=\"1.0\"?><MogoADJson><status>1</status><sid>S1</sid>" + ad + "</MogoADJson>");
		}
		BubbleLayout layout = new BubbleLayout(activity, app);
		layout.setBubbleListener(new BubbleListener() {
			public void onCloseMogoDialog() {
			}

			public void onInitFinish() {
			}

			public boolean onCloseAd() {
				return false;
			}

			public void onReceiveAd(ViewGroup adView, String adName) {
				heard.add("receive");
			}

			public void onFailedReceiveAd() {
				heard.add("fail");
			}

			public void onClickAd(String adName) {
				heard.add("click");
			}
		});
		activity.setContentView(layout);
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		final BubbleS2sAdapter[] found = new BubbleS2sAdapter[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Object adapter : BubbleAdapter.mogoAdapterList.toArray()) {
					if (adapter instanceof BubbleS2sAdapter && ((BubbleS2sAdapter) adapter).adInfo != null) {
						found[0] = (BubbleS2sAdapter) adapter;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	void waitHeard(final String event) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return heard.contains(event);
			}
		});
	}

	StubServer.Request await(final String hostPrefix, final String path) throws Exception {
		final StubServer.Request[] found = new StubServer.Request[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (StubServer.Request r : stub.requests()) {
					if (r.host.startsWith(hostPrefix) && r.path.startsWith(path)) {
						found[0] = r;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	WebView page(final BubbleS2sAdapter adapter) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.webView != null;
			}
		});
		return adapter.webView;
	}

	static String formValue(String body, String name) throws Exception {
		for (String pair : body.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}

	// Job 1: the signed POST; an html ad's count scripts and handshake; its size; la_type 0 opens the browser.
	@Test
	public void bannerPostsShowsHtmlAdWithHandshakeAndOpensBrowser() throws Exception {
		stub.serve("ads.example.test", "/count.js", 200, "text/javascript", "var counted=1;");
		BubbleS2sAdapter adapter = start("s2sA", "<type>1001</type><la_type>0</la_type><wh>300,60</wh>"
				+ "<ad_html>&lt;a href='http://ads.example.test/land'&gt;ad&lt;/a&gt;</ad_html>"
				+ "<imp_url><url>http://ads.example.test/imp1</url></imp_url>"
				+ "<jsurl><url>http://ads.example.test/count.js</url></jsurl>");
		StubServer.Request post = await("api2.adsmogo.", "/ad/328/s2sA/2000");
		assertEquals("POST", post.method);
		assertEquals("mogo_sdk", post.header("AuthKey"));
		assertEquals(MD5.MD5Encode("328s2sA2000k1" + formValue(post.body, "P12")), post.header("Signature"));
		assertEquals("2", formValue(post.body, "P33"));

		WebView page = page(adapter);
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		assertEquals("[var counted=1;]", adapter.jsCommands.toString());
		String handshake = shadowOf(page).getLastLoadedUrl();
		assertTrue(handshake, handshake.startsWith("javascript:mogoHandshake("));
		assertTrue(handshake, handshake.contains("\"1001\",\"n1\",\"s2sA\",\"cn\",[\"http:"));
		assertTrue(handshake, handshake.endsWith("imp1\"],[],\"300\",\"60\",\"0\")"));
		waitHeard("receive");
		assertEquals((int) adapter.widthPx, page.getLayoutParams().width);

		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://ads.example.test/land"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(BubbleWebView.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://ads.example.test/land", browser.getStringExtra("link"));
		String key = browser.getStringExtra("sendClickSingleton");
		assertSame(adapter, AdapterCache.getAdapters().get(key));
		assertSame(adapter, ActivityCache.getAdapters().get(key));
	}

	// Job 1: without count scripts Java counts: a la_type 1 click goes to the system, counted once.
	@Test
	public void urlAdClickGoesToTheSystemAndIsCountedOnce() throws Exception {
		BubbleS2sAdapter adapter = start("s2sB", "<la_type>1</la_type><ad_url>http://ads.example.test/page</ad_url>"
				+ "<clk_url><url>http://ads.example.test/clk1</url></clk_url>");
		WebView page = page(adapter);
		assertEquals("http://ads.example.test/page", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://ads.example.test/page");
		waitHeard("receive");
		assertFalse(adapter.configCenter.getIsJsCount());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://ads.example.test/land");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://ads.example.test/land", view.getDataString());
		waitHeard("click");
		assertEquals("appid=s2sB&nid=n1&type=2000", await("imp.adsmogo.", "/clk").query);
		await("ads.example.test", "/clk1");
		Thread.sleep(200);
		assertEquals(1, heard.lastIndexOf("click") - heard.indexOf("click") + 1);
	}

	// Job 1: a two-click ad shows the open button first (counted at /pclk); the button opens the link.
	@Test
	public void twoClickAdShowsTheOpenButtonFirst() throws Exception {
		BubbleS2sAdapter adapter = start("s2sC", "<cc>1</cc><la_type>1</la_type><ad_html>x</ad_html>");
		WebView page = page(adapter);
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		waitHeard("receive");
		assertSame(adapter.containerLayout, page.getParent());
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 7, 9, 0));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://ads.example.test/land");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.VISIBLE, adapter.maskLayout.getVisibility());
		StubServer.Request pclk = await("imp.adsmogo.", "/pclk/s2sC/S1/2000/2");
		assertEquals("cp=7,9", pclk.query);
		MotionEvent up = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0);
		adapter.openButtonWebView.dispatchTouchEvent(up);
		assertEquals("http://ads.example.test/land", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	// Job 2: the answer's networks are tried in turn before its own ad; the outcome is reported.
	@Test
	public void networksAreTriedInTurnAndTheOutcomeReported() throws Exception {
		BubbleLayout.setCustomEventPlatform(BubbleCustomEventPlatformEnum.BubbleCustomEventPlatform_1, BubbleLayoutTest.HostAdapter.class);
		BubbleLayout.setCustomEventPlatform(BubbleCustomEventPlatformEnum.BubbleCustomEventPlatform_2, BubbleLayoutTest.HostAdapter.class);
		BubbleS2sAdapter adapter = start("s2sN", "<ad_html>own</ad_html><networks>"
				+ "<nw type=\"2081\"><key>{\"APPID-1\":\"fail\"}</key></nw>"
				+ "<nw type=\"2082\"><key>{\"APPID-1\":\"ok\"}</key></nw></networks>");
		waitHeard("receive");
		assertNull(adapter.webView);
		assertTrue(adapter.networkQueue.getCurrentAdapter() instanceof BubbleLayoutTest.HostAdapter);
		assertEquals(82, adapter.networkQueue.getCurrentAdapter().getRation().type);
		StubServer.Request report = await("api2.adsmogo.", "/req/328/s2sN/S1/1");
		assertTrue(report.path, report.path.contains("null%7C81") && report.path.contains("null%7C82"));
	}

	// Job 3: a rich-media ad is shown in BubbleRMWebView and is ready when the page says so.
	@Test
	public void richMediaAdIsReadyWhenThePageSaysSo() throws Exception {
		BubbleS2sAdapter adapter = start("s2sR", "<rm>1</rm><ad_html>&lt;script src=\"mraid.js\"&gt;&lt;/script&gt;</ad_html>");
		WebView page = page(adapter);
		assertTrue(page instanceof BubbleRMWebView);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("/SDK/IOS/rm/mogoRM/android_mraid.js"));
		((BubbleRMWebView) page).onRmAndAdRead(false);
		waitHeard("receive");
	}

	// An rm ad whose page fetch failed is shown as a plain page.
	@Test
	public void richMediaAdWithoutItsPageFallsBackToAPlainPage() throws Exception {
		BubbleS2sAdapter adapter = start("s2sM", "<rm>1</rm><ad_url>http://nosuchhost.test/rm</ad_url>");
		WebView page = page(adapter);
		assertFalse(page instanceof BubbleRMWebView);
		assertEquals("http://nosuchhost.test/rm", shadowOf(page).getLastLoadedUrl());
	}

	// Job 5: with the named package installed, opt 1 takes the alternative html, opt 0 the <ad2> ad.
	@Test
	public void installedPackageSelectsTheAlternativeAd() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		RepeatCheck.getInstalledApps(activity);
		BubbleS2sAdapter adapter = start("s2sP", "<pn>com.example.installed</pn><opt>1</opt>"
				+ "<ad_html>first</ad_html><ad_html2>second</ad_html2>");
		assertEquals("second", shadowOf(page(adapter)).getLastLoadDataWithBaseURL().data);

		String ad2 = "<?xml version=\"1.0\"?><MogoADJson><status>1</status><pn>%s</pn><opt>0</opt><ad_html>first</ad_html>"
				+ "<ad2><ad_html>other</ad_html></ad2></MogoADJson>";
		assertEquals("other", adapter.parseS2sXml(String.format(ad2, "com.example.installed")).getAd_html());
		assertEquals("first", adapter.parseS2sXml(String.format(ad2, "com.example.absent")).getAd_html());
		assertNull(adapter.parseS2sXml(String.format(ad2, "com.example.installed").replaceAll("</?ad2>", "")));
	}

	// An answer with a status other than 1 has no ad.
	@Test
	public void noAdIsAFailure() throws Exception {
		start("s2sF", "<status>0</status>");
		waitHeard("fail");
	}
}
