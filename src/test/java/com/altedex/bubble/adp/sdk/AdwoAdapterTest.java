/*
 * Checks the type-33 SDK adapter through AdHost. As a banner, it must skip a ration that cannot
 * load, show the SDK's view and let the core count a touch. As an interstitial, it must become
 * ready, show in a dialog and close when that dialog's view is clicked.
 */
package com.altedex.bubble.adp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.ycm.android.ads.controller.YcmStub;
import com.five.adwoad.AdwoAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdwoAdapterTest {
	private final AdHost host = new AdHost();

	/**
	 * Wraps the given ration objects in a config whose extra sets a 30000 ms cycle.
	 */
	private static String config(String rations) {
		return "{\"extra\":{\"cycleTime\":30000},\"rations\":[" + rations + "]}";
	}

	// A type-33 banner: a ration without a publisher id fails and gives way; the SDK's view shows and a touch is counted.
	@Test
	public void bannerShowsTheSdkViewAndTheCoreCountsItsClick() throws Exception {
		BubbleLayout layout = host.banner("adwoapp", config(
				"{\"type\":33,\"nid\":\"a\",\"name\":\"none\",\"key\":\"\"},{\"type\":33,\"nid\":\"b\",\"name\":\"adwo\",\"key\":\"pid\"}"));
		host.idleUntilEvent("receive:adwo");
		// init is removed so that the remaining list proves only the second ration, nid b, was
		// received.
		host.events.remove("init");
		assertEquals("[receive:adwo]", host.events.toString());
		assertNotNull(YcmStub.find(layout, AdwoAdView.class));
		layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The click query carries the app id plus the nid and type of the ration that showed.
		assertEquals("appid=adwoapp&nid=b&type=33", host.request("/clk").query);
	}

	// A type-33 interstitial: ready once the SDK has loaded, shown in its dialog, closed when the SDK dismisses it.
	@Test
	public void interstitialIsReadyShownAndClosed() throws Exception {
		BubbleInterstitial itl = host.start(false,
				"{\"rations\":[{\"type\":33,\"nid\":\"c\",\"name\":\"adwo\",\"timeOut\":60000,\"key\":\"pid\"}]}", null);
		host.showWhenReady(itl);
		// The dialog content's first child holds the SDK's closing view as its own first child,
		// and clicking that view must close the ad.
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		host.idleUntilEvent("closed:false");
	}
}
