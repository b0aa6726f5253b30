/*
 * Drives the type-21 splash adapter through BubbleSplash. splash() serves a config with one
 * type-21 ration on every config host, clears the cached config and starts a splash on a new
 * activity, recording listener calls by name in events. With an ad served, the page opens in a
 * dialog, is shown once its load finishes, and the countdown closes it. With no ad, the splash
 * closes at once. tearDown clears the static BubbleSplash.listener so one test's listener does not
 * reach the next.
 */
package com.altedex.bubble.adp.a2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.splash.BubbleSplash;
import com.altedex.bubble.splash.BubbleSplashListener;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.ycm.android.ads.controller.YcmStub;

@RunWith(RobolectricTestRunner.class)
public class AXdXCXhXiXnXaSplashApiAdapterTest {

	private final List<String> events = new CopyOnWriteArrayList<String>();

	/** A host's splash whose config holds one type-21 ration. */
	private void splash(StubServer stub) {
		for (String third : AdHost.THIRDS) {
			stub.serve("cfg.adsmogo." + third, "/getinfo", 200, "application/json",
					"{\"rations\":[{\"type\":21,\"nid\":\"n\",\"timeOut\":60000,\"key\":\"unit21\"}]}");
		}
		// Clearing configCache makes the splash fetch this config instead of reusing one cached by
		// an earlier test.
		BubbleConfigCenter.configCache.clear();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new BubbleSplash(activity, "app", new FrameLayout(activity))
				.setBubbleSplashListener(YcmStub.record(BubbleSplashListener.class, events));
	}

	@Test
	public void theSplashIsShownForItsCountdownThenCloses() throws Exception {
		splash(YcmStub.serve(false));
		// The ad page lives in the dialog's window, so the test waits for that dialog before
		// looking for the WebView.
		AdHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		WebView page = YcmStub.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		// onSplashShow fires only once the page's load is finished by hand.
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		assertEquals("[onSplashShow]", events.toString());
		// Four seconds of main-looper time take the splash past its countdown, after which
		// onSplashClose is recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("[onSplashShow, onSplashClose]", events.toString());
	}

	@Test
	public void noAdEndsTheSplash() throws Exception {
		splash(StubServer.start());
		// The first event to arrive must be onSplashClose on its own, with no onSplashShow before
		// it.
		AdHost.idleUntil(() -> !events.isEmpty());
		assertEquals("[onSplashClose]", events.toString());
	}

	@After
	public void tearDown() {
		// The listener is a static field, so it is cleared after each test.
		BubbleSplash.listener = null;
	}
}
