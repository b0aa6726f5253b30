/*
 * Tests PublicCustomAdapter, the adapter of the custom ration types, from request through display
 * to the tap. start serves a one-ration banner config and the JSON ad on the stub, shows a
 * BubbleLayout and waits for the adapter whose webView is set. loaded then calls the page's
 * image-onload bridge so the host hears receive. Tests vary the ad's keys (lnt, lat, cc, rm, opt,
 * adc) and check where the tap leads: the system, BubbleWebView, a download with CountService, an
 * overlay, or an installed app. The webView must exist before loaded or tap, and installed
 * packages are registered before start.
 */
package com.altedex.bubble.adp.a2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.controller.service.CountService;
import com.altedex.bubble.controller.service.UpdateService;
import com.altedex.bubble.mriad.view.BubbleRMWebView;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.util.BubbleUtil;
import com.altedex.bubble.util.RepeatCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Custom banners started by the banner core, the stand-in serving config and ad JSON. */
@RunWith(RobolectricTestRunner.class)
public class PublicCustomAdapterTest {

	/**
	 * Common keys of an image ad, ending in a comma so each test appends its link keys; start adds
	 * the braces.
	 */
	static final String IMG = "\"id\":\"c1\",\"img\":\"http://ads.example.test/a.png\",\"img1\":\"\",\"size\":\"1\",\"type\":1,";
	final AdHost host = new AdHost();
	final Activity activity = host.activity;
	BubbleLayout layout;

	/** Starts a banner (300x250 custom size when sized) of one ration of this type, answered with the ad's keys. */
	PublicCustomAdapter start(int type, boolean sized, String ad) throws Exception {
		// Every path on the custom host answers with the ad, so both the plain and the signed
		// request paths get it.
		host.serve("cus", "/*", "application/json", "{" + ad + "}");
		host.serveBanner(AdHost.oneRation("\"cycleTime\":30000", type, "C"));
		// The app id is "cus" plus the type, for example cus9, which the request carries as appid;
		// sized uses the 300x250 constructor.
		layout = host.show(sized ? new BubbleLayout(activity, "cus" + type, 300, 250, false) : new BubbleLayout(activity, "cus" + type));
		// Waits until the adapter has made its webView, which every test reads next.
		return AdHost.adapter(PublicCustomAdapter.class, adapter -> adapter.webView != null);
	}

	/** The page's image loaded; the host hears the ad. */
	PublicCustomAdapter loaded(PublicCustomAdapter adapter) throws Exception {
		((PublicCustomJavaScriptInterface) shadowOf(adapter.webView).getJavascriptInterface("javaScriptInterface"))
				.adsmogoImageOnload();
		host.idleUntilEvent("receive");
		return adapter;
	}

