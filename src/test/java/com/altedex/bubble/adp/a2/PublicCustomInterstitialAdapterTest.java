/*
 * Drives the custom interstitial adapter end to end under Robolectric: each test serves one ad
 * object as JSON, starts a one-ration interstitial through AdHost, and then acts on the adapter's
 * views, dialogs and started intents. For ads that render a page, start() and shown() are called
 * in that order. start() waits until the adapter has parsed its ad, and shown() fires the page's
 * image load and then shows once the ad is ready. The itl field set by start() is shared with the
 * tests, which show, pause or resume through it. Outcomes are read from the event names AdHost
 * records, such as clicked and closed:false.
 */
package com.altedex.bubble.adp.a2;

import static com.altedex.bubble.adp.a2.PublicCustomAdapterTest.IMG;
import static com.altedex.bubble.adp.a2.PublicCustomAdapterTest.tap;
import static com.altedex.bubble.AdHost.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.av.ShowFullScreenDialog;
import com.altedex.bubble.controller.service.UpdateService;
import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.itl.InterstitialCallbackRegistry;
import com.altedex.bubble.model.obj.S2sVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Custom interstitials and the video slot started by the interstitial core, the stand-in serving the ad JSON. */
@RunWith(RobolectricTestRunner.class)
public class PublicCustomInterstitialAdapterTest {

	/**
	 * Landing-link fragment appended to most ads; the tests expect a tap on the ad to start an
	 * activity whose data is exactly this lnk URL.
	 */
	static final String LINK = "\"lnt\":3,\"lnk\":\"http://ads.example.test/land\"";
	final AdHost host = new AdHost();
	final Activity activity = host.activity;
	BubbleInterstitial itl;

	/** Starts an interstitial (with a group, a video slot) of one type 9 ration answered with the ad's keys. */
	PublicCustomInterstitialAdapter start(String ad, ViewGroup group) throws Exception {
		// Every path on the cus host answers with the same body, the caller's fragment wrapped in
		// braces, so ad strings are comma-joined key lists without braces of their own.
		host.serve("cus", "/*", "application/json", "{" + ad + "}");
		// A null group gives a plain interstitial, while a given group is where the adapter places
		// its video slot.
		itl = host.start(false, AdHost.oneRation("\"ib\":1", 9, "C"), group);
		// Returns only once the core has created the adapter and it has parsed the served ad, so
		// callers can use its fields at once.
		return AdHost.adapter(PublicCustomInterstitialAdapter.class, adapter -> adapter.customAd != null);
	}

	/** The page's image loads; the ready ad is shown. */
	PublicCustomInterstitialAdapter shown(PublicCustomInterstitialAdapter adapter) throws Exception {
		// The web view is created later on the main looper, so this idles until it exists.
		// Robolectric's web view runs no page script, so the image-onload callback is then called
		// on the registered interface by hand.
		idleUntil(() -> adapter.webView != null);
		((PublicCustomInterstitialJavaScriptInterface) shadowOf(adapter.webView)
				.getJavascriptInterface("javaScriptInterface")).adsmogoImageOnload();
		host.showWhenReady(itl);
		return adapter;
	}

