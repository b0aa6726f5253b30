/*
 * Checks the two full-screen presenters against an interstitial that a host-supplied event has
 * reported as ready and shown. The dialog scales a web view given in ad units to fit the screen
 * width. The helper lays its web view out at full width, and closing the helper must reach the
 * listener as a non-automatic close.
 */
package com.altedex.bubble.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.itl.HostInterstitialEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowFullScreenDialogTest {
	private final AdHost host = new AdHost();

	/**
	 * Brings one custom event interstitial (ration type 81) to the shown state in a fixed order:
	 * start with the config, report ready, wait for the ready event, show, then report shown. Both
	 * presenters in the test are given this adapter.
	 */
	private HostInterstitialEvent shownAd() throws Exception {
		BubbleInterstitial itl = host.start(false,
				"{\"extra\":{},\"rations\":[{\"type\":81,\"name\":\"a\",\"timeOut\":60000}]}", null);
		HostInterstitialEvent ad = host.made(0);
		ad.ready();
		host.idleUntilEvent("ready");
		itl.interstitialShow(false);
		ad.shown();
		return ad;
	}

	@Test
	public void anAdInAdUnitsIsScaledIntoTheScreenAndTheHelperFillsIt() throws Exception {
		HostInterstitialEvent ad = shownAd();
		ShowFullScreenDialog dialog = new ShowFullScreenDialog(host.activity);
		dialog.setBubbleAdapter(ad);
		WebView web = new WebView(host.activity);
		dialog.showFullAdDialog(web, false, 4000, 100, true);
		int screenWidth = host.activity.getResources().getDisplayMetrics().widthPixels;
		int width = ((ViewGroup) web.getParent()).getLayoutParams().width;
		// A 4000 by 100 ad is scaled to the screen width, and rounding may leave it one pixel
		// short. So the bound accepts the screen width or one pixel less.
		assertTrue(width <= screenWidth && width > screenWidth - 2);
		FullScreenAdHelper helper = new FullScreenAdHelper(host.activity);
		helper.setBubbleAdapter(ad);
		WebView rich = new WebView(host.activity);
		helper.setWebView(rich, true);
		helper.show();
		// -1 is MATCH_PARENT: the helper fills its parent instead of scaling.
		assertEquals(-1, ((ViewGroup) rich.getParent()).getLayoutParams().width);
		helper.close();
		host.idleUntilEvent("closed:false");
	}
}
