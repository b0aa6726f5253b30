package com.altedex.bubble.adp.a2;

import static com.altedex.bubble.adp.a2.BubbleS2sAdapterTest.THIRDS;
import static com.altedex.bubble.adp.a2.BubbleS2sAdapterTest.formValue;
import static com.altedex.bubble.adp.a2.BubbleS2sAdapterTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.adp.sdk.AdwoAdapter;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.listener.BubbleListener;
import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.itl.InterstitialHost;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The outside-server adapters of types 60, 33, 50 and 46, started by their core, the stand-in serving their servers. */
@RunWith(RobolectricTestRunner.class)
public class OutsideApiAdaptersTest implements BubbleListener {
	static final String LAND = "http://ads.example.test/land";
	static final String LM_KEY = "\"{\\\"accountId\\\":\\\"acc\\\",\\\"adunit\\\":\\\"u1\\\"}\"";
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
		stub.serve("api.adcome.cn", "/v1/evt", 200, "text/plain", "ok");
		BubbleLayout.clear();
		BubbleLayout.setAllADEnable(true);
		BubbleAdapter.mogoAdapterList.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	static String config(String... typeKeys) {
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < typeKeys.length; i += 2) {
			list.append(i == 0 ? "" : ",").append("{\"type\":").append(typeKeys[i]).append(",\"nid\":\"n").append(i)
					.append("\",\"name\":\"N").append(typeKeys[i]).append("\",\"timeOut\":5000,\"key\":").append(typeKeys[i + 1]).append("}");
		}
		return "{\"countryCode\":\"cn\",\"extra\":{\"cycleTime\":30000},\"rations\":[" + list + "]}";
	}

	void banner(String... typeKeys) {
		for (String third : THIRDS) {
			stub.serve("cfg.adsmogo." + third, "/getinfo", 200, "application/json", config(typeKeys));
		}
		layout = new BubbleLayout(activity, "app" + typeKeys[0]);
		layout.setBubbleListener(this);
		activity.setContentView(layout);
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
	}

	static <T> T adapter(Class<T> type) throws Exception {
		final Object[] found = new Object[1];
		waitFor(() -> {
			for (Object adapter : BubbleAdapter.mogoAdapterList.toArray()) {
				found[0] = type.isInstance(adapter) ? adapter : found[0];
			}
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/** The adapter's ad page once made (the field is private in some adapters). */
	static WebView page(Object adapter) throws Exception {
		java.lang.reflect.Field field = adapter.getClass().getDeclaredField("webView");
		field.setAccessible(true);
		waitFor(() -> field.get(adapter) != null);
		return (WebView) field.get(adapter);
	}

	StubServer.Request await(String host, String path) throws Exception {
		StubServer.Request request = stub.await(host, path, 5000);
		assertNotNull(host + path, request);
		return request;
	}

	/** Opens the link the way a tap does; BubbleWebView shows it and hands the adapter its click. */
	void tap(WebView page, String link) throws Exception {
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://click/"));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(BubbleWebView.class.getName(), browser.getComponent().getClassName());
		assertEquals(link, browser.getStringExtra("link"));
		Robolectric.buildActivity(BubbleWebView.class, browser).setup();
		waitFor(() -> heard.contains("click"));
	}

	// Job 1: type 60 POSTs with the appid of its key, shows the picture ad, posts the show and click events; a tap counts.
	@Test
	public void adcomeBannerShowsThePictureAndPostsItsEvents() throws Exception {
		stub.serve("api.adcome.cn", "/v1/adlist", 200, "application/json", "{\"reqid\":\"R1\",\"ads\":[{\"showtype\":\"2\",\"adid\":\"A1\","
				+ "\"feecode\":\"0\",\"feetype\":\"0\",\"clicktype\":\"1\",\"clickcontent\":\"" + LAND + "\",\"pic\":\"http://ads.example.test/p.png\"}]}");
		banner("60", "\"[\\\"a60\\\",\\\"p1\\\"]\"");
		WebView page = page(adapter(AXdXuXuAdapter.class));
		assertEquals("a60", formValue(await("api.adcome.cn", "/v1/adlist").body, "appid"));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("src='http://ads.example.test/p.png'"));
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		waitFor(() -> heard.contains("receive"));
		String shown = await("api.adcome.cn", "/v1/evt").body;
		assertEquals("1/R1/A1", formValue(shown, "evttype") + "/" + formValue(shown, "reqid") + "/" + formValue(shown, "adid"));
		tap(page, LAND);
		waitFor(() -> stub.requests("api.adcome.cn", "/v1/evt").size() == 2);
		assertEquals("2", formValue(stub.requests("api.adcome.cn", "/v1/evt").get(1).body, "evttype"));
	}

	// Job 2: type 33 (made as the core makes it where the SDK is absent) POSTs to port 18080, shows the ad, calls
	// the show beacons; a tap calls the charge URL off the main thread, opens the landing page and is counted.
	@Test
	public void adwoApiBannerShowsTheAdAndChargesTheTap() throws Exception {
		stub.serve("a-ad.adwo.com", "/adserver", 200, "application/json", "{\"resultcode\":\"1\",\"ad\":{\"actiontype\":\"1\","
				+ "\"adclickinfo\":\"" + LAND + "\",\"adid\":\"A33\",\"adtype\":\"1\",\"adurl\":\"http://ads.example.test/w.png\","
				+ "\"chargeurl\":\"http://ads.example.test/charge\",\"showbeaconurl\":[{\"url\":\"http://ads.example.test/show\"}]}}");
		banner("33", "\"pid33\"");
		Ration ration = new Ration();
		ration.type = 33;
		ration.key = "pid33";
		ration.name = "N33";
		ration.timeOut = 5000;
		AXdXwXoApiAdapter adapter = new AXdXwXoApiAdapter(layout, ration);
		BubbleCore core = (BubbleCore) adapter(AdwoAdapter.class).getBubbleCore().get();
		adapter.setBubbleCore(core);
		adapter.setBubbleCoreListener(new BubbleCore(layout, null) {
			public void requestAdSuccess(ViewGroup view, int type, int width, int height) {
				heard.add("success:" + type);
			}
		});
		adapter.handle();
		WebView page = page(adapter);
		StubServer.Request request = await("a-ad.adwo.com", "/adserver");
		assertEquals("pid33/6", formValue(request.body, "pid") + "/" + formValue(request.body, "pit"));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("src='http://ads.example.test/w.png'"));
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		assertTrue(heard.contains("success:33"));
		await("ads.example.test", "/show");
		tap(page, LAND);
		await("ads.example.test", "/charge");
	}

	// Job 3: type 50 POSTs its pid, shows the image ad, calls the beacon on load; click type 1 opens its URL, counted.
	@Test
	public void fractalBannerCallsItsBeaconAndOpensTheClickUrl() throws Exception {
		stub.serve("www.admarket.mobi", "/ftad/apiadreq", 200, "application/json", "{\"ftad\":{\"adcontents\":{\"adcontent\":[{"
				+ "\"adviewparam1\":\"\",\"adviewparam2\":\"\",\"adviewurl1\":\"http://ads.example.test/f.png\",\"adviewurl2\":\"\","
				+ "\"adclicktype\":\"1\",\"adclickslogan\":\"\",\"adclickurl1\":\"" + LAND + "\",\"adclickurl2\":\"\",\"adclickurl3\":\"\","
				+ "\"adviewtype\":3,\"adtitle\":\"\",\"beacon\":\"http://ads.example.test/beacon\",\"addesc\":\"\"}]}}}");
		banner("50", "\"pid50\"");
		WebView page = page(adapter(FXrXaXcXtXaXlAdapter.class));
		assertEquals("pid50", formValue(await("www.admarket.mobi", "/ftad/apiadreq").body, "pid"));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("src='http://ads.example.test/f.png'"));
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		waitFor(() -> heard.contains("receive"));
		await("ads.example.test", "/beacon");
		tap(page, LAND);
	}

	// Job 4: type 46 GETs with the key's account and unit, shows the image ad, calls its beacons; a tap is counted.
	@Test
	public void lmMobBannerShowsTheImageAdAndCallsItsBeacons() throws Exception {
		stub.serve("adserving.immob.cn", "/squeryad", 200, "application/json", "{\"statuscode\":200,\"type\":2,\"data\":{\"camp1\":{"
				+ "\"clickurl\":\"" + LAND + "\",\"beacon\":{\"beaconnum\":1,\"beacon1\":\"http://ads.example.test/b1\"},"
				+ "\"content\":{\"imgurl\":\"http://ads.example.test/i.png\"}}}}");
		banner("46", LM_KEY);
		WebView page = page(adapter(LXmXMXoXbAPIAdapter.class));
		assertTrue(await("adserving.immob.cn", "/squeryad").query.startsWith("accountId=acc&adunit=u1&bundleid="));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("src='http://ads.example.test/i.png'"));
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		waitFor(() -> heard.contains("receive"));
		await("ads.example.test", "/b1");
		tap(page, LAND);
	}

	// Job 4: type 46's interstitial text ad, shown in ShowFullScreenDialog once loaded; a tap is counted.
	@Test
	public void lmMobInterstitialShowsTheTextAdInTheDialog() throws Exception {
		InterstitialHost host = new InterstitialHost();
		host.stub.serve("ads.example.test", "/*", 200, "text/plain", "ok");
		host.stub.serve("adserving.immob.cn", "/squeryad", 200, "application/json", "{\"statuscode\":200,\"type\":3,\"data\":{\"camp1\":{"
				+ "\"clickurl\":\"" + LAND + "\",\"beacon\":{\"beaconnum\":0},\"content\":{\"txt\":\"Hello\"}}}}");
		BubbleInterstitial itl = host.start(activity, false, config("46", LM_KEY), null);
		WebView page = page(adapter(LXmXMXoXbInterstitialAPIAdapter.class));
		assertTrue(host.request("/squeryad").query.contains("&adformat=8&"));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(">Hello</p>"));
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		host.idleUntilEvent("ready");
		itl.interstitialShow(false);
		host.idleUntilEvent("shown");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://click/");
		Robolectric.buildActivity(BubbleWebView.class, shadowOf(activity).getNextStartedActivity()).setup();
		host.idleUntilEvent("clicked");
	}

	// A refused or empty answer fails the ration and the next is tried; all failed is reported.
	@Test
	public void refusedOrEmptyAnswersFail() throws Exception {
		stub.serve("api.adcome.cn", "/v1/adlist", 200, "application/json", "{\"result\":1,\"msg\":\"no ad\"}");
		stub.serve("www.admarket.mobi", "/ftad/apiadreq", 200, "application/json", "");
		stub.serve("adserving.immob.cn", "/squeryad", 200, "application/json", "{\"statuscode\":204}");
		banner("60", "\"[\\\"a60\\\",\\\"p1\\\"]\"", "50", "\"pid50\"", "46", LM_KEY);
		waitFor(() -> heard.contains("fail"));
		assertEquals(1, stub.requests("api.adcome.cn", "/v1/adlist").size());
		assertEquals(1, stub.requests("www.admarket.mobi", "/ftad/apiadreq").size());
		assertEquals(1, stub.requests("adserving.immob.cn", "/squeryad").size());
		assertFalse(heard.contains("receive"));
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

	public void onCloseMogoDialog() {
	}

	public void onInitFinish() {
	}

	public boolean onCloseAd() {
		return false;
	}
}
