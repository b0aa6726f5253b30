/*
 * Runs the type-2000 interstitial adapter through BubbleInterstitial. start() serves an XML answer
 * for the app's ad path, starts the interstitial with one such ration, and returns the adapter
 * once it has a page or the core has heard ready. The elements in each answer choose the ad form
 * (html, popup, video or rich media), and each test follows that form through show, click and
 * close on the recorded host events.
 */
package com.altedex.bubble.adp.a2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.av.ShowFullScreenDialog;
import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.itl.InterstitialCallbackRegistry;
import com.altedex.bubble.model.obj.S2sVideoInfo;
import com.altedex.bubble.mriad.view.BubbleRMWebView;
import com.altedex.bubble.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The S2S interstitial (ration type 2000) started by the interstitial core, the stand-in serving config and answer. */
@RunWith(RobolectricTestRunner.class)
public class BubbleItlAdapterTest {

	final AdHost host = new AdHost();
	final Activity activity = host.activity;
	/**
	 * Set by start() and shown by the tests.
	 */
	BubbleInterstitial interstitial;

	/** An interstitial of app with one ration, type 2000, answered with ad. */
	BubbleItlAdapter start(String app, String ad) throws Exception {
		host.serve("api2", "/ad/328/" + app + "/2000", "text/xml",
				"<?xml version=\"1.0\"?><MogoADJson><status>1</status><sid>S1</sid><la_type>1</la_type>" + ad + "</MogoADJson>");
		interstitial = host.start(app, false, AdHost.oneRation("\"ib\":1", 2000, "S"), null);
		// Popup and video ads make no page, so hearing ready also ends the wait.
		return AdHost.adapter(BubbleItlAdapter.class, adapter -> adapter.webView != null || host.heard("ready"));
	}

	// An html ad shows in ShowFullScreenDialog; its click goes to the system, is counted, closes it.
	@Test
	public void htmlInterstitialIsShownClickedAndClosed() throws Exception {
		BubbleItlAdapter adapter = start("itlA", "<wh>300,250</wh><ad_html>ad</ad_html>");
		// The ad POST goes to the api2 host on the ration's third domain. P33 is 128 here, where
		// the banner in BubbleS2sAdapterTest sends 2.
		StubServer.Request post = host.stub.await("api2.adsmogo." + adapter.getRation().thirdDomain, "/ad/328/itlA/2000", 1000);
		assertEquals("128", AdHost.formValue(post.body, "P33"));
		WebView page = adapter.webView;
		AdHost.finish(page);
		host.showWhenReady(interstitial);
		ShowFullScreenDialog dialog = (ShowFullScreenDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// A tapped link is started as a view intent with the link as its data; the adapter then
		// reports clicked and closes the dialog.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://ads.example.test/land");
		assertEquals("http://ads.example.test/land", shadowOf(activity).getNextStartedActivity().getDataString());
		host.idleUntilEvent("closed");
		assertTrue(host.heard("clicked"));
		assertFalse(dialog.isShowing());
	}

	// An html ad without <wh> shows in the dialog at the interstitial's default size.
	@Test
	public void htmlInterstitialWithoutASizeIsShown() throws Exception {
		// Without a <wh> element the dialog still shows, at the interstitial's default size.
		BubbleItlAdapter adapter = start("itlW", "<ad_html>ad</ad_html>");
		AdHost.finish(adapter.webView);
		host.showWhenReady(interstitial);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	// A pop-up ad is ready at once; its confirm button is the click, closing it is the close.
	@Test
	public void popupAdConfirmsAndCloses() throws Exception {
		start("itlP", "<ad_pop><title>T</title><desc>D</desc><confirm>Go</confirm><cancel>No</cancel>"
				+ "<clk>http://ads.example.test/pop</clk></ad_pop>");
		// A popup needs no page load: showing it opens an AlertDialog with the answer's title.
		host.showWhenReady(interstitial);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("T", shadowOf(dialog).getTitle().toString());
		// The positive button is the click: it opens the clk link, and the dialog then reports
		// closed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://ads.example.test/pop", shadowOf(activity).getNextStartedActivity().getDataString());
		host.idleUntilEvent("closed");
		assertTrue(host.heard("clicked"));
	}

	// A video ad is ready at once and plays in BubbleWebView's player.
	@Test
	public void videoAdPlaysInTheBrowsersPlayer() throws Exception {
		BubbleItlAdapter adapter = start("itlV", "<ad_res><type>8</type><url>http://ads.example.test/v.mp4</url>"
				+ "<closable>1</closable></ad_res>");
		// The video ad is ready without a page; showing it starts BubbleWebView as the player.
		host.idleUntilEvent("ready");
		interstitial.interstitialShow(false);
		AdHost.until(() -> shadowOf(activity).peekNextStartedActivity());
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(BubbleWebView.class.getName(), player.getComponent().getClassName());
		assertTrue(player.getBooleanExtra("isItl", false));
		// The intent carries isItl true, the S2sVideoInfo with the video URL, and a key under
		// which InterstitialCallbackRegistry holds this very adapter.
		assertEquals("http://ads.example.test/v.mp4", ((S2sVideoInfo) player.getSerializableExtra("s2s")).getVideoUrl());
		assertSame(adapter, InterstitialCallbackRegistry.getAdapters().get(player.getStringExtra("adsMogoInterstitialSendCount")));
	}

	// A rich-media ad is ready when its page says so and is shown by FullScreenAdHelper.
	@Test
	public void richMediaInterstitialIsShownFullScreen() throws Exception {
		BubbleItlAdapter adapter = start("itlR", "<rm>1</rm><ad_html>&lt;script src=\"mraid.js\"&gt;&lt;/script&gt;</ad_html>");
		((BubbleRMWebView) adapter.webView).onRmAndAdReady(false);
		host.showWhenReady(interstitial);
		// Once shown, the rich-media page has been attached to a parent.
		assertNotNull(adapter.webView.getParent());
	}

	// A rich-media ad whose page can't be fetched loads its address in a plain page.
	@Test
	public void richMediaInterstitialWithoutItsPageFallsBackToAPlainPage() throws Exception {
		// nosuchhost.test cannot be fetched, so the adapter uses a plain WebView that loads ad_url
		// itself.
		BubbleItlAdapter adapter = start("itlM", "<rm>1</rm><ad_url>http://nosuchhost.test/rm</ad_url>");
		assertFalse(adapter.webView instanceof BubbleRMWebView);
		assertEquals("http://nosuchhost.test/rm", shadowOf(adapter.webView).getLastLoadedUrl());
	}
}
