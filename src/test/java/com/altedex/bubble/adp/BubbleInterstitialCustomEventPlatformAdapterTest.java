/*
 * Checks that a shown interstitial from a type-83 ration reports its close exactly once, even when
 * CloseTimeoutTask fires first and the host ad's own close arrives later. The test drives the host
 * event ad through ready, shown and closed in turn, idling after each step so the posted callbacks
 * reach host.events.
 */
package com.altedex.bubble.adp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.itl.HostInterstitialEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BubbleInterstitialCustomEventPlatformAdapterTest {

	@Test
	public void theCloseGuardReportsTheCloseTheHostNeverDid() throws Exception {
		AdHost host = new AdHost();
		BubbleInterstitial itl = host.start(true,
				"{\"extra\":{\"insc\":30000},\"rations\":[{\"type\":83,\"name\":\"c\",\"timeOut\":60000}]}", null);
		itl.loadInterstitial();
		HostInterstitialEvent ad = host.made(0);
		ad.ready();
		host.idleUntilEvent("ready");
		itl.interstitialShow(false);
		ad.shown();
		host.idleUntilEvent("shown");
		// Running the task directly acts as its timer firing, so the test does not wait out any
		// timeout.
		new CloseTimeoutTask(ad).run();
		host.idleUntilEvent("closed:false");
		ad.closeInterstitialAD(); // the host's own close comes late
		shadowOf(Looper.getMainLooper()).idle();
		// A second report from the late host close would leave two "closed:false" entries here.
		assertEquals(1, Collections.frequency(host.events, "closed:false"));
	}
}
