/*
 * Runs AdBannerController against the server that YcmStub.serve starts. YcmStub.record turns each
 * listener callback into its name in events. startBanner builds a controller for unit1 with a
 * refresh time of 30, starts it, and waits for mAdMaterial. It then finishes the load of the
 * WebView in mContentView by hand. Tests touch that page to click, check the intent started for
 * the landing page, check the values YcmStub.tracked collects from the server, and check how
 * refresh is scheduled.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.ycm.android.ads.conListener.AdBannerControllerListener;

@RunWith(RobolectricTestRunner.class)
public class AdBannerControllerTest {

	private final List<String> events = new ArrayList<String>();

	/**
	 * The recorder is set before start so that the first callback is not missed; the page load is
	 * finished by hand because no page actually loads here.
	 */
	private AdBannerController startBanner(Context context) throws Exception {
		AdBannerController banner = new AdBannerController(context, "unit1", null);
		banner.setAdBannerControllerListener(YcmStub.record(AdBannerControllerListener.class, events));
		banner.setRefreshTime(30);
		banner.start();
		AdHost.idleUntil(() -> banner.mAdMaterial != null);
		WebView page = (WebView) banner.mContentView.getChildAt(0);
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		return banner;
	}

	@Test
	public void showsTheAdAndPausesItsRefreshWhileTheLandingPageIsOpen() throws Exception {
		StubServer stub = YcmStub.serve(false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdBannerController banner = startBanner(activity);
		// The ad request's query starts with the unit id and kind=banner.
		assertTrue(stub.requests(YcmStub.HOST, "/ycm/ad").get(0).query.startsWith("unit=unit1&kind=banner&"));
		assertEquals("[onReceiveAd]", events.toString());

		WebView page = (WebView) banner.mContentView.getChildAt(0);
		// A single ACTION_UP on the page counts as a click.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(events.contains("onClickBanner"));
		// Without openSys, the landing page opens in BubbleWebView with the isaXdXcXhXiXnXa and
		// istransparent flags, plus the browser URL and download track from the served ad.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BubbleWebView.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isaXdXcXhXiXnXa", false));
		assertEquals("http://ycm.example.test/landing", intent.getStringExtra("browserurl"));
		assertTrue(intent.getBooleanExtra("istransparent", false));
		assertEquals("dl-1", intent.getStringExtra("downloadtrack"));
		assertEquals("[33, 34]", YcmStub.tracked(stub, 2).toString());

		// While the landing page is open, resume fetches nothing: after a pause there is still one
		// /ycm/ad request. Back in the landing page clears isLandingPageParse, and a second
		// request follows.
		Activity landing = Robolectric.buildActivity(BubbleWebView.class, intent).setup().get();
		banner.resume();
		Thread.sleep(300);
		assertEquals(1, stub.requests(YcmStub.HOST, "/ycm/ad").size());
		landing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(banner.isLandingPageParse);
		AdHost.idleUntil(() -> stub.requests(YcmStub.HOST, "/ycm/ad").size() >= 2);
		assertEquals(2, stub.requests(YcmStub.HOST, "/ycm/ad").size());
	}

	// The context need not be an Activity: the system browser is started as a new task.
	@Test
	public void anAdThatSaysOpenSysOpensTheSystemBrowser() throws Exception {
		// With openSys, the click starts an ACTION_VIEW intent on the landing URL; it works from
		// an Application context.
		StubServer stub = YcmStub.serve(true);
		Application context = RuntimeEnvironment.getApplication();
		AdBannerController banner = startBanner(context);
		banner.mContentView.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent intent = shadowOf(context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://ycm.example.test/landing", intent.getDataString());
		assertTrue(YcmStub.tracked(stub, 2).contains("34"));
	}

	@Test
	public void noAdIsAFailureAndTheRefreshStillComes() throws Exception {
		// With nothing served there is no ad, reported as onFailedToReceiveAd, yet a refresh
		// message (what 0) is still queued; with refresh time -1 a second start fails again and
		// queues nothing.
		StubServer.start();
		AdBannerController banner = new AdBannerController(Robolectric.buildActivity(Activity.class).get(), "unit1", null);
		banner.setAdBannerControllerListener(YcmStub.record(AdBannerControllerListener.class, events));
		banner.start();
		AdHost.idleUntil(() -> !events.isEmpty());
		assertEquals("[onFailedToReceiveAd]", events.toString());
		assertTrue(banner.mBannerHandler.hasMessages(0));
		banner.setRefreshTime(-1);
		banner.start();
		AdHost.idleUntil(() -> events.size() == 2);
		assertFalse(banner.mBannerHandler.hasMessages(0));
	}
}