	// An image interstitial shows in ShowFullScreenDialog; a tap is the click, which closes it.
	@Test
	public void imageInterstitialIsShownClickedAndClosed() throws Exception {
		PublicCustomInterstitialAdapter adapter = shown(start(IMG + LINK, null));
		// The ad request for this image interstitial must carry type=6 in its query.
		assertTrue(host.request("cus.adsmogo.", "/custom*").query.contains("&type=6&"));
		ShowFullScreenDialog dialog = (ShowFullScreenDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// A tap on the page counts as the click: it opens the landing link, then the core reports
		// clicked and closes the ad with no further action.
		tap(adapter.webView);
		assertEquals("http://ads.example.test/land", shadowOf(activity).getNextStartedActivity().getDataString());
		host.idleUntilEvent("clicked");
		host.idleUntilEvent("closed:false");
		assertFalse(dialog.isShowing());
	}

	// A pop-up ad (ad_pop) shows in the confirm dialog; confirmed, its clk link is the click.
	@Test
	public void popUpAdIsShownAndConfirmed() throws Exception {
		// The pop-up path is shown without the image-onload step, so showWhenReady follows start()
		// directly; the ad_pop logo fields are left empty.
		start(IMG + LINK + ",\"ad_pop\":{\"title\":\"T\",\"desc\":\"D\",\"logo_H\":\"\",\"logo_L\":\"\",\"confirm\":\"Go\","
				+ "\"cancel\":\"No\",\"clk\":\"http://ads.example.test/pop\",\"clktype\":3}", null);
		host.showWhenReady(itl);
		// The main looper is idled after the confirm so that any work the click posted runs before
		// the started activity is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The started link is ad_pop's clk, not the ad's own lnk.
		assertEquals("http://ads.example.test/pop", shadowOf(activity).getNextStartedActivity().getDataString());
		host.idleUntilEvent("clicked");
		host.idleUntilEvent("closed:false");
	}

	// A video ad (ad_res type 8) plays in BubbleWebView, which reports back through the registry.
	@Test
	public void videoAdPlaysInBubbleWebView() throws Exception {
		// An ad_res of type 8 turns the show into a BubbleWebView activity that receives the url
		// in an S2sVideoInfo extra.
		start(IMG + LINK + ",\"ad_res\":{\"type\":8,\"url\":\"http://ads.example.test/v.mp4\",\"closable\":1,\"ext\":\"\"}", null);
		host.idleUntilEvent("ready");
		// Shown directly once ready is heard; no web view is waited for on this path.
		itl.interstitialShow(false);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BubbleWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://ads.example.test/v.mp4", ((S2sVideoInfo) intent.getSerializableExtra("s2s")).getVideoUrl());
		((BubbleAdapter) InterstitialCallbackRegistry.getAdapters().get(intent.getStringExtra("adsMogoInterstitialSendCount")))
				.onInterstitialVideoSendResult(true);
		// The send result reported just above, through the adapter that
		// InterstitialCallbackRegistry holds under the intent's adsMogoInterstitialSendCount key,
		// is what yields the shown event.
		host.idleUntilEvent("shown");
	}

	// A download ad with lat 1 opens the app card (though no BubbleLayout); its button starts the download.
	@Test
	public void downloadAdOpensTheAppCard() throws Exception {
		// lnt 2 with lat 1 and an apk block makes the tap open an app card instead of a link; the
		// card's title is the apk name.
		PublicCustomInterstitialAdapter adapter = shown(start(IMG + "\"lnt\":2,\"lat\":1,\"lnk\":\"http://ads.example.test/app.apk\","
				+ "\"apk\":{\"cpa\":0,\"pn\":\"com.example.app\",\"name\":\"App\",\"icon\":\"\",\"des\":\"Good\",\"img\":[]}", null));
		tap(adapter.webView);
		AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("App", shadowOf(card).getTitle());
		// Confirming the card starts UpdateService rather than an activity, and the click is still
		// counted.
		card.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpdateService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		host.idleUntilEvent("clicked");
	}

	// The video slot plays in the host's group on Wi-Fi, with its countdown, pause, resume, click and close.
	@Test
	public void videoSlotPlaysInTheHostsGroup() throws Exception {
		// The slot is tested on an active, connected Wi-Fi network set on the shadow connectivity
		// manager.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		FrameLayout group = new FrameLayout(activity);
		// A type 1 ad with an img URL; because a group is given, the adapter plays it in a
		// VideoView inside that group.
		PublicCustomInterstitialAdapter adapter = start("\"id\":\"v1\",\"img\":\"http://ads.example.test/v\",\"img1\":\"\","
				+ "\"size\":\"1\",\"type\":1," + LINK, group);
		idleUntil(() -> adapter.videoView != null);
		// The slot adds exactly one child to the host's group.
		assertEquals(1, group.getChildCount());
		// Robolectric's VideoView never prepares on its own, so the prepared listener is fired by
		// hand to make the ad ready.
		shadowOf(adapter.videoView).getOnPreparedListener().onPrepared(null);
		host.showWhenReady(itl);
		// Idles until the close button's text shows X, the point the test treats as the end of the
		// countdown.
		idleUntil(() -> adapter.closeButton.getText().toString().contains("X"));
		// Pausing sets videoPaused and hides the close button; resuming brings the button back
		// once the main looper runs.
		itl.pauseVideoAD();
		assertTrue(adapter.videoPaused);
		assertEquals(View.GONE, adapter.closeButton.getVisibility());
		itl.resumeVideoAD();
		idleUntil(() -> adapter.closeButton.getVisibility() == View.VISIBLE);
		tap(adapter.videoView);
		assertEquals("http://ads.example.test/land", shadowOf(activity).getNextStartedActivity().getDataString());
		host.idleUntilEvent("clicked");
		// Closing removes the slot from the group and leaves it empty.
		adapter.closeButton.performClick();
		host.idleUntilEvent("closed:false");
		assertEquals(0, group.getChildCount());
	}
}
