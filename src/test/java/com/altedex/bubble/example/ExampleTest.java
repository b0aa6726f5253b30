package com.altedex.bubble.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.altedex.bubble.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs the example against the stand-in, which serves stubs/example/getinfo.json as the app's
 * config and stubs/example/banner.txt as the ad: mvn -B test -Dtest=ExampleTest
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

	@Test
	public void example() throws Exception {
		StubServer stub = StubServer.start();
		String config = new String(Files.readAllBytes(Paths.get("stubs/example/getinfo.json")), StandardCharsets.UTF_8);
		for (String third : new String[] {"com", "org", "mobi", "net"}) {
			stub.serve("cfg.adsmogo." + third, "/getinfo", 200, "application/json", config);
			stub.serve("imp.adsmogo." + third, "/*", 200, "text/plain", "ok");
		}
		stub.serve("ads.example.test", "/banner.txt", 200, "text/plain",
				new String(Files.readAllBytes(Paths.get("stubs/example/banner.txt")), StandardCharsets.UTF_8));
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// The window manager's part: Robolectric leaves the window GONE.
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		waitFor(activity, "onReceiveAd example network");
		activity.banner.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		waitFor(activity, "onClickAd example network");
		Thread.sleep(300);
		for (StubServer.Request request : stub.requests()) {
			System.out.println("stand-in got: " + request.method + " http://" + request.host + request.path
					+ (request.query == null ? "" : "?" + request.query));
		}
	}

	private static void waitFor(ExampleActivity activity, String event) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!activity.heard.contains(event)) {
			assertTrue("waiting for " + event, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
