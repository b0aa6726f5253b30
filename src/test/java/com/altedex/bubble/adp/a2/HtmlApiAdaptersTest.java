/*
 * Drives the HTML-returning outside-server adapters through AdHost. Each test serves a canned
 * answer on the host's StubServer, then starts a banner or interstitial whose config lists ration
 * types with their keys. It then finds the adapter's WebView and checks the outgoing query, the
 * HTML the page was given and the events the host heard. Success comes by one of three paths,
 * depending on the adapter: the page finishing (loadedAndTapped), a JavaScript bridge call made
 * directly on the page's interface, or a signal URL passed to the page's WebViewClient. setUp
 * installs a connected Wi-Fi network before any test starts an ad.
 */
package com.altedex.bubble.adp.a2;

import static com.altedex.bubble.AdHost.LAND;
import static com.altedex.bubble.AdHost.adapter;
import static com.altedex.bubble.AdHost.config;
import static com.altedex.bubble.AdHost.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.util.BubbleScreenCalc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The outside-server adapters of types 90, 91, 89, 35 and 108, started by their core, the stand-in serving their servers. */
@RunWith(RobolectricTestRunner.class)
public class HtmlApiAdaptersTest {
	/**
	 * An image wrapped in a link to AdHost.LAND, so tests can compare the exact HTML the page
	 * received and tap through to the landing URL.
	 */
	static final String AD = "<a href='" + LAND + "'><img src='http://ads.example.test/a.png'/></a>";
	/**
	 * The type 35 key as it sits in the config JSON: a quoted string whose content is escaped JSON
	 * with adspace s1 and pub p1, which is why the query must start with adspace=s1&pub=p1.
	 */
	static final String SMAATO_KEY = "\"{\\\"adspace\\\":\\\"s1\\\",\\\"pub\\\":\\\"p1\\\"}\"";
	/**
	 * Prefix of the signal URLs the type 35 page navigates to; the text after action= selects
	 * onload or fail, and the client consumes these (returns true) instead of loading them.
	 */
	static final String SIGNAL = "adsmogo://adsmogo.maato.com/?action=";
	/**
	 * JUnit builds a new test object per test method, so every test gets a fresh host whose stub
	 * requests and heard events start empty.
	 */
	final AdHost host = new AdHost();

