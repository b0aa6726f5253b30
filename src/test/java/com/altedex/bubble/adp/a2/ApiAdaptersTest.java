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
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.controller.listener.BubbleListener;
import com.altedex.bubble.encryption.MD5;
import com.altedex.bubble.encryption.SHA1;
import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.itl.InterstitialHost;
import com.altedex.bubble.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** The outside-server adapters of types 66, 39, 44 and 110, each started by its core, the stand-in serving their servers. */
@RunWith(RobolectricTestRunner.class)
public class ApiAdaptersTest {
	static final String ANMOB = "sapi.suizong.com", ANMOB_PATH = "/libra-node-ads-frontend/union/webapi/get";
	static final String RENREN_KEY = "\"{\\\"publisher ID\\\":\\\"p1\\\",\\\"adzoneid\\\":\\\"z1\\\"}\"";
	final List<String> heard = new CopyOnWriteArrayList<String>();
	StubServer stub;
	Activity activity;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start();
		for (String third : THIRDS) {
			stub.serve("imp.adsmogo." + third, "/*", 200, "text/plain", "ok");
		}
		stub.serve("ads.example.test", "/*", 200, "text/plain", "ok");
		stub.serve("api.adsmogo.net", "/Event.mh", 200, "text/plain", "ok");
		BubbleLayout.clear();
		BubbleLayout.setAllADEnable(true);
		BubbleAdapter.mogoAdapterList.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	static String rations(String... typeKeys) {
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < typeKeys.length; i += 2) {
			list.append(i == 0 ? "" : ",").append("{\"type\":").append(typeKeys[i]).append(",\"nid\":\"n").append(typeKeys[i])
					.append("\",\"name\":\"N").append(typeKeys[i]).append("\",\"timeOut\":5000,\"key\":").append(typeKeys[i + 1]).append("}");
		}
		return "{\"countryCode\":\"cn\",\"extra\":{\"cycleTime\":30000,\"ib\":1},\"rations\":[" + list + "]}";
	}

	/** A banner of app whose config holds the rations (type, JSON key, ...). */
	void banner(String app, String... typeKeys) {
		for (String third : THIRDS) {
			stub.serve("cfg.adsmogo." + third, "/getinfo", 200, "application/json", rations(typeKeys));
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
	}

	<T> T adapter(final Class<T> type) throws Exception {
		final Object[] found = new Object[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Object adapter : BubbleAdapter.mogoAdapterList.toArray()) {
					if (type.isInstance(adapter)) {
						found[0] = adapter;
					}
				}
				return found[0] != null;
			}
		});
		return type.cast(found[0]);
	}

	WebView page(final Callable<WebView> view) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return view.call() != null;
			}
		});
		return view.call();
	}

	void waitHeard(final List<String> events, final String event) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return events.contains(event);
			}
		});
	}

	/** Taps the link: BubbleWebView opens it and, as it runs, hands the adapter its click, counted. */
	void tap(WebView page, String link) throws Exception {
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(BubbleWebView.class.getName(), browser.getComponent().getClassName());
		assertEquals(link, browser.getStringExtra("link"));
		Robolectric.buildActivity(BubbleWebView.class, browser).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return clicks() > 0;
			}
		});
	}

	int clicks() {
		int n = 0;
		for (StubServer.Request r : stub.requests()) {
			n += r.host.startsWith("imp.adsmogo.") && r.path.startsWith("/clk") ? 1 : 0;
		}
		return n;
	}

	static Cipher des(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("YOUR_KEY".getBytes())),
				new IvParameterSpec(new byte[] { (byte) 0xB9, (byte) 0xAB, (byte) 0xD8, 0x42, 0x66, 0x45, (byte) 0xF3, 0x13 }));
		return cipher;
	}

	/** The Renren server's answer: the JSON encrypted with the request's key, in Base64. */
	void serveRenren(String json) throws Exception {
		stub.serve("renren.example.test", "/ad", 200, "text/plain",
				Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE).doFinal(json.getBytes("UTF-8"))));
	}

	JSONObject renrenRequest() throws Exception {
		String data = formValue(stub.await("renren.example.test", "/ad", 5000).body, "data");
		return new JSONObject(new String(des(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data)), "UTF-8"));
	}

	// Job 1: type 66 GETs its ad, shows it as a page, and a tap opens BubbleWebView, counted and reported once.
	@Test
	public void apiBannerShowsItsAdAndCountsTheTap() throws Exception {
		stub.serve("api.adsmogo.net", "/ad.mh", 200, "application/json",
				"{\"sid\":\"S9\",\"ad_img\":\"http://ads.example.test/a.png\",\"link_url\":\"http://ads.example.test/land\"}");
		banner("apiA", "66", "\"k\"");
		final APIAdapter adapter = adapter(APIAdapter.class);
		assertTrue(stub.await("api.adsmogo.net", "/ad.mh", 5000).query.startsWith("appid=apiA&width=320&height=50&"));
		WebView page = page(new Callable<WebView>() {
			public WebView call() {
				return adapter.bannerWebView;
			}
		});
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<img src='http://ads.example.test/a.png'"));
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		waitHeard(heard, "receive");
		tap(page, "http://ads.example.test/land");
		assertEquals("type=2&appid=apiA&sessionid=S9", stub.await("api.adsmogo.net", "/Event.mh", 5000).query);
		Thread.sleep(300);
		assertEquals(1, clicks());
		assertEquals(1, stub.requests("api.adsmogo.net", "/Event.mh").size());
	}

	// Job 2: type 39's signed request (ad facts in the headers), then its body, shown in AnMobAdView; a tap is counted.
	@Test
	public void anMobBannerSignsBothStepsAndShowsTheBody() throws Exception {
		stub.serve(ANMOB, ANMOB_PATH, 200, null, "").header("status", "0").header("Adid", "A1").header("Updatetime", "U1")
				.header("Sid", "S1").header("Width", "300").header("Height", "50");
		stub.serve(ANMOB, ANMOB_PATH + "body", 200, "text/html", "<a href='http://ads.example.test/land'>ad</a>");
		banner("anmob", "39", "\"appkey1\"");
		final AnMobAPIAdapter adapter = adapter(AnMobAPIAdapter.class);
		WebView page = page(new Callable<WebView>() {
			public WebView call() {
				return adapter.adView == null ? null : (WebView) adapter.adView.getChildAt(0);
			}
		});
		String get = stub.requests(ANMOB, ANMOB_PATH).get(0).body;
		StringBuilder signed = new StringBuilder();
		for (String name : "appkey uuid client ip os_ver density aw ah pw ph sdk_ver net".split(" ")) {
			signed.append(formValue(get, name));
		}
		assertEquals("appkey1", formValue(get, "appkey"));
		assertEquals("320/48", formValue(get, "aw") + "/" + formValue(get, "ah"));
		assertEquals(SHA1.SHA(signed.toString()), formValue(get, "pcheck"));
		String body = stub.requests(ANMOB, ANMOB_PATH + "body").get(0).body;
		assertEquals(SHA1.SHA("A1S1U1"), formValue(body, "pcheck"));
		assertEquals(MD5.MD5Encode(SHA1.SHA("A1S1U1") + "YOUR_API_KEY"), formValue(body, "icheck"));
		assertEquals("<a href='http://ads.example.test/land'>ad</a>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		waitHeard(heard, "receive");
		tap(page, "http://ads.example.test/land");
	}

	// Job 4: type 110's encrypted request, its decrypted page shown hidden until loaded; a tap is counted.
	@Test
	public void renrenBannerPostsTheEncryptedRequestAndShowsTheDecryptedPage() throws Exception {
		serveRenren("{\"html\":\"<a href='http://ads.example.test/land'>ad</a>\"}");
		banner("renrenB", "110", RENREN_KEY);
		final RenrenApiAdapter adapter = adapter(RenrenApiAdapter.class);
		JSONObject request = renrenRequest();
		assertEquals("p1/z1", request.getString("publisherid") + "/" + request.getString("adzoneid"));
		WebView page = page(new Callable<WebView>() {
			public WebView call() {
				return adapter.webView;
			}
		});
		assertEquals(View.INVISIBLE, page.getVisibility());
		assertEquals("<a href='http://ads.example.test/land'>ad</a>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		waitHeard(heard, "receive");
		assertEquals(View.VISIBLE, page.getVisibility());
		tap(page, "http://ads.example.test/land");
	}

	// A refused answer of each banner server gives way to the next ration; all refused is reported.
	@Test
	public void refusedBannerAnswersFail() throws Exception {
		stub.serve(ANMOB, ANMOB_PATH, 200, null, "").header("status", "1").header("Msg", "no ad");
		banner("refused", "66", "\"k\"", "39", "\"appkey1\"", "110", RENREN_KEY);
		waitHeard(heard, "fail");
		assertEquals(1, stub.requests("api.adsmogo.net", "/ad.mh").size());
		assertEquals(0, stub.requests(ANMOB, ANMOB_PATH + "body").size());
		assertEquals(1, stub.requests("renren.example.test", "/ad").size());
		assertFalse(heard.contains("receive"));
	}

	// Job 3: type 44's image ad in ShowFullScreenDialog; show, click-log and monitor URLs called; a tap counted.
	@Test
	public void baiduInterstitialShowsTheImageAdAndCallsItsMonitors() throws Exception {
		InterstitialHost host = new InterstitialHost();
		host.stub.serve("ads.example.test", "/*", 200, "text/plain", "ok");
		host.stub.serve("mobads.baidu.com", "/cpro/ui/mads.php", 200, "application/json", "{\"ad\":[{\"type\":\"image\",\"act\":1,"
				+ "\"curl\":\"http://ads.example.test/land\",\"w_picurl\":\"http://ads.example.test/p.png\",\"clklogurl\":"
				+ "\"http://ads.example.test/clklog?x=1\",\"mon\":{\"c\":\"http://ads.example.test/monc\",\"s\":\"http://ads.example.test/mons\"}}]}");
		BubbleInterstitial itl = host.start(activity, false, rations("44", "\"{\\\"AppID\\\":\\\"id1\\\",\\\"AppSEC\\\":\\\"sec\\\"}\""), null);
		final BaiDuInterstitialApiAdapter adapter = adapter(BaiDuInterstitialApiAdapter.class);
		assertTrue(host.request("/cpro/ui/mads.php").query.contains("&q=sec_cpr&appid=id1&w=300&h=250&prod=int&"));
		WebView page = page(new Callable<WebView>() {
			public WebView call() {
				return adapter.webView;
			}
		});
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(
				"<a href='http://mobads.baidu.com/ad.html?url=http%3A%2F%2Fads.example.test%2Fland&sn="));
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		host.idleUntilEvent("ready");
		itl.interstitialShow(false);
		host.idleUntilEvent("shown");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(host.request("/clklog").query.startsWith("x=1&v=mgKGg1D8nafb&extra2="));
		host.request("/mons");
		String link = "http://mobads.baidu.com/ad.html?url=x";
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(link, browser.getStringExtra("link"));
		Robolectric.buildActivity(BubbleWebView.class, browser).setup();
		host.idleUntilEvent("clicked");
		host.request("/clk");
		host.request("/monc");
	}

	// Job 4: type 110's interstitial: decrypted page and size, shown in ShowFullScreenDialog once loaded; a tap counted.
	@Test
	public void renrenInterstitialShowsTheDecryptedPageInTheDialog() throws Exception {
		InterstitialHost host = new InterstitialHost();
		serveRenren("{\"html\":\"<b>ad</b>\",\"width\":300,\"height\":250}");
		BubbleInterstitial itl = host.start(activity, false, rations("110", RENREN_KEY), null);
		final RenrenInterstitialApiAdapter adapter = adapter(RenrenInterstitialApiAdapter.class);
		assertEquals("z1", renrenRequest().getString("adzoneid"));
		host.idleUntilEvent("ready");
		itl.interstitialShow(false);
		WebView page = adapter.webView;
		assertEquals("<b>ad</b>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		host.idleUntilEvent("shown");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(300 * activity.getResources().getDisplayMetrics().density, ((View) page.getParent()).getLayoutParams().width, 1);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://ads.example.test/land");
		Robolectric.buildActivity(BubbleWebView.class, shadowOf(activity).getNextStartedActivity()).setup();
		host.idleUntilEvent("clicked");
	}

	// A refused answer of each interstitial server is a failure; all refused is reported.
	@Test
	public void refusedInterstitialAnswersFail() throws Exception {
		InterstitialHost host = new InterstitialHost();
		host.start(activity, false, rations("44", "\"{\\\"AppID\\\":\\\"id1\\\",\\\"AppSEC\\\":\\\"sec\\\"}\"", "110", RENREN_KEY), null);
		host.idleUntilEvent("failed");
		assertTrue(host.events.contains("result:N44:false"));
		assertTrue(host.events.contains("result:N110:false"));
		assertEquals(1, host.stub.requests("renren.example.test", "/ad").size());
	}
}
