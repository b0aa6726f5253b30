package com.altedex.bubble.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.itl.HostInterstitialEvent;
import com.altedex.bubble.itl.InterstitialHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