	@Before
	public void setUp() throws Exception {
		// the device's network has a type name, unlike Robolectric's default one
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// ShadowNetworkInfo.newInstance takes no type name, so the private field is set by
		// reflection to WIFI.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		// Installed as the active network of the host activity's ConnectivityManager, so any
		// connectivity check during a request sees a connected Wi-Fi network.
		shadowOf((ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	/**
	 * typeKeys alternates a ration type and its key, and the first type names the app:
	 * banner("90", "\"site90\"") starts app "app90" with one type 90 ration.
	 */
	void banner(String... typeKeys) {
		host.banner("app" + typeKeys[0], config(typeKeys));
	}

	// Type 90 GETs with its site id, shows the XML answer's html; a tap opens the ad's click URL.
	@Test
	public void mobFoxShowsTheHtmlOfTheXmlAnswer() throws Exception {
		// The XML answer wraps the ad in CDATA, so the page must receive AD unescaped and exactly
		// equal; clickurl is what the later tap is expected to open.
		host.stub.serve("my.mobfox.com", "/request.php", 200, "text/xml", "<request type='htmlAd'><htmlString><![CDATA[" + AD
				+ "]]></htmlString><clicktype>inapp</clicktype><clickurl>http://ads.example.test/go</clickurl></request>");
		banner("90", "\"site90\"");
		WebView page = page(adapter(MobFoxBannerApiAdapter.class));
		// Only the fixed prefix is checked: rt=api, then s set to the site id from the key, then
		// the start of u.
		assertTrue(host.request("my.mobfox.com", "/request.php*").query.startsWith("rt=api&s=site90&u="));
		assertEquals(AD, shadowOf(page).getLastLoadDataWithBaseURL().data);
		host.loadedAndTapped(page, "http://ads.example.test/go");
	}

	// Type 91 GETs with the key's zone and site key; its size bridge sets the size reported with the page.
	@Test
	public void mojivaReportsTheSizeOfItsBridge() throws Exception {
		host.stub.serve("ads.mojiva.com", "/ad", 200, "text/html", AD);
		banner("91", "\"{\\\"zone\\\":\\\"z1\\\",\\\"key\\\":\\\"k1\\\"}\"");
		MojivaAdapter adapter = adapter(MojivaAdapter.class);
		WebView page = page(adapter);
		String query = host.request("ads.mojiva.com", "/ad*").query;
		// The query is the assertion message so a failure shows it; 320x50 is the banner size the
		// layout reports, with no custom size given.
		assertTrue(query, query.startsWith("zone=z1&") && query.contains("&key=k1&") && query.contains("&size_x=320&size_y=50&"));
		// The adapter puts its own script before the ad, so the page data ends with a closing
		// script tag followed by AD.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.endsWith("</script>" + AD));
		((MojivaAdapter.MyJavaScriptInterface) shadowOf(page).getJavascriptInterface("javaScriptInterface")).adsmogoGetImageSize(300, 250);
		assertEquals(BubbleScreenCalc.convertToScreenPixels(250, adapter.density), (int) adapter.bannerHeight);
		host.loadedAndTapped(page, "http://click/");
	}

	// Type 89 GETs with the key's section and secret, shows the html; a tap is counted.
	@Test
	public void leadboltShowsTheHtml() throws Exception {
		host.stub.serve("api.leadbolt.net", "/api/ad_feed", 200, "text/html", AD);
		banner("89", "\"{\\\"section_id\\\":\\\"sec1\\\",\\\"secret_key\\\":\\\"x1\\\"}\"");
		WebView page = page(adapter(LeadboltAdapter.class));
		assertTrue(host.request("api.leadbolt.net", "/api/ad_feed*").query.startsWith("section_id=sec1&secret_key=x1&"));
		// Only the end is checked, since the adapter may put markup before the ad.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.endsWith(AD));
		host.loadedAndTapped(page, "http://click/");
	}

	/**
	 * Looks the type 35 page up by the name bannerWebView; refusedOrFailedAnswersFail reuses it
	 * once the rations before type 35 have failed.
	 */
	static WebView smaatoPage() throws Exception {
		return page(adapter(SXmXaXaXtXoAdapter.class), "bannerWebView");
	}

	// Type 35's banner loads the html with its script; the last image's onload signal is the success.
	@Test
	public void smaatoBannerSucceedsOnItsPagesOnloadSignal() throws Exception {
		host.stub.serve("soma.smaato.net", "/oapi/reqAd.jsp", 200, "text/html", AD);
		banner("35", SMAATO_KEY);
		WebView page = smaatoPage();
		assertTrue(host.request("soma.smaato.net", "/oapi/reqAd.jsp*").query.startsWith("adspace=s1&pub=p1&beacon=true&device="));
		// This page is loaded with getLastLoadData rather than the base-URL variant, and the
		// adapter's script follows the ad.
		assertTrue(shadowOf(page).getLastLoadData().data.contains(AD + "<script"));
		WebViewClient client = shadowOf(page).getWebViewClient();
		// Two images are signalled, index 1 then 2 of length 2; receive is awaited only after the
		// second, the last image.
		assertTrue(client.shouldOverrideUrlLoading(page, SIGNAL + "onload&width=320&height=50&length=2&index=1"));
		assertTrue(client.shouldOverrideUrlLoading(page, SIGNAL + "onload&width=320&height=50&length=2&index=2"));
		host.idleUntilEvent("receive");
		host.tap(page, "http://click/");
	}

	// Type 35's interstitial is ready on its page's onload signal, shown in the dialog at the image's size; a tap counts.
	@Test
	public void smaatoInterstitialIsReadyOnItsSignalAndShown() throws Exception {
		host.stub.serve("soma.smaato.net", "/oapi/reqAd.jsp", 200, "text/html", AD);
		BubbleInterstitial itl = host.start(false, config("35", SMAATO_KEY), null);
		WebView page = page(adapter(SXmXaXaXtXoInterstitialAdapter.class));
		// Found by path alone; the interstitial asks for the full_320x480 dimension instead of the
		// banner size.
		assertTrue(host.request("/oapi/reqAd.jsp").query.contains("&dimension=full_320x480&"));
		WebViewClient client = shadowOf(page).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(page, SIGNAL + "onload&width=300&height=250&length=1&index=1"));
		host.showWhenReady(itl);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The landing URL is not consumed (false), so the page may navigate, and the tap is
		// reported as the clicked event.
		assertFalse(client.shouldOverrideUrlLoading(page, LAND));
		host.idleUntilEvent("clicked");
	}

	// Type 108 GETs with the key's CID, shows the image; its onload bridge is the success, the impression URL counted.
	@Test
	public void adsameShowsTheImageAndCountsItsImpressionUrl() throws Exception {
		// The JSON supplies the image, the impression URL (thr) and the click URL; the adapter
		// writes its own img tag from img.
		host.stub.serve("sammix.adsame.com", "/s", 200, "application/json", "{\"img\":\"http://ads.example.test/a.png\","
				+ "\"thr\":\"http://ads.example.test/thr\",\"clk\":\"" + LAND + "\"}");
		banner("108", "\"{\\\"PublishID\\\":\\\"p1\\\",\\\"CID\\\":\\\"c1\\\"}\"");
		WebView page = page(adapter(AdsameApiAdapter.class));
		// c carries the CID from the key, w and h the 320x50 banner size; PublishID is not part of
		// this prefix.
		assertTrue(host.request("sammix.adsame.com", "/s*").query.startsWith("c=c1&w=320&h=50&"));
		assertTrue(host.request("sammix.adsame.com", "/s*").query.contains("&_jr=1&"));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<img src='http://ads.example.test/a.png'"));
		((AdsameApiAdapter.MyJavaScriptInterface) shadowOf(page).getJavascriptInterface("adsame")).imageOnload();
		host.idleUntilEvent("receive");
		// The impression URL from thr is expected among the stub's requests only after receive.
		host.request("ads.example.test", "/thr*");
		host.tap(page, LAND);
	}

	// Refused, empty or bad answers and the page's fail signal fail each ration in turn; all failed is reported.
	@Test
	public void refusedOrFailedAnswersFail() throws Exception {
		// Each ration gets a different failing answer: an XML error, an empty body, an empty JSON
		// object and HTML with no image; nothing is served for type 91's path.
		host.stub.serve("my.mobfox.com", "/request.php", 200, "text/xml", "<request type='x'><error>no ad</error></request>");
		host.stub.serve("api.leadbolt.net", "/api/ad_feed", 200, "text/html", "");
		host.stub.serve("sammix.adsame.com", "/s", 200, "application/json", "{}");
		host.stub.serve("soma.smaato.net", "/oapi/reqAd.jsp", 200, "text/html", "no image");
		// Rations are listed in the order tried, so type 35 comes last and its page is the one
		// left to fail by signal.
		banner("90", "\"s\"", "91", "\"{\\\"zone\\\":\\\"z\\\",\\\"key\\\":\\\"k\\\"}\"", "89",
				"\"{\\\"section_id\\\":\\\"s\\\",\\\"secret_key\\\":\\\"x\\\"}\"", "108", "\"{\\\"PublishID\\\":\\\"p\\\",\\\"CID\\\":\\\"c\\\"}\"",
				"35", SMAATO_KEY);
		WebView page = smaatoPage();
		// Type 35's answer loads a page, and no failure is reported until that page sends its fail
		// signal.
		assertFalse(host.heard("fail"));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, SIGNAL + "fail"));
		host.idleUntilEvent("fail");
		// Counting by path, each server must have been asked exactly once: no ration was retried.
		for (String path : new String[] { "/request.php", "/ad", "/api/ad_feed", "/s", "/oapi/reqAd.jsp" }) {
			int n = 0;
			for (StubServer.Request r : host.stub.requests()) {
				n += r.path.equals(path) ? 1 : 0;
			}
			assertEquals(path, 1, n);
		}
		assertFalse(host.heard("receive"));
	}

	// The interstitial's refused answer is a failure.
	@Test
	public void smaatoInterstitialRefusedFails() throws Exception {
		// Nothing is served for the type 35 path, so its request is refused, the interstitial
		// reports failed, and the single recorded request shows no retry.
		host.start(false, config("35", SMAATO_KEY), null);
		host.idleUntilEvent("failed");
		assertEquals(1, host.stub.requests("soma.smaato.net", "/oapi/reqAd.jsp").size());
	}
}
