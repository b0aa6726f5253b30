package com.altedex.bubble.adp.a2;

import static com.altedex.bubble.adp.a2.BubbleS2sAdapterTest.THIRDS;
import static com.altedex.bubble.adp.a2.BubbleS2sAdapterTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.controller.listener.BubbleListener;
import com.altedex.bubble.controller.service.CountService;
import com.altedex.bubble.controller.service.UpdateService;
import com.altedex.bubble.mriad.view.BubbleRMWebView;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.util.BubbleUtil;
import com.altedex.bubble.util.RepeatCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Custom banners (ration types 9, 27, 48) started by the banner core, the stand-in serving config and ad JSON. */
@RunWith(RobolectricTestRunner.class)
public class PublicCustomAdapterTest implements BubbleListener {

	static final String IMG = "\"id\":\"c1\",\"img\":\"http://ads.example.test/a.png\",\"img1\":\"\",\"size\":\"1\",\"type\":1,";
	final List<String> heard = new CopyOnWriteArrayList<String>();
	StubServer stub;
	Activity activity;
	BubbleLayout layout;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start();
		for (String third : THIRDS) {
			stub.serve("imp.adsmogo." + third, "/*", 200, "text/plain", "ok");
		}
		stub.serve("ads.example.test", "/*", 200, "text/plain", "ok");
		BubbleLayout.clear();
		BubbleLayout.setAllADEnable(true);
		BubbleAdapter.mogoAdapterList.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Starts a banner (custom size 300x250 when sized) whose only ration is of this type, answered with the ad's keys. */
	PublicCustomAdapter start(int type, boolean sized, String ad) throws Exception {
		String config = "{\"countryCode\":\"cn\",\"extra\":{\"cycleTime\":30000},\"rations\":[{\"type\":" + type
				+ ",\"nid\":\"n1\",\"name\":\"C\",\"timeOut\":5000,\"key\":\"k1\"}]}";
		for (String third : THIRDS) {
			stub.serve("cfg.adsmogo." + third, "/getinfo", 200, "application/json", config);
			stub.serve("cus.adsmogo." + third, "/*", 200, "application/json", "{" + ad + "}");
		}
		layout = sized ? new BubbleLayout(activity, "cus" + type, 300, 250, false) : new BubbleLayout(activity, "cus" + type);
		layout.setBubbleListener(this);
		activity.setContentView(layout);
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		final PublicCustomAdapter[] found = new PublicCustomAdapter[1];
		waitFor(() -> {
			for (Object adapter : BubbleAdapter.mogoAdapterList.toArray()) {
				if (adapter instanceof PublicCustomAdapter && ((PublicCustomAdapter) adapter).webView != null) {
					found[0] = (PublicCustomAdapter) adapter;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	void waitHeard(String event) throws Exception {
		waitFor(() -> heard.contains(event));
	}

	/** Waits for a request to a host starting with hostPrefix, of a path starting with path. */
	static StubServer.Request await(StubServer stub, String hostPrefix, String path) throws Exception {
		waitFor(() -> stub.requests().stream().anyMatch(r -> r.host.startsWith(hostPrefix) && r.path.startsWith(path)));
		return stub.requests().stream().filter(r -> r.host.startsWith(hostPrefix) && r.path.startsWith(path)).findFirst().get();
	}

	StubServer.Request await(String hostPrefix, String path) throws Exception {
		return await(stub, hostPrefix, path);
	}

	/** The page's image has loaded (its img onload). */
	static void imageLoaded(PublicCustomAdapter adapter) {
		((PublicCustomAdapter$MyJavaScriptInterface) shadowOf(adapter.webView).getJavascriptInterface("javaScriptInterface"))
				.adsmogoImageOnload();
	}

	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		shadowOf(view).getOnTouchListener().onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 10, 0));
	}

	// Job 1: a type 9 image banner is requested with the custom template, shown when its image loads, its
	// impression and click URLs are requested; a tap is the click (link type 3: the system opens it), counted once.
	@Test
	public void imageBannerIsShownCountedAndClickedOnce() throws Exception {
		PublicCustomAdapter adapter = start(9, false, IMG + "\"lnt\":3,\"lnk\":\"http://ads.example.test/land\","
				+ "\"iurl\":[\"http://ads.example.test/i1\"],\"curl\":[\"http://ads.example.test/c1\"]");
		StubServer.Request request = await("cus.adsmogo.", "/custom");
		assertTrue(request.query, request.query.startsWith("appid=cus9&country=cn&key=k1&type=1&uuid="));
		assertTrue(shadowOf(adapter.webView).getLastLoadDataWithBaseURL().data.contains("src='http://ads.example.test/a.png'"));
		imageLoaded(adapter);
		waitHeard("receive");
		await("ads.example.test", "/i1");
		tap(adapter.webView);
		assertEquals("http://ads.example.test/land", shadowOf(activity).getNextStartedActivity().getDataString());
		waitHeard("click");
		await("ads.example.test", "/c1");
		assertEquals(1, stub.requests().stream().filter(r -> r.path.equals("/c1")).count());
	}

	// Job 1: a type 27 custom-size html ad is signed (header c); it is ready when its page finishes, and with
	// count scripts the scripts and the handshake run in the page.
	@Test
	public void sizedHtmlAdRunsItsCountScriptsAndHandshake() throws Exception {
		PublicCustomAdapter adapter = start(27, true, "\"id\":\"c2\",\"img\":\"\",\"img1\":\"\",\"size\":\"1\",\"type\":6,"
				+ "\"lnt\":3,\"text\":\"<b>ad</b>\",\"jsurl\":[\"http://ads.example.test/count.js\"]");
		StubServer.Request request = await("cus.adsmogo.", "/mogo");
		assertTrue(request.query, request.query.contains("&type=10&"));
		assertEquals(32, request.header("c").length());
		assertEquals("<b>ad</b>", shadowOf(adapter.webView).getLastLoadDataWithBaseURL().data);
		shadowOf(adapter.webView).getWebViewClient().onPageFinished(adapter.webView, "about:blank");
		assertTrue(layout.configCenter.getIsJsCount());
		assertTrue(shadowOf(adapter.webView).getLastLoadedUrl().startsWith("javascript:" + BubbleUtil.HANDSHAKE_FUNCTION + "("));
		waitHeard("receive");
	}

	// Job 2: an in-app browser ad (link type 1) opens BubbleWebView; the click counts when the page completes.
	@Test
	public void browserLinkOpensBubbleWebViewAndCountsOnCompletion() throws Exception {
		PublicCustomAdapter adapter = start(9, false, IMG + "\"lnt\":1,\"lnk\":\"http://ads.example.test/land\"");
		imageLoaded(adapter);
		waitHeard("receive");
		tap(adapter.webView);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BubbleWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://ads.example.test/land", intent.getStringExtra("link"));
		assertFalse(heard.contains("click"));
		adapter.onPageComplete();
		waitHeard("click");
	}

	// Job 2: a download ad (link type 2, lat 2) asks first when the host wants it; confirmed, the download
	// and, for a CPA ad, CountService start and the click counts.
	@Test
	public void confirmedDownloadStartsTheDownloadAndCountService() throws Exception {
		PublicCustomAdapter adapter = start(48, false, IMG + "\"lnt\":2,\"lat\":2,\"lnk\":\"http://ads.example.test/app.apk\","
				+ "\"apk\":{\"cpa\":1,\"pn\":\"com.example.app\",\"name\":\"App\",\"icon\":\"\",\"des\":\"\",\"img\":[]}");
		layout.downloadIsShowDialog = true;
		imageLoaded(adapter);
		waitHeard("receive");
		tap(adapter.webView);
		assertNull(shadowOf(activity).getNextStartedService());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent download = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		Intent count = shadowOf(activity).getNextStartedService();
		assertEquals(CountService.class.getName(), count.getComponent().getClassName());
		assertEquals("com.example.app", count.getStringExtra("package_name"));
		waitHeard("click");
	}

	// Job 2: a two-click ad ("cc") shows its overlay on the first tap (counted as a two-click) and clicks
	// through its button.
	@Test
	public void twoClickAdShowsTheOverlayFirst() throws Exception {
		PublicCustomAdapter adapter = start(9, false, IMG + "\"cc\":\"1\",\"lnt\":3,\"lnk\":\"http://ads.example.test/land\"");
		imageLoaded(adapter);
		waitHeard("receive");
		tap(adapter.webView);
		assertEquals(View.VISIBLE, adapter.overlayLayout.getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
		await("imp.adsmogo.", "/pclk/cus9/c1/9/2");
		tap(adapter.imageWebView);
		assertEquals("http://ads.example.test/land", shadowOf(activity).getNextStartedActivity().getDataString());
		waitHeard("click");
	}

	// Job 3: a rich-media html ad loading mraid.js is shown in BubbleRMWebView, ready when the page says so.
	@Test
	public void richMediaAdIsShownInTheRichMediaView() throws Exception {
		PublicCustomAdapter adapter = start(9, false, "\"id\":\"c3\",\"img\":\"\",\"img1\":\"\",\"size\":\"1\",\"type\":6,"
				+ "\"rm\":true,\"lnt\":3,\"text\":\"<script src=\\\"mraid.js\\\"></script>\"");
		assertTrue(adapter.webView instanceof BubbleRMWebView);
		assertTrue(shadowOf(adapter.webView).getLastLoadDataWithBaseURL().data.contains("/SDK/IOS/rm/mogoRM/android_mraid.js"));
		((BubbleRMWebView) adapter.webView).onRmAndAdRead(false);
		waitHeard("receive");
	}

	// Job 6: when the ad's package is installed, opt 1 takes the alternative material (adc), whose link
	// type 7 launches the installed app.
	@Test
	public void installedPackageTakesTheAlternativeMaterial() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.installed");
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = installed.packageName;
		main.activityInfo.name = "Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, main);
		RepeatCheck.getInstalledApps(activity);
		PublicCustomAdapter adapter = start(9, false, IMG + "\"lnt\":2,\"lnk\":\"http://ads.example.test/app.apk\",\"opt\":1,"
				+ "\"apk\":{\"cpa\":0,\"pn\":\"com.example.installed\",\"name\":\"App\",\"icon\":\"\",\"des\":\"\",\"img\":[]},"
				+ "\"adc\":{\"img\":\"http://ads.example.test/b.png\",\"img1\":\"\",\"type\":1,\"lnt\":7}");
		assertTrue(shadowOf(adapter.webView).getLastLoadDataWithBaseURL().data.contains("b.png"));
		imageLoaded(adapter);
		waitHeard("receive");
		tap(adapter.webView);
		assertEquals("com.example.installed", shadowOf(activity).getNextStartedActivity().getPackage());
		waitHeard("click");
	}

	public void onInitFinish() {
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

	public boolean onCloseAd() {
		return false;
	}

	public void onCloseMogoDialog() {
	}
}
