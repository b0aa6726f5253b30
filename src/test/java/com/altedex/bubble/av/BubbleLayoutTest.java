/*
 * Exercises BubbleLayout's banner cycle against served configs: fetching the config, creating a
 * ration's adapter, showing its view, giving way on failure, rotating on the cycle time, and
 * counting impressions and clicks. HostAdapter is registered as the custom event class in setUp.
 * serveConfig builds rations whose APPID-1 tells it to answer, fail or stay silent. Time moves
 * only when the main looper is idled, so timeouts and rounds run in simulated milliseconds. The
 * host's events list, aliased as heard, records what the layout reports and is what most
 * assertions read.
 */
package com.altedex.bubble.av;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.adp.BubbleBannerCustomEventPlatformAdapter;
import com.altedex.bubble.adp.BubbleCustomEventPlatformEnum;
import com.altedex.bubble.anim.TransitionAnimation;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.util.BubbleLayoutPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.xmlpull.v1.XmlPullParser;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BubbleLayoutTest {

	/** A host custom event: its APPID-1 says "ok" (shows a view), "fail" or "wait" (times out). */
	public static class HostAdapter extends BubbleBannerCustomEventPlatformAdapter {
		public HostAdapter(BubbleConfigInterface iface, Ration ration) {
			super(iface, ration);
		}

		/**
		 * ok answers at once and fail reports failure; any other value, such as wait, does
		 * nothing, so the ration's timeout decides.
		 */
		public void startRequestBannerAd() {
			if ("ok".equals(getAPPID_1())) {
				answer();
			} else if ("fail".equals(getAPPID_1())) {
				notifyAdsmogoAdRequestAdFail();
			}
		}

		/**
		 * Public so that tests can answer late. The view is added before success is reported, and
		 * tests read its text, the platform name, through lastView.getChildAt(0).
		 */
		public void answer() {
			TextView view = new TextView(getBubbleActivity());
			view.setText(getAdsPlatformName());
			FrameLayout frame = new FrameLayout(getBubbleActivity());
			frame.addView(view);
			addAdView(frame);
			notifyAdsmogoAdRequestAdSuccess();
		}

		public void onFinishClearCache() {
		}

		/**
		 * Exposes the protected activity getter for the test that builds an adapter with a null
		 * interface.
		 */
		public Activity activity() {
			return getBubbleActivity();
		}
	}

	/**
	 * Return value of onCloseAd, flipped between touches by the close-button test.
	 */
	boolean handleClose;
	/**
	 * Every close request is recorded as close before the flag is returned.
	 */
	final AdHost host = new AdHost() {
		public boolean onCloseAd() {
			events.add("close");
			return handleClose;
		}
	};
	final List<String> heard = host.events;
	final Activity activity = host.activity;

	@Before
	public void setUp() {
		// Registered again before each test because the registry is static; in these tests rations
		// of type 81 and 82 are answered by HostAdapter, while type 83 finds no class and gives
		// way.
		BubbleLayout.setCustomEventPlatform(BubbleCustomEventPlatformEnum.BubbleCustomEventPlatform_1, HostAdapter.class);
		BubbleLayout.setCustomEventPlatform(BubbleCustomEventPlatformEnum.BubbleCustomEventPlatform_2, HostAdapter.class);
		BubbleLayout.setCustomEventPlatform(BubbleCustomEventPlatformEnum.BubbleCustomEventPlatform_3, null);
	}

	/**
	 * Each argument is type:name:APPID-1. For example, 81:A:ok becomes type 81, nid n81, name A,
	 * timeOut 300 and key {"APPID-1":"ok"}. No part may contain a colon, and rations of equal type
	 * share a nid.
	 */
	void serveConfig(String extra, String... rations) {
		StringBuilder list = new StringBuilder();
		for (String r : rations) {
			String[] p = r.split(":");
			// The comma goes before every entry except the first.
			list.append(list.length() == 0 ? "" : ",").append("{\"type\":").append(p[0]).append(",\"nid\":\"n")
					.append(p[0]).append("\",\"name\":\"").append(p[1]).append("\",\"timeOut\":300,\"key\":\"{\\\"APPID-1\\\":\\\"")
					.append(p[2]).append("\\\"}\"}");
		}
		// The extra fragment is spliced in as raw JSON members, so callers pass text such as
		// "cycleTime":30000.
		host.serveBanner("{\"countryCode\":\"cn\",\"extra\":{" + extra + "},\"rations\":[" + list + "]}");
	}

	/**
	 * Advances the main looper's clock and runs every task that falls due in that span.
	 */
	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// A banner from code fetches its config, creates the ration's adapter and shows its view.
	@Test
	public void bannerFromCodeShowsTheAdAndTellsTheHost() throws Exception {
		serveConfig("\"cycleTime\":30000", "81:A:ok");
		BubbleLayout layout = host.show(new BubbleLayout(activity, "app1"));
		host.idleUntilEvent("receive:A");
		assertEquals("init", heard.get(0));
		// The first request is the config fetch, and its query carries the app id, adtype=2 and
		// ver=328.
		StubServer.Request getinfo = host.stub.requests().get(0);
		assertEquals("/getinfo", getinfo.path);
		assertEquals("appid=app1&adtype=2&ver=328", getinfo.query);
		// A layout built without a size reports ad size 3.
		assertEquals(3, layout.configCenter.getAdSize());
		assertEquals(View.VISIBLE, layout.getVisibility());
		// The shown view is HostAdapter's frame, whose text is the ration name A, and it is
		// attached directly to the layout.
		assertEquals("A", ((TextView) layout.lastView.getChildAt(0)).getText());
		assertSame(layout, layout.lastView.getParent());
	}

	// XML inflation reads appid, adsize and manualRefresh in the layout's namespace. The layout is
	// banner_layout.axml, aapt's compiled form of <com.altedex.bubble.av.BubbleLayout
	// xmlns:mogo="http://www.adsmogo.com" mogo:appid="xmlapp" mogo:adsize="AdsMoGoMediumBanner" mogo:manualRefresh="true"/>
	@Test
	public void bannerFromXmlReadsItsAttributes() throws Exception {
		serveConfig("\"cycleTime\":30000", "81:A:ok");
		// The compiled layout is taken in one read into 512 bytes, so the resource must fit in
		// that buffer.
		java.io.InputStream in = getClass().getResourceAsStream("banner_layout.axml");
		byte[] data = new byte[512];
		in.read(data);
		// XmlBlock is not public API, so its byte-array constructor and newParser are reached by
		// reflection to get a parser the inflater accepts.
		Class<?> blockClass = Class.forName("android.content.res.XmlBlock");
		java.lang.reflect.Constructor<?> constructor = blockClass.getDeclaredConstructor(byte[].class);
		constructor.setAccessible(true);
		java.lang.reflect.Method newParser = blockClass.getDeclaredMethod("newParser");
		newParser.setAccessible(true);
		XmlPullParser parser = (XmlPullParser) newParser.invoke(constructor.newInstance(data));
		BubbleLayout layout = host.show((BubbleLayout) android.view.LayoutInflater.from(activity).inflate(parser, null));
		host.idleUntilEvent("init");
		assertEquals("xmlapp", layout.configCenter.getAppid());
		// The adsize attribute in the compiled file maps to size 1.
		assertEquals(1, layout.configCenter.getAdSize());
		assertTrue(layout.configCenter.isManualRefresh());
	}

	// Failed, timed-out and classless rations give way; impressions and touches are counted.
	@Test
	public void failingRationsGiveWayAndAdsRotateAndCount() throws Exception {
		// Order matters. F fails, N (type 83) and G (type 1) find no class, and W times out after
		// 300 ms, so B is the first ad received; C follows one round later.
		serveConfig("\"cycleTime\":1000", "81:F:fail", "83:N:ok", "1:G:ok", "82:W:wait", "81:B:ok", "82:C:ok");
		BubbleLayout layout = host.show(new BubbleLayout(activity, "app2"));
		host.idleUntilEvent("receive:B");
		// F and B share nid n81, so this impression query alone cannot tell them apart; the
		// receive:B wait above does.
		assertEquals("appid=app2&nid=n81&type=81", host.request("imp.adsmogo.", "/imp").query);
		// One cycleTime of 1000 ms starts the next round, which reaches C.
		idleFor(1000);
		host.idleUntilEvent("receive:C");
		assertEquals(82, layout.core.getAdType());
		// The previous view has been removed, so only one child remains.
		assertEquals(1, layout.getChildCount());
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		layout.onInterceptTouchEvent(down);
		host.idleUntilEvent("click:C");
		StubServer.Request click = host.request("imp.adsmogo.", "/clk");
		assertEquals("appid=app2&nid=n82&type=82", click.query);
		assertFalse(heard.contains("receive:F") || heard.contains("receive:N") || heard.contains("receive:G"));
	}

	// Every ration failing is reported to the host once a round, of 30 s where the config has no extra.
	@Test
	public void allRationsFailingIsReported() throws Exception {
		// The config has no extra object and the ration has no nid or name, so the layout must
		// supply a default round length.
		host.serveBanner("{\"countryCode\":\"cn\",\"rations\":[{\"type\":81,\"key\":\"{\\\"APPID-1\\\":\\\"fail\\\"}\"}]}");
		// The listener is set before the layout is attached, so init is heard while the layout is
		// still off screen.
		BubbleLayout layout = new BubbleLayout(activity, "app3", false);
		layout.setBubbleListener(host);
		host.idleUntilEvent("init");
		assertEquals("a round of 0 ms would loop", 30000, layout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().cycleTime);
		host.show(layout);
		host.idleUntilEvent("fail");
		// 29000 ms stays inside one 30000 ms round, so the fail report must appear only once.
		idleFor(29000);
		assertEquals(1, java.util.Collections.frequency(heard, "fail"));
	}

	// Manual refresh shows an ad only on refreshAd, and not while a request runs.
	@Test
	public void manualRefreshWaitsForRefreshAd() throws Exception {
		serveConfig("\"cycleTime\":30000", "81:A:ok", "82:W:wait", "81:B:ok");
		// With manual refresh on, a refreshAd issued before init has no effect: 31 s later there
		// is still no core.
		BubbleLayout layout = host.show(new BubbleLayout(activity, "app4", 2, true));
		layout.refreshAd();
		host.idleUntilEvent("init");
		idleFor(31000);
		assertNull(layout.core);
		// After the config has arrived, refreshAd shows A, and the core then stops itself instead
		// of cycling.
		layout.refreshAd();
		host.idleUntilEvent("receive:A");
		assertTrue(layout.core.isStop);
		idleFor(31000);
		// A refresh after a full cycle restarts the core once its posted work runs; the core then
		// requests W, which stays silent.
		layout.refreshAd();
		idleFor(0);
		assertFalse(layout.core.isStop);
		// A second refresh while W's request runs is refused outright, so the looper stays idle.
		layout.refreshAd();
		assertTrue("refused, nothing posted", shadowOf(Looper.getMainLooper()).isIdle());
		// W times out after 300 ms and B answers, with no automatic rounds in between.
		host.idleUntilEvent("receive:B");
		assertEquals("[init, receive:A, receive:B]", heard.toString());
	}

	// The config is fetched again every 30 minutes while the activity lives.
	@Test
	public void configIsFetchedAgainEveryThirtyMinutes() throws Exception {
		serveConfig("\"cycleTime\":30000", "81:A:ok");
		host.show(new BubbleLayout(activity, "app10", true));
		host.idleUntilEvent("init");
		// Advances exactly 30 minutes, after which a second getinfo for app10 is expected.
		idleFor(30 * 60 * 1000);
		AdHost.idleUntil(() -> {
			int getinfo = 0;
			for (StubServer.Request r : host.stub.requests()) {
				// another test's layout may still retry its own failed config
				getinfo += r.path.equals("/getinfo") && r.query.startsWith("appid=app10&") ? 1 : 0;
			}
			// Exactly two: the first fetch and the fetch made after 30 minutes.
			return getinfo == 2;
		});
	}

	// Visibility, focus and the enable switches pause and resume; clearThread and clear end it.
	@Test
	public void pauseResumeEnableAndClear() throws Exception {
		serveConfig("\"cycleTime\":1000", "81:A:ok", "82:B:ok");
		BubbleLayout layout = host.show(new BubbleLayout(activity, "app5"));
		host.idleUntilEvent("receive:A");
		// Losing window focus stops the core, and two cycles of 1000 ms then pass without a new
		// ad.
		layout.onWindowFocusChanged(false);
		assertTrue(layout.core.isStop);
		idleFor(2000);
		assertFalse(heard.contains("receive:B"));
		layout.onWindowFocusChanged(true);
		host.idleUntilEvent("receive:B");
		// Disabling hides the layout and stops the core; enabling again restarts the core once the
		// posted work runs.
		layout.setADEnable(false);
		assertEquals(View.GONE, layout.getVisibility());
		assertTrue(layout.core.isStop);
		layout.setADEnable(true);
		idleFor(0);
		assertFalse(layout.core.isStop);
		// clearThread drops the core but keeps the static config cache, which only the static
		// clear empties.
		layout.clearThread();
		assertNull(layout.core);
		assertFalse(BubbleConfigCenter.configCache.isEmpty());
		BubbleLayout.clear();
		assertTrue(BubbleConfigCenter.configCache.isEmpty());
		// The all-ads switch is static and makes even a newly built layout start hidden.
		BubbleLayout.setAllADEnable(false);
		assertEquals(View.GONE, new BubbleLayout(activity, "app5").getVisibility());
	}

	// A late answer of the ration given up on pause is not taken for the ration requested after the resume.
	@Test
	public void lateAnswerOfAGivenUpRationIsNotTaken() throws Exception {
		String wait = "\"{\\\"APPID-1\\\":\\\"wait\\\"}\"";
		// Two rations, types 81 and 82, that never answer on their own.
		host.serveBanner(AdHost.config("81", wait, "82", wait));
		BubbleLayout layout = host.show(new BubbleLayout(activity, "app11"));
		HostAdapter first = AdHost.adapter(HostAdapter.class, a -> a.getRation().type == 81);
		// Losing and then regaining focus gives up the 81 request and moves on to 82.
		layout.onWindowFocusChanged(false);
		layout.onWindowFocusChanged(true);
		HostAdapter second = AdHost.adapter(HostAdapter.class, a -> a.getRation().type == 82);
		// The late answer for 81 must not be reported as received.
		first.answer();
		idleFor(0);
		assertFalse(host.heard("receive"));
		second.answer();
		// The type 82 ration is named N82 here, so this event and the view's text prove the second
		// adapter's answer was taken.
		host.idleUntilEvent("receive:N82");
		assertEquals("N82", ((TextView) layout.lastView.getChildAt(0)).getText());
	}

	// The config is fetched once per app id and ad type in a process.
	@Test
	public void configIsFetchedOnceAndFailedFetchStartsNothing() throws Exception {
		serveConfig("\"cycleTime\":30000", "81:A:ok");
		host.show(new BubbleLayout(activity, "app6"));
		host.idleUntilEvent("receive:A");
		// A second layout for the same app id must initialise from the config already fetched.
		BubbleLayout second = new BubbleLayout(activity, "app6");
		second.setBubbleListener(host);
		activity.setContentView(second);
		// A lastIndexOf above zero means a second init was heard.
		AdHost.idleUntil(() -> heard.lastIndexOf("init") > 0);
		assertEquals(1, host.requests("cfg.adsmogo.", "/getinfo"));
		heard.clear();
		host.stub.reset();
		BubbleLayout unknown = host.show(new BubbleLayout(activity, "nosuchapp"));
		// Real time is given to the background fetch for the unknown app id before the looper is
		// idled; no event and no configCenter are expected.
		Thread.sleep(300);
		idleFor(0);
		assertTrue(heard.isEmpty());
		assertNull(unknown.configCenter);
		unknown.clearThread();
	}

	// The position constructor puts the layout over the content with the position's gravity.
	@Test
	public void positionConstructorAddsOverContent() throws Exception {
		serveConfig("\"cycleTime\":30000", "81:A:ok");
		BubbleLayout layout = new BubbleLayout(activity, "app7", BubbleLayoutPosition.RIGHT_BOTTOM, 3, false);
		// The constructor attaches the layout to the activity's content view itself, with
		// RIGHT|BOTTOM gravity.
		assertSame(activity.findViewById(android.R.id.content), layout.getParent());
		assertEquals(android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM,
				((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
		layout.setBubbleListener(host);
		// The layout is not attached through host.show, so window visibility is dispatched by hand
		// to start it.
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		host.idleUntilEvent("receive:A");
	}

	// With closeAdOn 1 the close button shows; a touch on it asks the host and hides the layout.
	@Test
	public void closeButtonAsksTheHostThenHides() throws Exception {
		serveConfig("\"cycleTime\":30000,\"closeAdOn\":1", "81:A:ok");
		BubbleLayout layout = host.show(new BubbleLayout(activity, "app8"));
		host.idleUntilEvent("receive:A");
		assertEquals(View.VISIBLE, layout.closeButton.getVisibility());
		assertNotNull(layout.closeButtonDrawable.getBitmap());
		// Measured and laid out at 480x80 so that the close button has real bounds to hit.
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 80);
		Rect button = new Rect();
		layout.closeButton.getGlobalVisibleRect(button);
		Rect whole = new Rect();
		layout.getGlobalVisibleRect(whole);
		// The button's centre in window coordinates, shifted into the layout's own coordinates for
		// the intercepted event.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, button.centerX() - whole.left,
				button.centerY() - whole.top, 0);
		// When the host handles the close, the layout stays visible; when it does not, the layout
		// hides itself.
		handleClose = true;
		layout.onInterceptTouchEvent(down);
		assertEquals(View.VISIBLE, layout.getVisibility());
		handleClose = false;
		layout.onInterceptTouchEvent(down);
		assertEquals(View.GONE, layout.getVisibility());
		// The first and last close entries are one apart, one per touch, and neither touch counts
		// as a click.
		assertEquals(2, heard.lastIndexOf("close") - heard.indexOf("close") + 1);
		assertFalse(heard.contains("click:A"));
	}

	// A whole-layout transition swaps the views halfway; a view transition drops the old view after it.
	@Test
	public void transitionsAnimateAndDropTheOldView() throws Exception {
		// Transition 1 animates the whole layout. Both views stay until the animation ends; then
		// the old view is removed and animating clears.
		serveConfig("\"cycleTime\":30000,\"transition\":1", "81:A:ok");
		final BubbleLayout layout = host.show(new BubbleLayout(activity, "app9"));
		host.idleUntilEvent("receive:A");
		layout.pushSubView(layout.lastView, new FrameLayout(activity), 81, -2, -2);
		assertEquals(2, layout.getChildCount());
		assertTrue(layout.animating);
		finish(layout.getAnimation());
		assertEquals(1, layout.getChildCount());
		assertFalse(layout.animating);

		// Setting the live config's transition to 4 animates the new view instead; the old view's
		// removal is posted, hence the idle wait.
		layout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().transition = 4;
		layout.pushSubView(layout.lastView, new FrameLayout(activity), 81, -2, -2);
		assertEquals(2, layout.getChildCount());
		finish(layout.lastView.getAnimation());
		AdHost.idleUntil(() -> layout.getChildCount() == 1);
	}

	/**
	 * The first getTransformation fixes the start time and the second lands 2000 ms later, past
	 * the end of any shorter animation, which ends it and fires its listener.
	 */
	static void finish(Animation animation) {
		long start = SystemClock.uptimeMillis();
		animation.getTransformation(start, new Transformation());
		animation.getTransformation(start + 2000, new Transformation());
	}

	// Once the layout is gone a custom event reports failure without calling itself back forever.
	@Test
	public void customEventWithoutLayoutGivesNoActivity() {
		Ration ration = new Ration();
		ration.key = "{\"APPID-1\":\"ok\"}";
		// With a null config interface there is no activity, yet the ration key is still parsed
		// for APPID-1.
		HostAdapter adapter = new HostAdapter(null, ration);
		assertNull(adapter.activity());
		assertEquals("ok", adapter.getAPPID_1());
	}

	// The web view's events reach the page only when the page's script counts.
	@Test
	public void adWebViewEventsGoToThePageWhenItCounts() {
		// A counting web view turns tracker events into a javascript: URL that calls bubbleAdEvent
		// with the event name and its arguments, loaded when the posted task runs; a silent one
		// loads nothing.
		BubbleAdWebView counting = new BubbleAdWebView(activity, true);
		counting.tracker.onClick("u", "s", "9");
		idleFor(0);
		ShadowWebView shadow = shadowOf(counting);
		assertEquals("javascript:bubbleAdEvent(\"click\",[\"u\",\"s\",\"9\"])", shadow.getLastLoadedUrl());
		BubbleAdWebView silent = new BubbleAdWebView(activity, false);
		silent.tracker.onShow();
		idleFor(0);
		assertNull(shadowOf(silent).getLastLoadedUrl());
	}
}
