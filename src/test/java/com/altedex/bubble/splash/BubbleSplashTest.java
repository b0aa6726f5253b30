/*
 * Runs BubbleSplash end to end under Robolectric, with config and ad answers served through
 * AdHost. The served config lists rations in order. A splash stored for a ration type is shown in
 * the container: its SharedPreferences record plus its image file. store writes such a record the
 * way the adapters do, stored checks that one is complete, and startSplash serves the config
 * before constructing BubbleSplash. Events counts show and close callbacks, and tearDown clears
 * the static BubbleSplash.listener so it does not carry into the next test.
 */
package com.altedex.bubble.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.av.BubbleWebView;
import com.altedex.bubble.av.SplashAdView;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class BubbleSplashTest {

	/**
	 * Preference files are named APPID + "MOGO" + type, so this id scopes every stored splash, for
	 * example "splashappMOGO2000".
	 */
	private static final String APPID = "splashapp";
	/**
	 * Image bytes that store writes as the splash file and the second test serves as image/png.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

	private final AdHost host = new AdHost();
	private final Activity activity = host.activity;
	private FrameLayout container;
	private final Events events = new Events();

	static class Events implements BubbleSplashListener {
		volatile int shown, closed;

		public void onSplashShow() {
			shown++;
		}

		public void onSplashClose() {
			closed++;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Configs are held in a static cache; clearing it makes each test fetch the config it
		// serves itself.
		BubbleConfigCenter.configCache.clear();
		container = new FrameLayout(activity);
		// The splash is added to this container, so the container is made the activity's content.
		activity.setContentView(container);
	}

	/** Rations in order; the first with a stored splash shows it in the container until its display time. */
	@Test
	public void splashShowsInContainerThenCloses() throws Exception {
		// An empty ade stores no expiry; ration 33 comes first with an empty key, so the stored
		// 2000 splash is the one shown.
		store(2000, "");
		startSplash("[{\"type\":33,\"key\":\"\"},{\"type\":2000,\"nid\":\"n1\",\"key\":\"k1\"}]");
		AdHost.idleUntil(() -> events.shown == 1);
		assertTrue(container.getChildAt(0) instanceof SplashAdView);
		// the fetch of the next run's splash fails; that ends nothing
		AdHost.idleUntil(() -> host.requests("api2.", "/ad/328/") == 1 && host.requests("ads.example.test", "/iurl") == 1
				&& host.requests("imp.", "/imp") == 1);
		// After the fetch and tracking requests, a pause plus idle shows that no early close
		// comes; the stored adt of "2" means the close arrives only once the looper clock passes
		// two seconds.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, events.closed);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, events.closed);
		assertEquals(0, container.getChildCount());
	}

	/** The splashes the custom and S2S adapters fetch and store in one run show from storage in the next. */
	@Test
	public void fetchedSplashShowsOnTheNextRun() throws Exception {
		// The custom JSON answer and the S2S XML answer both name the same image and link; on this
		// run both adapters store a splash under their ration type instead of showing it, ending
		// with closed 1 and shown 0.
		host.serve("cus", "/custom", "application/json", "{\"id\":\"c1\",\"img\":\"http://ads.example.test/img.png\",\"img1\":\"\","
				+ "\"type\":1,\"size\":1,\"lnt\":1,\"lnk\":\"http://ads.example.test/land\",\"adt\":\"2\"}");
		host.serve("api2", "/ad/328/" + APPID + "/2000", "text/xml", "<MogoADJson><status>1</status><sid>S1</sid><ad_splash>"
				+ "<url>http://ads.example.test/img.png</url></ad_splash><adt>2</adt><link>http://ads.example.test/land</link>"
				+ "<la_type>0</la_type></MogoADJson>");
		host.stub.serve("ads.example.test", "/img.png", new StubServer.Answer(200, "image/png", PNG));
		startSplash("[{\"type\":9,\"nid\":\"n9\",\"key\":\"k9\"},{\"type\":2000,\"nid\":\"n1\",\"key\":\"k1\"}]");
		AdHost.idleUntil(() -> events.closed == 1 && stored(9) && stored(2000));
		assertEquals(0, events.shown);
		android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		// The custom request carries the screen's pixel width and height, wrapped in ampersands as
		// query parameters.
		String size = "&width=" + screen.widthPixels + "&height=" + screen.heightPixels + "&";
		assertTrue(host.request("cus.", "/custom").query.contains(size));
		// No listener is set on this instance, yet events.shown rises, because
		// BubbleSplash.listener is static and still holds events from the first run.
		new BubbleSplash(activity, APPID, container);
		AdHost.idleUntil(() -> events.shown == 1);
		assertTrue(container.getChildAt(0) instanceof SplashAdView);
		// the first ration's (custom) splash is the one shown and counted
		AdHost.idleUntil(() -> host.stub.requests().stream().anyMatch(r -> r.path.equals("/imp") && r.query.contains("type=9")));
	}

	private boolean stored(int type) {
		// A splash counts as stored only with imgstate 0 (missing reads as 1), a link and the
		// image file, the three parts store writes.
		String name = APPID + "MOGO" + type;
		return activity.getSharedPreferences(name, 0).getInt("imgstate", 1) == 0
				&& activity.getSharedPreferences(name, 0).contains("link") && SplashAdView.imageFile(activity, name).exists();
	}

	/** A failed or absent splash ends at once: no config, or a stored splash past its expiry. */
	@Test
	public void absentSplashEndsAtOnce() throws Exception {
		// Nothing is served yet, so there is no config and the splash closes at once; the stored
		// splash with ade "1000" counts as past its expiry, so the second run closes too without
		// showing.
		new BubbleSplash(activity, APPID, container).setBubbleSplashListener(events);
		AdHost.idleUntil(() -> events.closed == 1);
		store(2000, "1000");
		startSplash("[{\"type\":2000,\"nid\":\"n1\",\"key\":\"k1\"}]");
		AdHost.idleUntil(() -> events.closed == 2);
		assertEquals(0, events.shown);
		assertEquals(0, container.getChildCount());
	}

	/** A click opens the link in the splash browser, is counted once, and leaving it ends the splash. */
	@Test
	public void clickOpensSplashBrowserCountedOnce() throws Exception {
		store(2000, "");
		startSplash("[{\"type\":2000,\"nid\":\"n1\",\"key\":\"k1\"}]");
		AdHost.idleUntil(() -> events.shown == 1);
		// The second click adds no tracked click: after the wait and a pause, /clk still has
		// exactly one request.
		container.getChildAt(0).performClick();
		container.getChildAt(0).performClick();
		// The link opens in BubbleWebView with isSplash set.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BubbleWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://ads.example.test/land", intent.getStringExtra("link"));
		assertTrue(intent.getBooleanExtra("isSplash", false));
		AdHost.idleUntil(() -> host.requests("imp.", "/clk") == 1 && host.requests("ads.example.test", "/curl") == 1);
		Thread.sleep(200);
		assertEquals(1, host.requests("imp.", "/clk"));
		// With the browser open, the display time passes with no close; only the back key in
		// BubbleWebView ends the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, events.closed);
		BubbleWebView web = Robolectric.buildActivity(BubbleWebView.class, intent).setup().get();
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, events.closed);
	}

	/** The SDK splash (ration 33) shows full screen until dismissed. */
	@Test
	public void sdkSplashShowsUntilDismissed() throws Exception {
		// Ration 33 with a key shows in a dialog, not the container; clicking the first child of
		// the content's first child dismisses it, and the close is counted with no idling.
		startSplash("[{\"type\":33,\"key\":\"pid\"}]");
		AdHost.idleUntil(() -> events.shown == 1);
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(1, events.closed);
	}

	@After
	public void tearDown() {
		BubbleSplash.listener = null;
	}

	/**
	 * Construction alone starts the run, so the config is served before it.
	 */
	private void startSplash(String rations) throws Exception {
		host.serve("cfg", "/getinfo", "application/json", "{\"rations\":" + rations + "}");
		new BubbleSplash(activity, APPID, container).setBubbleSplashListener(events);
	}

	/** Stores a splash for a ration type, as the adapters' fetch does. */
	private void store(int type, String ade) throws Exception {
		// Writes every field the splash read uses. imgstate 0 marks the image ready, adt gives the
		// display seconds and ade the expiry, and the tracking URLs are JSON arrays; the image
		// file then goes to SplashAdView.imageFile.
		String name = APPID + "MOGO" + type;
		activity.getSharedPreferences(name, 0).edit().putInt("imgstate", 0).putString("adt", "2")
				.putString("ade", ade).putString("link", "http://ads.example.test/land").putInt("linkType", 1)
				.putString("nid", "c7").putInt("type", type).putString("iurl", "[\"http://ads.example.test/iurl\"]")
				.putString("curl", "[\"http://ads.example.test/curl\"]").commit();
		FileOutputStream out = new FileOutputStream(SplashAdView.imageFile(activity, name));
		out.write(PNG);
		out.close();
	}
}
