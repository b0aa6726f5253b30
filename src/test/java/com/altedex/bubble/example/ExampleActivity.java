package com.altedex.bubble.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.altedex.bubble.adp.BubbleCustomEventPlatformEnum;
import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.controller.listener.BubbleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library's example: a host app's Activity that shows a banner for its app id and prints
 * what the banner's listener hears. Its app also brings one custom event network (slot 1).
 */
public class ExampleActivity extends Activity implements BubbleListener {

	public static final String APP_ID = "example-app-id";
	public final List<String> heard = new CopyOnWriteArrayList<String>();
	BubbleLayout banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BubbleLayout.setCustomEventPlatform(BubbleCustomEventPlatformEnum.BubbleCustomEventPlatform_1,
				ExampleCustomEvent.class);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		banner = new BubbleLayout(this, APP_ID);
		banner.setBubbleListener(this);
		root.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	@Override
	protected void onDestroy() {
		banner.clearThread();
		super.onDestroy();
	}

	private void hear(String event) {
		System.out.println("banner listener: " + event);
		heard.add(event);
	}

	public void onInitFinish() {
		hear("onInitFinish");
	}

	public void onReceiveAd(ViewGroup adView, String adName) {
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
