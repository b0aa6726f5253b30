/*
 * Drives BubbleInterstitial through AdHost using configs built as JSON strings. Each ration
 * creates a HostInterstitialEvent, and the test plays that network's answers by calling ready,
 * fail, shown, clicked or expire. The tests cover the waterfall through an absent SDK, a timeout
 * and a failure, as well as a round with no ad and its retry. They also cover wait-then-show and
 * its cancel, manual mode, expiry of a loaded ad and the video controls. Each test checks the
 * host's events and requests and the adapter's calls list.
 */
package com.altedex.bubble.itl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.altedex.bubble.AdHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BubbleInterstitialTest {
	private final AdHost host = new AdHost();

	private static String config(int insc, String rations) {
		// For example, config(0, ration(81, "a", 60000, 0)) gives
		// {"extra":{"insc":0},"rations":[{"type":81,"nid":"n81","name":"a","timeOut":60000,"ate":0}]}.
		return "{\"extra\":{\"insc\":" + insc + "},\"rations\":[" + rations + "]}";
	}

	private static String ration(int type, String name, int timeOut, int ate) {
		// nid is built from the type, so type 82 gets n82, which the impression query is checked
		// against later.
		return "{\"type\":" + type + ",\"nid\":\"n" + type + "\",\"name\":\"" + name + "\",\"timeOut\":" + timeOut + ",\"ate\":" + ate + "}";
	}

	@Test
	public void loadsFromTheRationsInOrderShowsAndPreloadsAfterTheClose() throws Exception {
		// type 1 names an SDK class that is absent; 81 times out; 83 fails; 82 loads
		BubbleInterstitial itl = host.start(false, config(0, ration(1, "absent", 0, 0) + ","
				+ ration(81, "slow", 50, 0) + "," + ration(83, "bad", 60000, 0) + "," + ration(82, "good", 60000, 0)), null);
		// With no video group passed, the config request carries adtype=128. The video test
		// expects adtype=8 instead.
		assertTrue(host.request("/getinfo").query.contains("adtype=128"));
		// The type-1 ration builds no HostInterstitialEvent, so index 0 is slow, 1 is bad and 2 is
		// good, in build order.
		host.made(1).fail();
		HostInterstitialEvent good = host.made(2);
		assertEquals("good", good.getRation().name);
		good.ready();
		host.idleUntilEvent("ready");
		// slow's 50 ms timeout has passed by the time good is ready, so slow's result is reported
		// as false.
		assertTrue(host.events.contains("result:slow:false"));
		itl.interstitialShow(false);
		assertTrue(good.calls.contains("show"));
		good.shown();
		good.clicked();
		host.idleUntilEvent("clicked");
		assertTrue(host.events.contains("shown"));
		// The impression names the ration that was shown: nid n82 and type 82.
		assertTrue(host.request("/imp").query.contains("nid=n82&type=82"));
		host.request("/clk");
		itl.closeBubbleInterstitial();
		host.idleUntilEvent("closed:false");
		assertTrue(good.calls.contains("cleared"));
		// After the close, a new load starts again from the first ration that builds an adapter,
		// so the fourth adapter is slow again.
		assertEquals("slow", host.made(3).getRation().name);
	}

	@Test
	public void aRoundWithoutAnAdIsReportedAndCanBeTriedAgain() throws Exception {
		BubbleInterstitial itl = host.start(false, config(0, ration(1, "absent", 0, 0) + "," + ration(81, "a", 60000, 0)), null);
		// The only buildable ration fails, so the round ends as failed. loadInterstitial then
		// builds a second adapter.
		host.made(0).fail();
		host.idleUntilEvent("failed");
		itl.loadInterstitial();
		host.made(1);
	}

	@Test
	public void aWaitShowsTheAdOnArrivalAndACancelEndsIt() throws Exception {
		BubbleInterstitial itl = host.start(false, config(0, ration(81, "a", 60000, 0)), null);
		HostInterstitialEvent ad = host.made(0);
		itl.interstitialShow(true);
		// Showing with true before any ad is ready enters the wait state. Cancelling leaves that
		// state and passes the cancel on to the adapter.
		assertTrue(itl.getSateIsWait());
		itl.interstitialCancel();
		assertFalse(itl.getSateIsWait());
		assertTrue(ad.calls.contains("cancel"));
		itl.interstitialShow(true);
		ad.ready();
		host.idleUntilEvent("ready");
		// In the second wait, the ad's arrival shows it and clears the wait.
		assertTrue(ad.calls.contains("show"));
		assertFalse(itl.getSateIsWait());
	}

	@Test
	public void manualModeLoadsOnlyWhenAsked() throws Exception {
		// In manual mode no adapter is built until refreshAd is called. Nothing is preloaded after
		// the close, so made stays at one until loadInterstitial.
		BubbleInterstitial itl = host.start(true, config(30000, ration(81, "a", 60000, 0)), null);
		assertEquals(0, HostInterstitialEvent.made.size());
		itl.refreshAd();
		HostInterstitialEvent ad = host.made(0);
		ad.ready();
		host.idleUntilEvent("ready");
		itl.interstitialShow(false);
		ad.shown();
		itl.closeBubbleInterstitial();
		host.idleUntilEvent("closed:false");
		assertEquals(1, HostInterstitialEvent.made.size());
		itl.loadInterstitial();
		host.made(1);
	}

	@Test
	public void anExpiredAdIsDroppedAndAFreshOneLoaded() throws Exception {
		BubbleInterstitial itl = host.start(false, config(0, ration(81, "a", 60000, 1)), null);
		HostInterstitialEvent ad = host.made(0);
		ad.ready();
		host.idleUntilEvent("ready");
		// With ate set to 1, expire marks the loaded ad stale: it is cleared, a fresh adapter is
		// built, and the next show never reaches the old one.
		ad.expire();
		host.idleUntilEvent("stale:a");
		assertTrue(ad.calls.contains("cleared"));
		host.made(1);
		itl.interstitialShow(false);
		assertFalse(ad.calls.contains("show"));
	}

	@Test
	public void videoAdsPlayInTheHostsGroupAndHearTheHostsControls() throws Exception {
		FrameLayout group = new FrameLayout(host.activity);
		BubbleInterstitial itl = host.start(false, config(0, ration(81, "v", 60000, 0)), group);
		assertTrue(host.request("/getinfo").query.contains("adtype=8"));
		// Passing a group makes it the config center's view, and changeCurrentVideoViewGroup
		// replaces it.
		assertSame(group, itl.getBubbleConfigCenter().getView());
		HostInterstitialEvent ad = host.made(0);
		ad.ready();
		host.idleUntilEvent("ready");
		itl.interstitialShow(false);
		itl.pauseVideoAD();
		itl.resumeVideoAD();
		FrameLayout other = new FrameLayout(host.activity);
		itl.changeCurrentVideoViewGroup(other);
		assertSame(other, itl.getBubbleConfigCenter().getView());
		itl.changeCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
		// The calls list fixes the order: request when built, video on show, then pause, resume
		// and the activity change. Changing the view group adds no call.
		assertEquals("[request, video, pause, resume, activity]", ad.calls.toString());
	}
}
