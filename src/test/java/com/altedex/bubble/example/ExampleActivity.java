/*
 * Shows how a host wires the library into an activity. It registers a custom event class in slot 1
 * and puts a banner above a container that takes the remaining height for the splash. It also
 * creates an interstitial that shows itself as soon as it is ready. Every callback goes through
 * hear, so a test can wait on exact strings. onDestroy stops the banner's and the interstitial's
 * threads before the activity goes.
 */
package com.altedex.bubble.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.altedex.bubble.adp.BubbleCustomEventPlatformEnum;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.controller.listener.BubbleListener;
import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.itl.BubbleInterstitialListener;
import com.altedex.bubble.splash.BubbleSplash;
import com.altedex.bubble.splash.BubbleSplashListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library's example: a host app's Activity that shows a splash, a banner and an interstitial for
 * its app id and prints what their listeners hear. Its app also brings one custom event network (slot 1).
 */
public class ExampleActivity extends Activity implements BubbleListener {

	public static final String APP_ID = "example-app-id";
	/**
	 * Callbacks add to this list while the test reads it. A copy-on-write list lets both happen
	 * without a ConcurrentModificationException.
	 */
	public final List<String> heard = new CopyOnWriteArrayList<String>();
	BubbleLayout banner;
	BubbleInterstitial interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is done before the banner is created, so the slot mapping is already set when the
		// banner starts.
		BubbleLayout.setCustomEventPlatform(BubbleCustomEventPlatformEnum.BubbleCustomEventPlatform_1,
				ExampleCustomEvent.class);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		banner = new BubbleLayout(this, APP_ID);
		banner.setBubbleListener(this);
		root.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		final FrameLayout splashContainer = new FrameLayout(this);
		// Height 0 with weight 1 gives the splash container all the height the banner leaves.
		root.addView(splashContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		new BubbleSplash(this, APP_ID, splashContainer).setBubbleSplashListener(new BubbleSplashListener() {
			public void onSplashShow() {
				hear("splash onSplashShow");
			}

			public void onSplashClose() {
				hear("splash onSplashClose");
				// Hiding the container once the splash ends stops its empty space from showing.
				splashContainer.setVisibility(View.GONE);
			}
		});
		interstitial = new BubbleInterstitial(this, APP_ID, false);
		interstitial.setBubbleInterstitialListener(new BubbleInterstitialListener() {
			public void onInitFinish() {
				hear("interstitial onInitFinish");
			}

			public void onInterstitialReady() {
				hear("interstitial onInterstitialReady");
				// false means show now. Passing true would put the interstitial into its wait
				// state instead.
				interstitial.interstitialShow(false);
			}

			public void onInterstitialFailed() {
				hear("interstitial onInterstitialFailed");
			}

			public void onInterstitialShown() {
				hear("interstitial onInterstitialShown");
			}

			public void onInterstitialClicked() {
				hear("interstitial onInterstitialClicked");
			}

			public boolean onInterstitialClickCloseButton() {
				hear("interstitial onInterstitialClickCloseButton");
				return false;
			}

			public void onInterstitialClosed(boolean automatic) {
				hear("interstitial onInterstitialClosed " + automatic);
			}

			public void onVideoPlayEnd() {
				hear("interstitial onVideoPlayEnd");
			}
		});
	}

	@Override
	protected void onDestroy() {
		banner.clearThread();
		interstitial.clearThread();
		super.onDestroy();
	}

	private void hear(String event) {
		// The printed text and the recorded text are the same, so the log shows exactly the string
		// a test waits for.
		System.out.println("listener: " + event);
		heard.add(event);
	}

	public void onInitFinish() {
		hear("onInitFinish");
	}

	public void onReceiveAd(ViewGroup adView, String adName) {
		// adName is part of the recorded string, so a test waiting for "onReceiveAd example custom
		// ad" depends on the name in the served config.
		hear("onReceiveAd " + adName);
	}

	public void onFailedReceiveAd() {
		hear("onFailedReceiveAd");
	}

	public void onClickAd(String adName) {
		hear("onClickAd " + adName);
	}

	public boolean onCloseAd() {
		hear("onCloseAd");
		return false;
	}

	public void onCloseMogoDialog() {
		hear("onCloseMogoDialog");
	}
}
