/*
 * Drives the type-21 banner adapter through a whole BubbleLayout under Robolectric. banner()
 * serves a config holding one type-21 ration on every config host, builds an activity around a new
 * layout and records each listener call by name into events. YcmStub.serve gives the adapter an ad
 * to fetch, and StubServer.start() gives it none. The tests then follow the WebView the adapter
 * adds until onReceiveAd or onFailedReceiveAd.
 */
package com.altedex.bubble.adp.a2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.controller.listener.BubbleListener;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.ycm.android.ads.api.AdView;
import com.altedex.bubble.ycm.android.ads.controller.YcmStub;

@RunWith(RobolectricTestRunner.class)
public class AXdXCXhXiXnXaApiAdapterTest {

	private final List<String> events = new CopyOnWriteArrayList<String>();

	/** A host's banner of the given ad size whose config holds one type-21 ration. */
	private BubbleLayout banner(StubServer stub, int adSize) {
		// Every entry of AdHost.THIRDS gets the same config and impression answer, so whichever
		// domain the layout uses, it sees this one ration.
		for (String third : AdHost.THIRDS) {
			stub.serve("cfg.adsmogo." + third, "/getinfo", 200, "application/json", "{\"extra\":{\"cycleTime\":30000},"
					+ "\"rations\":[{\"type\":21,\"nid\":\"n\",\"name\":\"ycm\",\"timeOut\":60000,\"key\":\"unit21\"}]}");
			stub.serve("imp.adsmogo." + third, "/*", 200, "text/plain", "");
		}
		BubbleLayout.clear();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BubbleLayout layout = new BubbleLayout(activity, "app", adSize);
		layout.setBubbleListener(YcmStub.record(BubbleListener.class, events));
		activity.setContentView(layout);
		// Marks the window visible so the layout counts as on screen while the test waits for its
		// ad.
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		return layout;
	}

	@Test
	public void theBannerOfTheRationsKeyIsShownOnceItsPageLoads() throws Exception {
		StubServer stub = YcmStub.serve(false);
		BubbleLayout layout = banner(stub, 0);
		AdHost.idleUntil(() -> YcmStub.find(layout, WebView.class) != null
				&& shadowOf(YcmStub.find(layout, WebView.class)).getLastLoadDataWithBaseURL() != null);
		// The first 23 characters of the query are "unit=unit21&kind=banner": 11 for the ration's
		// key as unit and 12 for the banner kind that ad size 0 asks for.
		assertEquals("unit=unit21&kind=banner", stub.requests(YcmStub.HOST, "/ycm/ad").get(0).query.substring(0, 23));
		WebView page = YcmStub.find(layout, WebView.class);
		// The finished load is signalled by hand, and only after it do onReceiveAd and the AdView
		// as first child appear.
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		AdHost.idleUntil(() -> events.contains("onReceiveAd"));
		assertEquals("[onInitFinish, onReceiveAd]", events.toString());
		assertTrue(layout.getChildAt(0) instanceof AdView);
	}

	@Test
	public void noAdOrAnUnknownSizeIsAFailure() throws Exception {
		// StubServer.start() serves no /ycm/ad answer, so the first banner ends in
		// onFailedReceiveAd.
		banner(StubServer.start(), 0);
		AdHost.idleUntil(() -> events.contains("onFailedReceiveAd"));
		assertEquals("[onInitFinish, onFailedReceiveAd]", events.toString());
		events.clear();
		StubServer stub = YcmStub.serve(false);
		// Ad size 7 fails with the ad server live, and it fails before any request, as the empty
		// request list below shows.
		banner(stub, 7);
		AdHost.idleUntil(() -> events.contains("onFailedReceiveAd"));
		assertEquals("[onInitFinish, onFailedReceiveAd]", events.toString());
		assertTrue(stub.requests(YcmStub.HOST, "/ycm/ad").isEmpty());
	}
}
