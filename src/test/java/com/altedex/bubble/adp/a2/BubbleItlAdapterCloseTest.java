/*
 * Checks the three ways a shown type-2000 interstitial closes, each reported once as a closed
 * event: the host's closeBubbleInterstitial, the close control in ShowFullScreenDialog, and the
 * ach timer. One BubbleInterstitial serves all three ads in order. showNextAd waits for an adapter
 * newer than the last, finishes its page, waits for ready, shows it and checks the running count
 * of shown events.
 */
package com.altedex.bubble.adp.a2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.av.ShowFullScreenDialog;
import com.altedex.bubble.itl.BubbleInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The three closes of a shown interstitial (the library's S2S ad in ShowFullScreenDialog), each reported once. */
@RunWith(RobolectricTestRunner.class)
public class BubbleItlAdapterCloseTest {
	private final AdHost host = new AdHost();
	/**
	 * The previous ad's adapter, kept so showNextAd waits for a different one.
	 */
	private BubbleItlAdapter last;

	private WebView showNextAd(BubbleInterstitial itl, int shown) throws Exception {
		last = AdHost.adapter(BubbleItlAdapter.class, adapter -> adapter != last && adapter.webView != null);
		WebView page = last.webView;
		AdHost.finish(page);
		host.idleUntilEvent("ready");
		// Removing "ready" makes the next idleUntilEvent("ready") wait for the next ad instead of
		// matching this one.
		host.events.remove("ready");
		itl.interstitialShow(false);
		assertEquals(shown, Collections.frequency(host.events, "shown"));
		return page;
	}

	@Test
	public void closedByTheHostTheCloseControlAndAfterAch() throws Exception {
		host.serve("api2", "/ad/*", "text/xml", "<?xml version=\"1.0\"?><MogoADJson>"
				+ "<status>1</status><sid>S1</sid><la_type>1</la_type><wh>300,250</wh><ad_html>ad</ad_html></MogoADJson>");
		// With ach set to 3000 in extra, the third ad closes by itself after three seconds and
		// reports closed:true.
		BubbleInterstitial itl = host.start(false, "{\"extra\":{\"ach\":3000,\"ib\":1},\"rations\":"
				+ "[{\"type\":2000,\"nid\":\"n1\",\"name\":\"S\",\"timeOut\":5000,\"key\":\"k1\"}]}", null);
		showNextAd(itl, 1);
		itl.closeBubbleInterstitial();
		host.idleUntilEvent("closed:false");

		WebView page = showNextAd(itl, 2);
		ShowFullScreenDialog dialog = (ShowFullScreenDialog) ShadowDialog.getLatestDialog();
		// With takeOverClose set, a click on the close control (the container's second child)
		// leaves the dialog showing. With it cleared, the second click closes the dialog, and only
		// that close is reported.
		host.takeOverClose = true;
		((ViewGroup) page.getParent()).getChildAt(1).performClick();
		assertTrue(dialog.isShowing());
		host.takeOverClose = false;
		((ViewGroup) page.getParent()).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, Collections.frequency(host.events, "closed:false"));

		showNextAd(itl, 3);
		// Three seconds of looper time match ach 3000, so the third ad closes with closed:true
		// while closed:false stays at two.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(1, Collections.frequency(host.events, "closed:true"));
		assertEquals(2, Collections.frequency(host.events, "closed:false"));
	}
}
