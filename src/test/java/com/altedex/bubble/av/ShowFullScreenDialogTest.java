package com.altedex.bubble.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.itl.HostInterstitialEvent;
import com.altedex.bubble.itl.InterstitialHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShowFullScreenDialogTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final InterstitialHost host = new InterstitialHost();

	private HostInterstitialEvent shownAd() throws Exception {
		BubbleInterstitial itl = host.start(activity, false,
				"{\"extra\":{},\"rations\":[{\"type\":81,\"name\":\"a\",\"timeOut\":60000}]}", null);
		HostInterstitialEvent ad = InterstitialHost.made(0);
		ad.ready();
		host.idleUntilEvent("ready");
		itl.interstitialShow(false);
		ad.shown();
		return ad;
	}

	@Test
	public void theCloseControlAsksTheHostAndTheTimerClosesOnce() throws Exception {
		HostInterstitialEvent ad = shownAd();
		ShowFullScreenDialog dialog = new ShowFullScreenDialog(activity, true, 3000, 1);
		dialog.setBubbleAdapter(ad);
		WebView web = new WebView(activity);
		dialog.showFullAdDialog(web, true, 2000, 3000, 10, 20);
		ViewGroup box = (ViewGroup) web.getParent();
		assertEquals(2000, box.getLayoutParams().width);
		host.takeOverClose = true;
		box.getChildAt(1).performClick();
		assertTrue(host.events.contains("closeButton"));
		assertTrue(dialog.isShowing());
		dialog.startThread();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
		dialog.closeDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Collections.frequency(host.events, "closed:true"));
		assertFalse(host.events.contains("closed:false"));
	}

	@Test
	public void anAdInAdUnitsIsScaledIntoTheScreenAndTheHelperFillsIt() throws Exception {
		HostInterstitialEvent ad = shownAd();
		ShowFullScreenDialog dialog = new ShowFullScreenDialog(activity);
		dialog.setBubbleAdapter(ad);
		WebView web = new WebView(activity);
		dialog.showFullAdDialog(web, false, 4000, 100, true);
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		int width = ((ViewGroup) web.getParent()).getLayoutParams().width;
		assertTrue(width <= screenWidth && width > screenWidth - 2);
		FullScreenAdHelper helper = new FullScreenAdHelper(activity);
		helper.setAdapter(ad);
		WebView rich = new WebView(activity);
		helper.setContent(rich, true);
		helper.show();
		assertEquals(-1, ((ViewGroup) rich.getParent()).getLayoutParams().width);
		helper.dismiss();
		host.idleUntilEvent("closed:false");
	}
}
