/*
 * Runs the example activity against a stub server. The same config, custom ad and impression
 * answers are served under four top-level domains, and the banner text is served under its own
 * host. The test plays the parts Robolectric leaves out, a visible window and finished ad pages.
 * It then waits, in order, for the splash to close, the banner's custom ad, the interstitial being
 * shown and clicked, and a banner click. Finally it prints every request the server received.
 */
package com.altedex.bubble.example;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.adp.a2.PublicCustomAdapter;
import com.altedex.bubble.adp.a2.PublicCustomInterstitialAdapter;
import com.altedex.bubble.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs the example (splash, banner, interstitial) against the stand-in, which serves stubs/example/getinfo.json as the app's
 * config, stubs/example/custom.json as its custom ad and stubs/example/banner.txt as its
 * custom event network's ad: mvn -B test -Dtest=ExampleTest
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

	@Test
	public void example() throws Exception {
		StubServer stub = StubServer.start();
		// The adapter list is static and survives between tests in one JVM. Clearing it means
		// finishPage sees only this run's adapters.
		BubbleAdapter.mogoAdapterList.clear();
		String config = new String(Files.readAllBytes(Paths.get("stubs/example/getinfo.json")), StandardCharsets.UTF_8);
		String ad = new String(Files.readAllBytes(Paths.get("stubs/example/custom.json")), StandardCharsets.UTF_8);
		// Every answer is served under all four suffixes, so whichever one the library asks for
		// gets an answer.
		for (String third : new String[] {"com", "org", "mobi", "net"}) {
			stub.serve("cfg.adsmogo." + third, "/getinfo", 200, "application/json", config);
			stub.serve("cus.adsmogo." + third, "/custom", 200, "application/json", ad);
			stub.serve("imp.adsmogo." + third, "/*", 200, "text/plain", "ok");
		}
		stub.serve("ads.example.test", "/banner.txt", 200, "text/plain",
				new String(Files.readAllBytes(Paths.get("stubs/example/banner.txt")), StandardCharsets.UTF_8));
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// The window manager's part: Robolectric leaves the window GONE.
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		waitFor(activity, "splash onSplashClose");
		// The web engine's part: the custom ads' pages finish.
		finishPage(activity, PublicCustomAdapter.class);
		waitFor(activity, "onReceiveAd example custom ad");
		WebView page = finishPage(activity, PublicCustomInterstitialAdapter.class);
		waitFor(activity, "interstitial onInterstitialShown");
		// A single ACTION_UP at (5, 5) is the touch this test uses as a click on the page.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(activity, "interstitial onInterstitialClicked");
		// The banner's page is looked up again instead of reusing a view from the first lookup.
		page = finishPage(activity, PublicCustomAdapter.class);
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(activity, "onClickAd example custom ad");
		// The short pause lets trailing tracking requests arrive before the request log is
		// printed.
		Thread.sleep(300);
		for (StubServer.Request request : stub.requests()) {
			System.out.println("stand-in got: " + request.method + " http://" + request.host + request.path
					+ (request.query == null ? "" : "?" + request.query));
		}
	}

	/** Finds the page of the first adapter of that class and plays its finish. */
	private static WebView finishPage(ExampleActivity activity, Class<?> type) throws Exception {
		// Polls until some adapter of the given type has a web view. PublicCustomAdapter exposes
		// it through the webView field and the interstitial adapter through getAdViewHolder. Other
		// types give null, so the wait continues. The scan walks a toArray copy, not the live
		// list.
		WebView page = AdHost.until(() -> {
			for (Object adapter : BubbleAdapter.mogoAdapterList.toArray()) {
				WebView view = !type.isInstance(adapter) ? null : adapter instanceof PublicCustomAdapter
						? ((PublicCustomAdapter) adapter).webView : ((PublicCustomInterstitialAdapter) adapter).getAdViewHolder();
				if (view != null) {
					return view;
				}
			}
			return null;
		});
		AdHost.finish(page);
		return page;
	}

	private static void waitFor(ExampleActivity activity, String event) throws Exception {
		// The match is on an exact string, so the text hear records must agree letter for letter.
		AdHost.idleUntil(() -> activity.heard.contains(event));
	}
}