	static void tap(View view) {
		// An ACTION_UP at (20, 10) sent straight to the view's touch listener is the tap the
		// adapter acts on.
		shadowOf(view).getOnTouchListener().onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 10, 0));
	}

	// A type 9 image banner, shown when its image loads; its impression and click URLs are requested;
	// a tap is the click (link type 3: the system opens it), counted once.
	@Test
	public void imageBannerIsShownCountedAndClickedOnce() throws Exception {
		PublicCustomAdapter adapter = start(9, false, IMG + "\"lnt\":3,\"lnk\":\"http://ads.example.test/land\","
				+ "\"iurl\":[\"http://ads.example.test/i1\"],\"curl\":[\"http://ads.example.test/c1\"]");
		String query = host.request("cus.adsmogo.", "/custom*").query;
		// appid cus9 from the app name, key k1 from the ration, and type=1 for this banner.
		assertTrue(query, query.startsWith("appid=cus9&country=cn&key=k1&type=1&uuid="));
		assertTrue(shadowOf(adapter.webView).getLastLoadDataWithBaseURL().data.contains("src='http://ads.example.test/a.png'"));
		loaded(adapter);
		host.request("ads.example.test", "/i1*");
		tap(adapter.webView);
		assertEquals("http://ads.example.test/land", shadowOf(activity).getNextStartedActivity().getDataString());
		host.idleUntilEvent("click");
		host.request("ads.example.test", "/c1*");
		// The click URL must be requested exactly once, though the tap both opens the link and
		// reports the click.
		assertEquals(1, host.stub.requests().stream().filter(r -> r.path.equals("/c1")).count());
	}

	// A signed (type 27) custom-size html ad is ready when its page finishes; its count scripts and
	// the handshake run in the page.
	@Test
	public void sizedHtmlAdRunsItsCountScriptsAndHandshake() throws Exception {
		PublicCustomAdapter adapter = start(27, true, "\"id\":\"c2\",\"img\":\"\",\"img1\":\"\",\"size\":\"1\",\"type\":6,"
				+ "\"lnt\":3,\"text\":\"<b>ad</b>\",\"jsurl\":[\"http://ads.example.test/count.js\"]");
		StubServer.Request request = host.request("cus.adsmogo.", "/mogo*");
		// The signed type goes to the mogo path, carries type=10 in the query and a 32-character c
		// header.
		assertTrue(request.query, request.query.contains("&type=10&"));
		assertEquals(32, request.header("c").length());
		assertEquals("<b>ad</b>", shadowOf(adapter.webView).getLastLoadDataWithBaseURL().data);
		// Finishing the page makes the adapter load a javascript: call of HANDSHAKE_FUNCTION, the
		// last URL the page loaded.
		shadowOf(adapter.webView).getWebViewClient().onPageFinished(adapter.webView, "about:blank");
		assertTrue(shadowOf(adapter.webView).getLastLoadedUrl().startsWith("javascript:" + BubbleUtil.HANDSHAKE_FUNCTION + "("));
		host.idleUntilEvent("receive");
	}

	// An in-app browser ad (lnt 1) opens BubbleWebView; the click counts when its page completes.
	@Test
	public void browserLinkOpensBubbleWebViewAndCountsOnCompletion() throws Exception {
		PublicCustomAdapter adapter = loaded(start(9, false, IMG + "\"lnt\":1,\"lnk\":\"http://ads.example.test/land\""));
		tap(adapter.webView);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BubbleWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://ads.example.test/land", intent.getStringExtra("link"));
		// With lnt 1 the click is not reported on the tap; onPageComplete, called when the browser
		// page completes, reports it.
		assertFalse(host.heard("click"));
		adapter.onPageComplete();
		host.idleUntilEvent("click");
	}

	// A download ad (lnt 2, lat 2) asks first when the host wants it; confirmed, the download and,
	// for a CPA ad, CountService start.
	@Test
	public void confirmedDownloadStartsTheDownloadAndCountService() throws Exception {
		PublicCustomAdapter adapter = start(48, false, IMG + "\"lnt\":2,\"lat\":2,\"lnk\":\"http://ads.example.test/app.apk\","
				+ "\"apk\":{\"cpa\":1,\"pn\":\"com.example.app\",\"name\":\"App\",\"icon\":\"\",\"des\":\"\",\"img\":[]}");
		// Set after start but before the tap, so the tap asks with a dialog and no service starts
		// until it is confirmed.
		layout.downloadIsShowDialog = true;
		loaded(adapter);
		tap(adapter.webView);
		assertNull(shadowOf(activity).getNextStartedService());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The services are started from posted work, so the main looper runs it before they are
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// UpdateService starts first for the download, then CountService with apk.pn as
		// package_name, because cpa is 1.
		Intent download = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		Intent count = shadowOf(activity).getNextStartedService();
		assertEquals(CountService.class.getName(), count.getComponent().getClassName());
		assertEquals("com.example.app", count.getStringExtra("package_name"));
		host.idleUntilEvent("click");
	}

	// A two-click ad ("cc") shows its overlay (counted as a two-click) first, then clicks through its button.
	@Test
	public void twoClickAdShowsTheOverlayFirst() throws Exception {
		PublicCustomAdapter adapter = loaded(start(9, false, IMG + "\"cc\":\"1\",\"lnt\":3,\"lnk\":\"http://ads.example.test/land\""));
		tap(adapter.webView);
		// With cc set, the first tap shows the overlay, opens nothing, and reports a two-click on
		// the pclk path ending in 2.
		assertEquals(View.VISIBLE, adapter.overlayLayout.getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
		host.request("imp.adsmogo.", "/pclk/cus9/c1/9/2*");
		// The tap on imageWebView, the overlay's button, is the real click that opens lnk.
		tap(adapter.imageWebView);
		assertEquals("http://ads.example.test/land", shadowOf(activity).getNextStartedActivity().getDataString());
		host.idleUntilEvent("click");
	}

	// A rich-media ad loading mraid.js is shown in BubbleRMWebView, ready when the page says so.
	@Test
	public void richMediaAdIsShownInTheRichMediaView() throws Exception {
		PublicCustomAdapter adapter = start(9, false, "\"id\":\"c3\",\"img\":\"\",\"img1\":\"\",\"size\":\"1\",\"type\":6,"
				+ "\"rm\":true,\"lnt\":3,\"text\":\"<script src=\\\"mraid.js\\\"></script>\"");
		// rm true with mraid.js in the text makes the adapter use BubbleRMWebView and load the
		// SDK's android_mraid.js path in its page.
		assertTrue(adapter.webView instanceof BubbleRMWebView);
		assertTrue(shadowOf(adapter.webView).getLastLoadDataWithBaseURL().data.contains("/SDK/IOS/rm/mogoRM/android_mraid.js"));
		((BubbleRMWebView) adapter.webView).onRmAndAdReady(false);
		host.idleUntilEvent("receive");
	}

	// With the ad's package installed, opt 1 takes the alternative material (adc); lnt 7 launches the app.
	@Test
	public void installedPackageTakesTheAlternativeMaterial() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		// A launcher activity is registered for the package too, so the adapter can launch it.
		shadowOf(activity.getPackageManager()).installPackage(installed);
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = installed.packageName;
		main.activityInfo.name = "Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed.packageName), main);
		// Called after registering the package and before start, so the installed list holds the
		// package when the ad is handled.
		RepeatCheck.getInstalledApps(activity);
		PublicCustomAdapter adapter = start(9, false, IMG + "\"lnt\":2,\"lnk\":\"http://ads.example.test/app.apk\",\"opt\":1,"
				+ "\"apk\":{\"cpa\":0,\"pn\":\"com.example.installed\",\"name\":\"App\",\"icon\":\"\",\"des\":\"\",\"img\":[]},"
				+ "\"adc\":{\"img\":\"http://ads.example.test/b.png\",\"img1\":\"\",\"type\":1,\"lnt\":7}");
		// opt 1 with apk.pn installed shows adc's image b.png in place of a.png.
		assertTrue(shadowOf(adapter.webView).getLastLoadDataWithBaseURL().data.contains("b.png"));
		loaded(adapter);
		tap(adapter.webView);
		// adc's lnt 7 launches the installed package instead of opening lnk.
		assertEquals("com.example.installed", shadowOf(activity).getNextStartedActivity().getPackage());
		host.idleUntilEvent("click");
	}
}
